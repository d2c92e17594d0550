/*
 * Runs DemoApplication.onCreate again with a saved watch address and both battery alert flags set.
 * It then checks what start-up builds: the crash reporter, the bound Bluetooth service, a
 * reconnect to the saved watch, cleared battery flags, a registered BatteryReceiver, the address
 * book and the list of installed apps.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.midato.android.FakeWatch;
import com.midato.android.tool.Applications;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startSetsUpServiceListsAndBatteryWatch() throws Exception {
		FakeWatch.reset();
		DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
		SharedPreferences alert = app.getSharedPreferences("alert", Context.MODE_PRIVATE);
		alert.edit().putBoolean("HaveReportedBattery20", true)
				.putBoolean("HaveReportedBattery10", true)
				.putString("LastConnectedDeviceAddress", FakeWatch.ADDRESS).commit();

		// Clearing ListofApps lets the wait below tell the freshly built list apart from one left
		// by an earlier start.
		DemoApplication.ListofApps = null;
		// the process starts again, now with a saved watch
		app.onCreate();
		shadowOf(Looper.getMainLooper()).idle();

		assertNotNull(ACRA.getErrorReporter());
		assertNotNull(app.getmBluetoothLeService());
		assertNotNull("reconnects to the saved watch", FakeWatch.latest());
		// The getters default to true, so these asserts pass only if start-up writes false under
		// both keys; removing them would not be enough.
		assertFalse(alert.getBoolean("HaveReportedBattery20", true));
		assertFalse(alert.getBoolean("HaveReportedBattery10", true));
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver instanceof BatteryReceiver));
		assertNotNull(DemoApplication.Adressbook);
		// The app list fills in off the main thread, so the test polls every 20 ms for up to 10 s.
		// If the list is still null after that, the for loop throws instead of failing an
		// assertion.
		long end = System.currentTimeMillis() + 10000;
		while (DemoApplication.ListofApps == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		boolean listsItself = false;
		for (Applications.PInfo info : DemoApplication.ListofApps)
			listsItself |= app.getPackageName().equals(info.pname);
		assertTrue(listsItself);
		assertEquals(app, DemoApplication.context);
	}
}
