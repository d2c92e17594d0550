/*
 * Starts the app: it starts and binds the Bluetooth LE service, loads contacts and the
 * installed-package list on background threads, resets the battery alert flags and registers a
 * battery receiver. Connection state, device address and device lists are static fields shared
 * with other code. ChangeConnectionState stores a new state and broadcasts an action named after
 * it. Once binding succeeds, a broadcast announces the service before it is initialised.
 */
package com.midato.android.activity;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.midato.android.R;
import com.midato.android.bluebooth.BluetoothLeService;
import com.midato.android.tool.Applications;

import java.util.ArrayList;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

/**
 * ACRA sends crash reports with the listed fields and shows the crash_toast_text resource as a
 * toast.
 */
@ReportsCrashes(formKey = "", mailTo = "crash-reports@mail.example", customReportContent = {
		ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
		ReportField.ANDROID_VERSION, ReportField.PRODUCT, ReportField.BRAND,
		ReportField.PHONE_MODEL, ReportField.CRASH_CONFIGURATION,
		ReportField.STACK_TRACE, ReportField.DISPLAY, ReportField.LOGCAT,
		ReportField.SETTINGS_GLOBAL, ReportField.DEVICE_FEATURES,
		ReportField.USER_COMMENT }, mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash_toast_text)
public class DemoApplication extends Application {

	// Null until the binding callback runs and again after a disconnect, so callers of the getter
	// must check for null.
	private BluetoothLeService mBluetoothLeService;
	public static String mBluetoothDevice;
	public static ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	public static ArrayList<BluetoothDevice> connected=new ArrayList<BluetoothDevice>();

	// current connection state
	public static int mConnectionState = DemoApplication.STATE_DISCONNECTED;

	// Values 0, 1 and 2. ChangeConnectionState treats any other value as disconnected.
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_CONNECTING = 1;
	// Assigned in onCreate and null before it runs. The service is initialised with it.
	public static DemoApplication context;
	// Stays null until the background thread in onCreate finishes.
	public static ArrayList<Applications.PInfo> ListofApps;
	private BroadcastReceiver BatteryLevelReceiver;

	public static ContactsManager Adressbook;

	private static Context AppContext;
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			if (mBluetoothLeService == null) {
				Log.e("Application", "Binding of Bluetoothservice failed");
			} else {
				// Sent before initialize, so receivers are told the service exists even when
				// initialisation then fails.
				Intent intent = new Intent("BL_STATECHANGE_BL_SERVICE_UPDATED");
				sendBroadcast(intent);
				if (!mBluetoothLeService.initialize(context)) {
					Log.e("Application",
							"Initialisation of Bluetoothservice failed");
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	public void onCreate() {
		super.onCreate();

		context = this;
		// Initialised first so crashes in the rest of start-up are reported.
		ACRA.init(this);
		Intent bleIntent = new Intent(this, BluetoothLeService.class);
		// Starting the service as well as binding it keeps it running apart from the binding.
		startService(bleIntent);
		bindService(bleIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		Adressbook = new ContactsManager(this);
		AppContext = getApplicationContext();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Applications InstalledApps = new Applications();
				ListofApps = InstalledApps.getPackages(AppContext);

			}
		})

		.start();

		SharedPreferences sharedprefs = context.getSharedPreferences("alert",
				MODE_PRIVATE);
		// Both flags are cleared at every process start, so each battery level can be reported
		// again. Each line commits its own edit.
		sharedprefs.edit().putBoolean("HaveReportedBattery20", false).commit();
		sharedprefs.edit().putBoolean("HaveReportedBattery10", false).commit();
		BatteryLevelReceiver = new BatteryReceiver();
		registerReceiver(BatteryLevelReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unbindService(mServiceConnection);
		unregisterReceiver(BatteryLevelReceiver);
	}

	// Example: newState 2 broadcasts "BL_STATECHANGE_CONNECTED". Any other value such as 5 is
	// still stored, but "BL_STATECHANGE_DISCONNECTED" is broadcast.
	public void ChangeConnectionState(int newState, String DeviceAddress) {
		mConnectionState = newState;
		mBluetoothDevice = DeviceAddress;
		Intent intent;
		switch (mConnectionState) {
		case STATE_CONNECTING:
			intent = new Intent("BL_STATECHANGE_CONNECTING");
			break;
		case STATE_CONNECTED:
			intent = new Intent("BL_STATECHANGE_CONNECTED");
			break;
		default:
			intent = new Intent("BL_STATECHANGE_DISCONNECTED");
			break;
		}
		sendBroadcast(intent);
	}

	public BluetoothLeService getmBluetoothLeService() {
		return mBluetoothLeService;
	}

	public void setmBluetoothLeService(BluetoothLeService mBluetoothLeService) {
		this.mBluetoothLeService = mBluetoothLeService;
	}
}
