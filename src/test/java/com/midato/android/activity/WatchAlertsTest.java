package com.midato.android.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.midato.android.FakeWatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 14 to 16: what the phone tells the watch and the app. */
@RunWith(RobolectricTestRunner.class)
public class WatchAlertsTest {
	private Context app;

	@Before
	public void setUp() {
		FakeWatch.reset();
		app = RuntimeEnvironment.getApplication();
	}

	/** A GSM SMS-DELIVER PDU from + and the 11 digits given, with the text "hi". */
	static Intent smsFrom(String digits) {
		String padded = digits + "F", address = "";
		for (int i = 0; i < padded.length(); i += 2)
			address += padded.charAt(i + 1) + "" + padded.charAt(i);
		byte[] pdu = new java.math.BigInteger(
				"0004" + "0B91" + address + "0000" + "52211271000000" + "02E834", 16).toByteArray();
		byte[] withSmsc = new byte[pdu.length + 1];
		System.arraycopy(pdu, 0, withSmsc, 1, pdu.length);
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { withSmsc }).putExtra("format", "3gpp");
	}

	private void deliver(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The data frame the SMS thread sends, once its 2 s gap is over. */
	static byte[] frameSent(FakeWatch watch) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (watch.sendData.getValue() == null && System.currentTimeMillis() < end)
			Thread.sleep(20);
		return watch.sendData.getValue();
	}

	/** How many SMS commands (0x3D) the app has written to the watch. */
	static int smsCommandsSent() throws InterruptedException {
		Thread.sleep(300);
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BLUETOOTH"))
			if (item.msg.equals("Sending to watch:" + 0x3D))
				count++;
		return count;
	}

	@Test
	public void smsSenderGoesToTheWatchAsContactNameOrNumberUnlessSwitchedOff() throws Exception {
		FakeWatch watch = FakeWatch.connect();
		DemoApplication.Adressbook = ContactsManagerTest.loadedContacts();
		deliver(smsFrom("15551234567"));
		assertNull("the main thread does not wait out the 2 s gap", watch.sendData.getValue());
		assertArrayEquals(("\r\u0014" + "Alexandra Montgome").getBytes("US-ASCII"), frameSent(watch));
		assertArrayEquals(new byte[] { 0x3D }, watch.appendixB.getValue());

		watch.sendData.setValue((byte[]) null);
		Intent twoParts = smsFrom("15559876543");
		Object part = ((Object[]) twoParts.getExtras().get("pdus"))[0];
		deliver(twoParts.putExtra("pdus", new Object[] { part, part }));
		assertArrayEquals(("\r\u000e" + "+15559876543").getBytes("US-ASCII"), frameSent(watch));
		assertEquals("one message, one alert", 2, smsCommandsSent());

		app.getSharedPreferences("alert", Context.MODE_PRIVATE).edit().putBoolean("sms", false)
				.commit();
		deliver(smsFrom("15551234567"));
		assertEquals(2, smsCommandsSent());
	}

	private Intent battery(int level) {
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, 200);
	}

	@Test
	public void lowBatteryIsToldOnceAt20AndOnceAt10() {
		FakeWatch watch = FakeWatch.connect();
		deliver(battery(100));
		assertNull(watch.appendixB.getValue());
		deliver(battery(40));
		assertArrayEquals(new byte[] { BatteryReceiver.PHONE_BATTERY_LOW_COMMAND },
				watch.appendixB.getValue());
		watch.appendixB.setValue(new byte[] { 0 });
		deliver(battery(38));
		assertArrayEquals(new byte[] { 0 }, watch.appendixB.getValue());
		deliver(battery(20));
		assertArrayEquals(new byte[] { BatteryReceiver.PHONE_BATTERY_LOW_COMMAND },
				watch.appendixB.getValue());
	}

	@Test
	public void lowBatteryWithoutServiceTellsNothingAndMarksNothing() {
		DemoApplication.context.setmBluetoothLeService(null);
		deliver(battery(10));
		assertFalse(app.getSharedPreferences("alert", Context.MODE_PRIVATE)
				.getBoolean("HaveReportedBattery10", false));
	}

	@Test
	public void notificationOfAnotherAppIsRebroadcastInApp() {
		Notification service = Robolectric.setupService(Notification.class);
		AccessibilityEvent event = AccessibilityEvent
				.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
		event.setPackageName("com.example.mail");
		event.getText().add("New message");
		service.onAccessibilityEvent(event);
		event.setPackageName("com.example.watch_test");
		service.onAccessibilityEvent(event);

		Intent sent = null;
		int count = 0;
		for (Intent intent : shadowOf((android.app.Application) app).getBroadcastIntents())
			if ("action_notification".equals(intent.getAction())) {
				sent = intent;
				count++;
			}
		assertEquals(1, count);
		assertEquals(app.getPackageName(), sent.getPackage());
		assertEquals("com.example.mail", sent.getStringExtra("PackageName"));
		assertEquals("[New message]", sent.getStringExtra("Text"));
	}
}
