package com.midato.android.activity;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.midato.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings screen. The "menuclick" extra names the section it shows: "connectlayout" (the
 * watch list), "watchlayout" (the actions of the watch's three buttons), "alertlayout" (the SMS
 * alert switch) or "helpmelayout" (help).
 */
public class MainActivity1 extends BaseActivity {
	/** DevCameraReceiver's action names, one of which each watch button gets. */
	static final String[] WATCH_ACTIONS = { "Camera", "Play/Pause Music", "Find Phone",
			"Next Song", "Off" };
	private static final long SCAN_PERIOD = 3000;

	private final List<String> devices = new ArrayList<String>();
	private BaseAdapter deviceAdapter;
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String menuclick = getIntent().getStringExtra("menuclick");
		if ("connectlayout".equals(menuclick)) {
			setContentView(R.layout.n_connectlayout);
			showDevices();
		} else if ("watchlayout".equals(menuclick)) {
			setContentView(R.layout.ctrol);
			bindWatchButton(R.id.command1layout, R.id.cTextOne, "C1");
			bindWatchButton(R.id.command2layout, R.id.cTextTwo, "C2");
			bindWatchButton(R.id.command3layout, R.id.cTextThree, "C3");
		} else if ("alertlayout".equals(menuclick)) {
			setContentView(R.layout.settings);
			bindSmsSwitch((CompoundButton) findViewById(R.id.newsmsmmsonoff));
		} else {
			setContentView(R.layout.activity_help);
		}
	}

	/**
	 * Shows the "sms" flag of the "alert" preferences, which SMSBroadcastReceiver reads (unset
	 * means on), and stores each change. The setup's alert step uses it too.
	 */
	static void bindSmsSwitch(CompoundButton smsSwitch) {
		final SharedPreferences alert = smsSwitch.getContext().getSharedPreferences("alert",
				Context.MODE_PRIVATE);
		smsSwitch.setChecked(alert.getBoolean("sms", true));
		smsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				alert.edit().putBoolean("sms", isChecked).commit();
			}
		});
	}

	/**
	 * A tap on the row picks one of WATCH_ACTIONS for the button, saved under key in the
	 * "control" preferences that DevCameraReceiver reads.
	 */
	private void bindWatchButton(int rowId, int textId, final String key) {
		final SharedPreferences control = getSharedPreferences("control", Context.MODE_PRIVATE);
		final TextView text = (TextView) findViewById(textId);
		text.setText(control.getString(key, "Off"));
		findViewById(rowId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MainActivity1.this).setItems(WATCH_ACTIONS,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								control.edit().putString(key, WATCH_ACTIONS[which]).commit();
								text.setText(WATCH_ACTIONS[which]);
							}
						}).show();
			}
		});
	}

	// ****************** connect section ***********************

	/**
	 * Lists the connected or connecting watch, or else scans for watches.
	 */
	private void showDevices() {
		ListView list = (ListView) findViewById(R.id.devicesListview);
		deviceAdapter = new DeviceAdapter();
		list.setAdapter(deviceAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String address = devices.get(position);
				if (DemoApplication.mConnectionState != DemoApplication.STATE_CONNECTED) {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					devices.clear();
					devices.add(address);
					DemoApplication.mBluetoothDevice = address;
					deviceAdapter.notifyDataSetChanged();
					mBluetoothLeService.connect(address, true);
				} else if (address.equals(DemoApplication.mBluetoothDevice)) {
					mBluetoothLeService.disconnect();
				}
			}
		});
		if (DemoApplication.mConnectionState == DemoApplication.STATE_DISCONNECTED)
			scanLeDevice();
		else
			devices.add(DemoApplication.mBluetoothDevice);
	}

	/**
	 * Scans for SCAN_PERIOD (3000 ms).
	 */
	private void scanLeDevice() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		}, SCAN_PERIOD);
		mBluetoothAdapter.startLeScan(mLeScanCallback);
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("Geneva BLE Watch".equals(device.getName())
							&& !devices.contains(device.getAddress())) {
						devices.add(device.getAddress());
						deviceAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};

	@Override
	public void connected() {
		connecting();
	}

	@Override
	public void connecting() {
		if (deviceAdapter == null)
			return;
		if (devices.isEmpty())
			devices.add(DemoApplication.mBluetoothDevice);
		deviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void disconnect() {
		if (deviceAdapter == null)
			return;
		// With no watch connected the list shows what a new scan finds.
		devices.clear();
		deviceAdapter.notifyDataSetChanged();
		scanLeDevice();
	}

	/**
	 * Rows of layout device_element: the watch's row offers CONNECT, shows CONNECTING while the
	 * link is set up and DISCONNECT with the paired mark once connected.
	 */
	private class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.device_element, parent, false);
			boolean current = devices.get(position).equals(DemoApplication.mBluetoothDevice);
			int state = current ? DemoApplication.mConnectionState
					: DemoApplication.STATE_DISCONNECTED;
			((TextView) convertView.findViewById(R.id.name)).setText("KC Connect");
			((TextView) convertView.findViewById(R.id.btnConnectDisconnect))
					.setText(state == DemoApplication.STATE_CONNECTED ? "DISCONNECT >"
							: state == DemoApplication.STATE_CONNECTING ? "CONNECTING >"
									: "CONNECT >");
			int paired = state == DemoApplication.STATE_CONNECTED ? View.VISIBLE : View.INVISIBLE;
			convertView.findViewById(R.id.pairedtxt).setVisibility(paired);
			convertView.findViewById(R.id.paired).setVisibility(paired);
			return convertView;
		}
	}
}
