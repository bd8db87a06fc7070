package com.obdalio.potenziawifipro;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f060000;
        public static final int activity_vertical_margin=0x7f060001;
    }
    public static final class drawable {
        public static final int exit=0x7f020000;
        public static final int freccia=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int iconiza=0x7f020003;
        public static final int indicator_0_0=0x7f020004;
        public static final int indicator_1_0=0x7f020005;
        public static final int indicator_2_0=0x7f020006;
        public static final int indicator_3_0=0x7f020007;
        public static final int indicator_4_0=0x7f020008;
        public static final int indicator_5_0=0x7f020009;
        public static final int indicator_6_0=0x7f02000a;
        public static final int indicator_7_0=0x7f02000b;
        public static final int intro_app=0x7f02000c;
        public static final int logo_mini=0x7f02000d;
        public static final int moreapp=0x7f02000e;
        public static final int poweroff=0x7f02000f;
        public static final int poweron=0x7f020010;
        public static final int rate=0x7f020011;
        public static final int shape=0x7f020012;
    }
    public static final class id {
        public static final int action_settings=0x7f0a0017;
        public static final int layout=0x7f0a0014;
        public static final int linearLayout1=0x7f0a0002;
        public static final int linearLayout2=0x7f0a0006;
        public static final int linearLayout3=0x7f0a0009;
        public static final int linearLayout4=0x7f0a000c;
        public static final int linearLayout5=0x7f0a0010;
        public static final int main_description=0x7f0a0001;
        public static final int main_dettaglio1=0x7f0a000d;
        public static final int main_dettaglio2=0x7f0a000e;
        public static final int main_dettaglio4=0x7f0a000f;
        public static final int main_exit=0x7f0a0005;
        public static final int main_freccia=0x7f0a0012;
        public static final int main_level=0x7f0a000b;
        public static final int main_logo=0x7f0a0003;
        public static final int main_minimize=0x7f0a0004;
        public static final int main_power=0x7f0a0007;
        public static final int main_rate=0x7f0a0013;
        public static final int main_repeater=0x7f0a0008;
        public static final int main_status=0x7f0a0011;
        public static final int main_title=0x7f0a000a;
        public static final int mainlayout=0x7f0a0000;
        public static final int widget_interruttore=0x7f0a0015;
        public static final int widget_repeater=0x7f0a0016;
    }
    public static final class layout {
        public static final int intro=0x7f030000;
        public static final int main=0x7f030001;
        public static final int widget_layout=0x7f030002;
    }
    public static final class menu {
        public static final int intro=0x7f090000;
        public static final int main=0x7f090001;
    }
    public static final class raw {
        public static final int intro=0x7f050000;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int string_1=0x7f070005;
        public static final int string_10=0x7f07000d;
        public static final int string_11=0x7f07000e;
        public static final int string_12=0x7f07000f;
        public static final int string_13=0x7f070010;
        public static final int string_14=0x7f070011;
        public static final int string_15=0x7f070012;
        public static final int string_16=0x7f070013;
        public static final int string_2=0x7f070006;
        public static final int string_3=0x7f070007;
        public static final int string_4=0x7f070008;
        public static final int string_5=0x7f070009;
        public static final int string_6=0x7f07000a;
        public static final int string_7=0x7f07000b;
        public static final int string_9=0x7f07000c;
        public static final int title_activity_intro=0x7f070002;
        public static final int widget_interruttore=0x7f070003;
        public static final int widget_repeater=0x7f070004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
    }
    public static final class xml {
        public static final int widget_info=0x7f040000;
    }
}
