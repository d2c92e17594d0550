package com.midato.android.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.midato.android.bluebooth.BluetoothLeService;

/**
 * Screens that talk to the watch: holds the phone's Bluetooth adapter and the app's
 * BluetoothLeService, and turns DemoApplication's connection state broadcasts into calls of
 * connected(), connecting() and disconnect().
 */
public class BaseActivity extends Activity {
	protected BluetoothAdapter mBluetoothAdapter;
	protected BluetoothLeService mBluetoothLeService;

	private final BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("BL_STATECHANGE_BL_SERVICE_UPDATED".equals(action)) {
				mBluetoothLeService = DemoApplication.context.getmBluetoothLeService();
			} else if ("BL_STATECHANGE_CONNECTED".equals(action)) {
				connected();
			} else if ("BL_STATECHANGE_CONNECTING".equals(action)) {
				connecting();
			} else if ("BL_STATECHANGE_DISCONNECTED".equals(action)) {
				disconnect();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
		mBluetoothLeService = DemoApplication.context.getmBluetoothLeService();
		IntentFilter filter = new IntentFilter("BL_STATECHANGE_BL_SERVICE_UPDATED");
		filter.addAction("BL_STATECHANGE_CONNECTED");
		filter.addAction("BL_STATECHANGE_CONNECTING");
		filter.addAction("BL_STATECHANGE_DISCONNECTED");
		registerReceiver(mStateReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mStateReceiver);
		super.onDestroy();
	}

	public void connected() {
	}

	public void connecting() {
	}

	public void disconnect() {
	}

	/**
	 * True when the phone has a connected network.
	 */
	public boolean check_Internet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
