package com.midato.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import com.midato.android.bluebooth.BluetoothLeService;

/**
 * Tells the watch once when the phone's battery falls to 20 % and once more at 10 %. The flags
 * "HaveReportedBattery20" and "HaveReportedBattery10" in the "alert" preferences hold what was
 * told; DemoApplication clears both at every start.
 */
public class BatteryReceiver extends BroadcastReceiver {
	/**
	 * The watch's phone-battery-low command. No file of the app gives its value; this one is
	 * assumed and named here only.
	 */
	static final int PHONE_BATTERY_LOW_COMMAND = 0x3E;

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || scale <= 0)
			return;
		int percent = level * 100 / scale;
		String flag;
		if (percent <= 10)
			flag = "HaveReportedBattery10";
		else if (percent <= 20)
			flag = "HaveReportedBattery20";
		else
			return;

		BluetoothLeService mBluetoothLeService = DemoApplication.context.getmBluetoothLeService();
		// Nothing is told, and nothing marked as told, while there is no BLE service.
		if (mBluetoothLeService == null)
			return;
		SharedPreferences sharedprefs = context.getSharedPreferences("alert",
				Context.MODE_PRIVATE);
		if (!sharedprefs.getBoolean(flag, false)) {
			mBluetoothLeService.WriteAppendixB(PHONE_BATTERY_LOW_COMMAND);
			sharedprefs.edit().putBoolean(flag, true).commit();
		}
	}
}
