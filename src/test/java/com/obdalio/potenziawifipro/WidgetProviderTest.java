/*
 * Checks WidgetProvider with two widgets bound to it. An update broadcast draws the boost button
 * from config.po, and a tap flips the state on both widgets. The provider's static timer keeps
 * redrawing the signal picture and the button from the file and the faked RSSI. Tests that must
 * not see the timer place a Timer in WidgetProvider.timer before broadcasting, and the others poll
 * with awaitBoth.
 */
package com.obdalio.potenziawifipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ShadowProviderUpdates.class)
public class WidgetProviderTest {

	/**
	 * Robolectric's AppWidgetManager drops updates sent to a provider's ComponentName, as the
	 * timer sends them; this hands them to each of the provider's widgets, as a launcher does,
	 * and keeps the last views pushed.
	 */
	@Implements(AppWidgetManager.class)
	public static class ShadowProviderUpdates extends ShadowAppWidgetManager {
		/**
		 * This field is static and shared across instances. It holds the views of the latest
		 * provider-wide push so their size can be checked.
		 */
		static RemoteViews pushed;

		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			pushed = views;
			// Passes the views on to the per-id overload, which applies them to each bound
			// widget's view.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	Context context = RuntimeEnvironment.getApplication();
	FileOperation fo = new FileOperation();
	AppWidgetManager manager = AppWidgetManager.getInstance(context);
	/**
	 * Both ids are bound to WidgetProvider in setUp, and every assertion checks both of them.
	 */
	int[] ids = {1, 2};
	Main main;

	@Before
	public void setUp() throws Exception {
		MainTest.setRssi(-60);
		for (int id : ids) shadowOf(manager).bindAppWidgetId(id, new ComponentName(context, WidgetProvider.class));
	}

	@After
	public void stopTimer() throws InterruptedException {
		// main is set only in the toggle test, whose activity thread must also be stopped.
		if (main != null) {
			main.isRunning = false;
			Thread.sleep(1100);
		}
		// The timer is static: one left running would redraw the widgets of the next test.
		if (WidgetProvider.timer != null) WidgetProvider.timer.cancel();
		WidgetProvider.timer = null;
	}

	void broadcastUpdate() {
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		context.sendBroadcast(update);
		// Idling the main looper delivers the broadcast to the provider before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	int image(int widgetId, int viewId) {
		View widget = shadowOf(manager).getViewFor(widgetId);
		// The timer thread swaps the drawable, which is null for a moment.
		Drawable drawable = ((ImageView) widget.findViewById(viewId)).getDrawable();
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	void tap(int widgetId) {
		// Clicks the switch in the view rendered for that widget, then idles the looper so that
		// whatever the click posts gets run.
		shadowOf(manager).getViewFor(widgetId).findViewById(R.id.widget_interruttore).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int size(RemoteViews views) {
		// Measures the views by the number of bytes they take when written to a parcel.
		Parcel parcel = Parcel.obtain();
		views.writeToParcel(parcel, 0);
		int size = parcel.dataSize();
		parcel.recycle();
		return size;
	}

	void assertBoth(int viewId, int drawable) {
		for (int id : ids) assertEquals(drawable, image(id, viewId));
	}

	/** Waits up to one timer period and a half for both widgets to show the drawable. */
	void awaitBoth(int viewId, int drawable) throws InterruptedException {
		for (int waited = 0; waited < 3000; waited += 100) {
			if (image(ids[0], viewId) == drawable && image(ids[1], viewId) == drawable) return;
			Thread.sleep(100);
		}
		// Once polling ends, a plain assertion reports which widget shows which drawable.
		assertBoth(viewId, drawable);
	}

	@Test
	public void updateShowsStateAndTapFlipsItOnEveryWidget() {
		// A timer already in place keeps the refresh out of this test.
		WidgetProvider.timer = new Timer();
		// Boost is on before the broadcast, so the update must keep the file as true and show
		// poweron.
		fo.writeToFile("true", false, false, "config.po");

		broadcastUpdate();
		assertEquals("true", fo.readFromFile("config.po"));
		assertBoth(R.id.widget_interruttore, R.drawable.poweron);

		// A tap on the second widget turns boost off and redraws the first widget too.
		tap(ids[1]);
		assertEquals("false", fo.readFromFile("config.po"));
		assertBoth(R.id.widget_interruttore, R.drawable.poweroff);
	}

	@Test
	public void missingFileIsWrittenAsOffWithoutFlipping() {
		WidgetProvider.timer = new Timer();
		// With no config.po, the update writes false and shows poweroff instead of flipping to
		// true.
		broadcastUpdate();
		assertEquals("false", fo.readFromFile("config.po"));
		assertBoth(R.id.widget_interruttore, R.drawable.poweroff);
	}

	@Test
	public void timerRedrawsFromFileAndSignal() throws Exception {
		fo.writeToFile("true", false, false, "config.po");
		// No timer is preset here, so the redraws come from the provider's own timer. At -60 with
		// boost on the level is 90, which gives indicator_5_0.
		broadcastUpdate();
		awaitBoth(R.id.widget_repeater, R.drawable.indicator_5_0);

		MainTest.setRssi(-20);
		// -20 with boost gives 130 and indicator_7_0. Turning boost off in the file then gives 110
		// and indicator_6_0, along with poweroff, without any broadcast.
		awaitBoth(R.id.widget_repeater, R.drawable.indicator_7_0);
		fo.writeToFile("false", false, false, "config.po");
		awaitBoth(R.id.widget_repeater, R.drawable.indicator_6_0);
		awaitBoth(R.id.widget_interruttore, R.drawable.poweroff);
	}

	@Test
	public void timerViewsKeepTheirSizeAndTheTap() throws Exception {
		shadowOf(manager).setAlwaysRecreateViewsDuringUpdate(true);
		fo.writeToFile("false", false, false, "config.po");
		broadcastUpdate();
		// -60 with boost off gives 70, which gives indicator_4_0, so by now at least one timer
		// push has landed.
		awaitBoth(R.id.widget_repeater, R.drawable.indicator_4_0);
		int first = size(ShadowProviderUpdates.pushed);
		// Waits long enough for later timer pushes to replace pushed, whose size must still equal
		// the first one.
		Thread.sleep(4100);
		assertEquals(first, size(ShadowProviderUpdates.pushed));

		// Each push rebuilds the widget views, as a launcher does when it starts again.
		tap(ids[0]);
		// Boost was off, so the tap saves true.
		assertEquals("true", fo.readFromFile("config.po"));
	}

	@Test
	public void toggleOnEitherSideShowsOnTheOther() throws Exception {
		fo.writeToFile("true", false, false, "config.po");
		broadcastUpdate();
		// The activity is built after the broadcast so that it and the widgets both start with
		// boost on.
		main = Robolectric.buildActivity(Main.class).setup().get();
		assertTrue(main.potenziato);

		main.findViewById(R.id.main_power).performClick();
		// The activity's click reaches the widgets through the file, on a later timer redraw.
		awaitBoth(R.id.widget_interruttore, R.drawable.poweroff);

		tap(ids[0]);
		// The widget tap turned boost back on, and one direct update makes the activity show
		// string_4.
		main.handler.handleMessage(Message.obtain());
		assertEquals(context.getString(R.string.string_4), MainTest.text(main, R.id.main_status));
	}
}
