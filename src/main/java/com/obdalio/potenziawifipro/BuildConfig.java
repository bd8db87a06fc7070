package com.obdalio.potenziawifipro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
