/*
 * Tests BluetoothLeService against FakeWatch's simulated link: connecting, forwarding watch data
 * as broadcasts, reconnecting after link loss, and writing to the watch's characteristics.
 * FakeWatch.reset clears the simulated watch before each test, and FakeWatch.service supplies the
 * service under test. The results are read from the "alert" preferences, DemoApplication's static
 * connection fields, the characteristics' stored values and the broadcasts Robolectric has
 * recorded.
 */
package com.midato.android.bluebooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.midato.android.FakeWatch;
import com.midato.android.activity.DemoApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeServiceTest {
	private Application app;
	private BluetoothLeService service;

	@Before
	public void setUp() {
		FakeWatch.reset();
		app = RuntimeEnvironment.getApplication();
		service = FakeWatch.service();
	}

	/**
	 * Counts the broadcasts with this action sent since the test began.
	 */
	private long broadcasts(String action) {
		List<Intent> intents = shadowOf(app).getBroadcastIntents();
		return intents.stream().filter(i -> action.equals(i.getAction())).count();
	}

	@Test
	public void connectSetsUpTheLinkAndForwardsWatchData() {
		// Connecting is expected to save the address, mark DemoApplication as connected, and
		// enable notifications on upData's CCC descriptor.
		FakeWatch watch = FakeWatch.connect();
		assertEquals(FakeWatch.ADDRESS, app.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getString("LastConnectedDeviceAddress", ""));
		assertEquals(DemoApplication.STATE_CONNECTED, DemoApplication.mConnectionState);
		assertEquals(FakeWatch.ADDRESS, DemoApplication.mBluetoothDevice);
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
				watch.upData.getDescriptor(BluetoothLeService.CCC).getValue());

		// 177 does not fit a signed byte, so it is stored as -79; the broadcast is expected to
		// carry 177, which means the byte must be read as unsigned.
		watch.upData.setValue(new byte[] { (byte) 177 });
		shadowOf(watch.gatt).getGattCallback().onCharacteristicChanged(watch.gatt, watch.upData);
		// The newest broadcast is the last one in Robolectric's list.
		Intent command = shadowOf(app).getBroadcastIntents().get(
				shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(BluetoothLeService.BL_COMMAND, command.getAction());
		assertEquals(177, command.getIntExtra("CommandValue", 0));
	}

	@Test
	public void linkLossReconnectsButUserDisconnectDoesNot() {
		FakeWatch watch = FakeWatch.connect();
		watch.linkState(BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(1, broadcasts("ReConnect"));
		assertEquals(DemoApplication.STATE_DISCONNECTED, DemoApplication.mConnectionState);
		// A reconnect is expected to open a new gatt, which FakeWatch.latest returns.
		FakeWatch again = FakeWatch.latest();
		assertTrue(again.gatt != watch.gatt);

		again.linkState(BluetoothProfile.STATE_CONNECTED);
		// After the user disconnects, a later drop must send no second ReConnect and must clear
		// the saved address to "".
		service.disconnect();
		again.linkState(BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(DemoApplication.STATE_DISCONNECTED, DemoApplication.mConnectionState);
		assertEquals(1, broadcasts("ReConnect"));
		assertEquals("", app.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getString("LastConnectedDeviceAddress", null));
	}

	@Test
	public void writesGoToFff2AndFff3OnlyWithALink() {
		// With no link, sending returns false and the appendix write is expected to write nothing.
		assertFalse(service.Ble_Send_Data(new byte[] { 1 }));
		service.WriteAppendixB(0x3D);

		FakeWatch watch = FakeWatch.connect();
		// Only the low byte is expected to reach the watch: 0x13D is written as 0x3D.
		service.WriteAppendixB(0x13D);
		assertArrayEquals(new byte[] { 0x3D }, watch.appendixB.getValue());
		assertTrue(service.Ble_Send_Data(new byte[] { 0x0d, 3, 'A' }));
		assertArrayEquals(new byte[] { 0x0d, 3, 'A' }, watch.sendData.getValue());
	}

	@Test
	public void emptyAddressConnectsNothing() {
		// An empty address is expected to be refused before any gatt is opened or any address is
		// saved.
		assertFalse(service.connect("", true));
		assertNull(FakeWatch.latest());
		assertEquals("", app.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getString("LastConnectedDeviceAddress", ""));
	}
}
