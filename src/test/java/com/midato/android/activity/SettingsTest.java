/*
 * Opens MainActivity1 with a "menuclick" extra naming one of its sections. It drives the connect
 * list fed by a simulated BLE scan, the action picker for a watch button and the app's reaction to
 * a watch command, the SMS alert switch with a fake watch connected, and the help text. setUp
 * clears the app's static connection state before each test.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.android.FakeWatch;
import com.midato.android.R;
import com.midato.android.bluebooth.BluetoothLeService;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 7 to 10: the settings screen's four sections. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Application app;

	@Before
	public void setUp() {
		FakeWatch.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The menuclick extra picks which section the settings screen opens on.
	 */
	private static MainActivity1 open(String menuclick) {
		return Robolectric.buildActivity(MainActivity1.class,
				new Intent().putExtra("menuclick", menuclick)).setup().get();
	}

	@Test
	public void connectSectionListsConnectsAndDisconnectsTheWatch() {
		ListView list = open("connectlayout").findViewById(R.id.devicesListview);
		BluetoothDevice watch = SetupTest.watchNamed(FakeWatch.ADDRESS, "Geneva BLE Watch");
		BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter())
				.getSingleLeScanCallback();
		// The same device scanned twice must still give a single row.
		scan.onLeScan(watch, -40, new byte[0]);
		scan.onLeScan(watch, -40, new byte[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list.getCount());
		assertEquals("CONNECT >", SetupTest.rowButton(list, 0));

		// A row click opens a GATT connection to the fake watch. The test then reports the link as
		// up and expects the row to offer disconnecting.
		list.performItemClick(null, 0, 0);
		FakeWatch fake = FakeWatch.latest();
		assertNotNull(fake);
		fake.linkState(BluetoothProfile.STATE_CONNECTED);
		assertEquals("DISCONNECT >", SetupTest.rowButton(list, 0));

		// Once the stack reports the link down, the list is emptied and the saved address is
		// written as the empty string. A removed key would read null here instead.
		list.performItemClick(null, 0, 0);
		fake.linkState(BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(0, list.getCount());
		assertEquals("", app.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getString("LastConnectedDeviceAddress", null));
	}

	@Test
	public void watchSectionSavesTheChosenActionForTheWatch() {
		MainActivity1 screen = open("watchlayout");
		TextView second = screen.findViewById(R.id.cTextTwo);
		assertEquals("Off", second.getText().toString());
		screen.findViewById(R.id.command2layout).performClick();
		// Picking item 2 shows "Find Phone" in the row and stores it under C2 in the "control"
		// preferences.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Find Phone", second.getText().toString());
		assertEquals("Find Phone", app.getSharedPreferences("control", Context.MODE_PRIVATE)
				.getString("C2", null));

		// A BL_COMMAND broadcast carrying command value 177 makes the app start Find_watch_dialog.
		// Idling the looper is what delivers the broadcast.
		app.sendBroadcast(new Intent(BluetoothLeService.BL_COMMAND).putExtra("CommandValue", 177));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Find_watch_dialog.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void alertSectionSwitchStopsSmsForwarding() throws Exception {
		// With the watch connected, an SMS could be forwarded, so a zero count of SMS commands
		// proves the switch stopped it.
		FakeWatch.connect();
		CompoundButton sms = open("alertlayout").findViewById(R.id.newsmsmmsonoff);
		assertTrue(sms.isChecked());
		sms.performClick();
		assertFalse(app.getSharedPreferences("alert", Context.MODE_PRIVATE).getBoolean("sms", true));
		app.sendBroadcast(WatchAlertsTest.smsFrom("15551234567"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, WatchAlertsTest.smsCommandsSent());
	}

	@Test
	public void helpSectionShowsTheHelpText() {
		MainActivity1 screen = open("helpmelayout");
		ArrayList<View> found = new ArrayList<View>();
		// Exactly one view carries the help heading, and it must be visible.
		screen.getWindow().getDecorView().findViewsWithText(found, "Pairing your watch",
				View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).isShown());
	}
}
