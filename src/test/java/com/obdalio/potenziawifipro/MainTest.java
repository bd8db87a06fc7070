/*
 * Drives the Main activity under Robolectric with a faked Wi-Fi connection and checks what its
 * signal screen shows. setRssi installs the connection, and start builds the activity from the
 * app's launch intent and records it so stopTicking can clear isRunning after each test. Screen
 * updates come either from the activity's own thread, which tick waits for and then runs on the
 * idled main looper, or from calling handler.handleMessage directly, which runs one update at once
 * on the test thread. The boost state is kept in config.po as the text true or false, which the
 * power button also writes.
 */
package com.obdalio.potenziawifipro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	Context context = RuntimeEnvironment.getApplication();
	FileOperation fo = new FileOperation();
	/**
	 * Holds every activity started here, including the new instance made by recreate, so that
	 * stopTicking can stop each one's thread.
	 */
	List<Main> started = new ArrayList<Main>();

	@Before
	public void setUp() throws Exception {
		// RSSI -60 gives level 70 with boost off and 90 with boost on, which are the values the
		// tests below expect.
		setRssi(-60);
	}

	@After
	public void stopTicking() throws Exception {
		for (Main main : started) main.isRunning = false;
		// Lets each ticking thread send its last message before the looper is reset.
		Thread.sleep(1100);
	}

	/**
	 * Replaces the connection info that the shadow WifiManager returns. The method is static so
	 * that WidgetProviderTest can reuse it and a test can change the signal mid-run.
	 */
	static void setRssi(int rssi) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, 20}));
		shadowOf(info).setMacAddress("02:00:00:aa:bb:cc");
		shadowOf(info).setRssi(rssi);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	ActivityController<Main> controller() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Main.class, launch);
	}

	Main start() {
		// setup takes the activity through create, start and resume before it is returned.
		Main main = controller().setup().get();
		started.add(main);
		return main;
	}

	/** Waits for the activity's own thread to send a tick, then runs it. */
	static void tick() throws InterruptedException {
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	static int image(Main main, int id) {
		// Returns the resource id the shown drawable was created from, so tests can compare it
		// against R.drawable ids.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int background(Main main, int id) {
		return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void signalScreenShowsConnectionAfterTick() throws Exception {
		Main main = start();
		// Before the first tick the level still shows 0, and the missing config.po has already
		// been written as false.
		assertEquals("0", text(main, R.id.main_level));
		assertEquals("false", fo.readFromFile("config.po"));

		tick();
		Spanned name = (Spanned) ((TextView) main.findViewById(R.id.main_dettaglio1)).getText();
		assertTrue(name.toString().startsWith(context.getString(R.string.string_1)));
		assertTrue(name.toString().contains("HomeNet"));
		StyleSpan[] bold = name.getSpans(0, name.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertTrue(text(main, R.id.main_dettaglio2).contains("192.168.1.20"));
		assertTrue(text(main, R.id.main_dettaglio4).contains("02:00:00:aa:bb:cc"));
		// -60 dBm with boost off shows 70 with a space on each side, and 70 falls in the band
		// drawn by indicator_4_0.
		assertEquals(" 70 ", text(main, R.id.main_level));
		assertEquals(context.getString(R.string.string_5), text(main, R.id.main_status));
		assertEquals(Color.BLACK, ((TextView) main.findViewById(R.id.main_status)).getCurrentTextColor());
		assertEquals(R.drawable.poweroff, background(main, R.id.main_power));
		assertEquals(R.drawable.indicator_4_0, image(main, R.id.main_repeater));
	}

	@Test
	public void powerToggleFlipsAndStoresBoost() throws Exception {
		Main main = start();
		TextView status = (TextView) main.findViewById(R.id.main_status);

		// One click saves true to config.po and redraws the status and the button at once, without
		// waiting for a tick.
		main.findViewById(R.id.main_power).performClick();
		assertEquals("true", fo.readFromFile("config.po"));
		assertEquals(context.getString(R.string.string_4), status.getText().toString());
		assertEquals(Color.GREEN, status.getCurrentTextColor());
		assertEquals(R.drawable.poweron, background(main, R.id.main_power));

		tick();
		// Boost adds 20 to the level, so -60 now shows 90 and the picture is indicator_5_0.
		assertEquals(" 90 ", text(main, R.id.main_level));
		assertEquals(R.drawable.indicator_5_0, image(main, R.id.main_repeater));

		main.findViewById(R.id.main_power).performClick();
		assertEquals("false", fo.readFromFile("config.po"));
		assertEquals(context.getString(R.string.string_5), status.getText().toString());
		assertEquals(R.drawable.poweroff, background(main, R.id.main_power));
	}

	@Test
	public void minimizeGoesHomeAndKeepsActivity() {
		Main main = start();
		main.findViewById(R.id.main_minimize).performClick();
		assertHome(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void exitGoesHomeAndFinishes() {
		Main main = start();
		main.findViewById(R.id.main_exit).performClick();
		assertHome(shadowOf(main).getNextStartedActivity());
		assertTrue(main.isFinishing());
	}

	static void assertHome(Intent intent) {
		assertEquals(Intent.ACTION_MAIN, intent.getAction());
		assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
		// The flags are compared with equals, so the intent must carry NEW_TASK and no other flag.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}

	@Test
	public void rateDialogOpensStoreOrDismisses() {
		Main main = start();
		main.findViewById(R.id.main_rate).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.string_12), shadowOf(dialog).getTitle().toString());
		assertEquals(context.getString(R.string.string_13), shadowOf(dialog).getMessage().toString());
		assertEquals(R.drawable.rate, shadowOf(dialog).getIconId());
		assertEquals(context.getString(R.string.string_10), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(context.getString(R.string.string_11), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// The neutral button only dismisses the dialog, and no activity is started.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());

		// A fresh dialog is opened because the first one was dismissed. Its positive button opens
		// the store page for this package.
		main.showRateDialog();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.string_14), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.obdalio.potenziawifipro", store.getDataString());
	}

	@Test
	public void recreatedScreenKeepsBoost() throws Exception {
		ActivityController<Main> controller = controller().setup();
		started.add(controller.get());
		controller.get().findViewById(R.id.main_power).performClick();

		// recreate destroys the instance and builds a new one, which must come up with boost still
		// on from the earlier click.
		controller.recreate();
		Main main = controller.get();
		started.add(main);
		assertTrue(main.potenziato);
		tick();
		assertEquals(context.getString(R.string.string_4), text(main, R.id.main_status));
	}

	@Test
	public void stoppedScreenStopsTickingUntilStartedAgain() throws Exception {
		ActivityController<Main> controller = controller().setup();
		started.add(controller.get());
		// While the activity is stopped, the level stays at 0 through a full tick wait. Calling
		// start makes the updates resume.
		controller.pause().stop();
		tick();
		assertEquals("0", text(controller.get(), R.id.main_level));

		controller.start();
		tick();
		assertEquals(" 70 ", text(controller.get(), R.id.main_level));
	}

	@Test
	public void noConnectionClearsDetailsAndKeepsPowerIcon() throws Exception {
		Main main = start();
		main.findViewById(R.id.main_power).performClick();
		// The first update runs with boost on. An RSSI of -100 is then shown as string_6 with the
		// three detail lines empty, while the power button keeps its on state.
		main.handler.handleMessage(Message.obtain());
		setRssi(-100);
		main.handler.handleMessage(Message.obtain());

		assertEquals(context.getString(R.string.string_6), text(main, R.id.main_level));
		assertEquals("", text(main, R.id.main_dettaglio1));
		assertEquals("", text(main, R.id.main_dettaglio2));
		assertEquals("", text(main, R.id.main_dettaglio4));
		assertEquals(R.drawable.poweron, background(main, R.id.main_power));
		assertEquals(R.drawable.indicator_0_0, image(main, R.id.main_repeater));
	}

	@Test
	public void pictureFollowsBandsOfTwenty() throws Exception {
		Main main = start();
		// Each row holds a boost state, an RSSI and the expected picture, and the trailing numbers
		// are the levels, RSSI plus 130 with 20 more under boost. The picture index is level / 20
		// + 1, so 31 gives 2 and 130 gives 7. A level of 150 gives 8, for which indicator_0_0 is
		// shown.
		Object[][] bands = {
			{"false", -99, R.drawable.indicator_2_0},  // 31
			{"true", -20, R.drawable.indicator_7_0},   // 130
			{"true", 0, R.drawable.indicator_0_0},     // 150, past the last band
		};
		for (Object[] band : bands) {
			// The file is rewritten before each update because every update reads the boost state
			// from it.
			fo.writeToFile((String) band[0], false, false, "config.po");
			setRssi((Integer) band[1]);
			main.handler.handleMessage(Message.obtain());
			// The message names the RSSI so that a failing row can be told apart.
			assertEquals("rssi " + band[1], band[2], image(main, R.id.main_repeater));
		}
	}

	@Test
	public void missingFileOnTickIsWrittenAsOff() throws Exception {
		// The file is written before start so the activity begins with boost on.
		fo.writeToFile("true", false, false, "config.po");
		Main main = start();
		assertTrue(main.potenziato);

		fo.deleteFile("config.po");
		// With the file gone, one update rewrites it as false and drops the boost. The status
		// returns to string_5 and -60 shows 70 again.
		main.handler.handleMessage(Message.obtain());
		assertEquals("false", fo.readFromFile("config.po"));
		assertEquals(context.getString(R.string.string_5), text(main, R.id.main_status));
		assertEquals(" 70 ", text(main, R.id.main_level));
	}
}
