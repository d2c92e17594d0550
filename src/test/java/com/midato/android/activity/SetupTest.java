/*
 * Covers first-run setup: Splash, the connect step in SplashActivity and the alert step in
 * SplashAlertActivity. A flag in the splash preferences records the answer to the skip and exit
 * dialogs, and when it is false Splash goes straight home. setUp resets the app's static
 * connection state and the connect screen's static device list, which would otherwise carry over
 * from one test to the next.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.android.FakeWatch;
import com.midato.android.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 4: the splash, the connect step and the alert step of the setup. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	@Before
	public void setUp() {
		FakeWatch.reset();
		SplashActivity.deviceList.clear();
	}

	/**
	 * Reads the flag under the key held in the splash_flag_value string resource, and reads true
	 * when nothing is stored.
	 */
	private static boolean splashFlag() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE)
				.getBoolean(app.getString(R.string.splash_flag_value), true);
	}

	private static void assertOpened(Activity from, Class<?> screen) {
		assertEquals(screen.getName(),
				shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the skip or exit dialog from the control and answers it with the button. */
	private static void answerDialog(Activity activity, int control, int button) {
		// The dialog must not be cancelable, so the user has to pick a button. Both buttons lead
		// home and finish the calling activity.
		activity.findViewById(control).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(button).performClick();
		assertOpened(activity, HomeScreenActivity.class);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void splashGetConnectedOpensConnectScreen() {
		Splash splash = Robolectric.setupActivity(Splash.class);
		splash.findViewById(R.id.splash_get_connected_btn).performClick();
		assertOpened(splash, SplashActivity.class);
	}

	@Test
	public void splashSkipIntroStoresTheAnswerAndGoesHome() {
		answerDialog(Robolectric.setupActivity(Splash.class), R.id.splash_skip_intro_txt,
				R.id.splash_dialog_okbutton);
		// OK stores true and cancel stores false.
		assertTrue(splashFlag());
		answerDialog(Robolectric.setupActivity(Splash.class), R.id.splash_skip_intro_txt,
				R.id.splash_dialog_cancelbutton);
		assertFalse(splashFlag());

		// with the flag false, the splash goes straight home on resume
		Splash again = Robolectric.setupActivity(Splash.class);
		assertOpened(again, HomeScreenActivity.class);
		assertTrue(again.isFinishing());
	}

	/**
	 * A null name is allowed and stands for a device that advertises no name.
	 */
	static BluetoothDevice watchNamed(String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** The text of the row's connect button, as the screen's adapter shows it. */
	static String rowButton(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of reading the one on screen, so the
		// text shows the adapter's current state without a layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.btnConnectDisconnect)).getText().toString();
	}

	@Test
	public void connectScreenListsWatchOnceConnectsAndDisconnects() {
		SplashActivity screen = Robolectric.setupActivity(SplashActivity.class);
		ListView list = screen.findViewById(R.id.main_devicesListview);
		BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getSingleLeScanCallback();
		BluetoothDevice watch = watchNamed(FakeWatch.ADDRESS, "Geneva BLE Watch");
		// Four scan results come in: the watch twice with different signal strengths, another
		// named watch and a device with no name. Only one row results, so the repeat is merged and
		// the other two get no row.
		scan.onLeScan(watch, -40, new byte[0]);
		scan.onLeScan(watch, -42, new byte[0]);
		scan.onLeScan(watchNamed("00:11:22:33:44:66", "Other Watch"), -40, new byte[0]);
		scan.onLeScan(watchNamed("00:11:22:33:44:77", null), -40, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals("CONNECT >", rowButton(list, 0));

		list.performItemClick(null, 0, 0);
		FakeWatch fake = FakeWatch.latest();
		assertNotNull("connects through BluetoothLeService", fake);
		// the stack reports the link, the service then sets it up
		DemoApplication.context.ChangeConnectionState(DemoApplication.STATE_CONNECTING,
				FakeWatch.ADDRESS);
		// Idling delivers the connecting state to the screen, so the row shows CONNECTING before
		// the link comes up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("CONNECTING >", rowButton(list, 0));
		fake.linkState(BluetoothProfile.STATE_CONNECTED);
		// Running three seconds of looper time lets delayed main-thread work from the link set-up
		// happen before the row is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("DISCONNECT >", rowButton(list, 0));

		list.performItemClick(null, 0, 0);
		fake.linkState(BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(0, list.getCount());
		// Disconnecting resets the application's static connection state as well as emptying the
		// list.
		assertEquals(DemoApplication.STATE_DISCONNECTED, DemoApplication.mConnectionState);
		assertEquals("", screen.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getString("LastConnectedDeviceAddress", null));
	}

	@Test
	public void connectScreenExitDialogAndNextStep() {
		// The exit-setup dialog answered with cancel also leaves the flag false and goes home.
		answerDialog(Robolectric.setupActivity(SplashActivity.class), R.id.button_exit_setup,
				R.id.splash_dialog_cancelbutton);
		assertFalse(splashFlag());

		SplashActivity screen = Robolectric.setupActivity(SplashActivity.class);
		// The alert-setup button moves on to the alert step.
		screen.findViewById(R.id.button_alert_setup).performClick();
		assertOpened(screen, SplashAlertActivity.class);
	}

	@Test
	public void alertStepStoresSmsFlagAndEndsSetupAtHome() {
		SplashAlertActivity step = Robolectric.setupActivity(SplashAlertActivity.class);
		CompoundButton sms = step.findViewById(R.id.main_alert_newsmsmmsonoff);
		assertTrue(sms.isChecked());
		// The switch starts on, and clicking it writes false under "sms" in the "alert"
		// preferences, the same key the settings screen's alert section writes.
		sms.performClick();
		assertFalse(step.getSharedPreferences("alert", Context.MODE_PRIVATE).getBoolean("sms", true));
		step.findViewById(R.id.button_alert_control_setup).performClick();
		assertOpened(step, HomeScreenActivity.class);
	}
}
