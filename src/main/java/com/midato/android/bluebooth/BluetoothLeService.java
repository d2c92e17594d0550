/*
 * Bound Android service that keeps one BLE GATT connection to a device whose address is stored
 * under "LastConnectedDeviceAddress" in the "alert" preferences. After initialize(), connect()
 * opens the link, and the GATT callback chains service discovery, a read of the CCC descriptor and
 * the notification enable before it reports STATE_CONNECTED to the application. Notifications and
 * reads from BLE_UP_DATA_UUID are rebroadcast as BL_COMMAND intents, and the write methods send
 * bytes to the device's characteristics. Reconnection runs through "ReConnect" broadcasts that the
 * service sends to its own receiver, which is registered in onCreate. mBluetoothGatt is shared by
 * the callbacks, the receiver and the public methods, and any of them may null it.
 */
package com.midato.android.bluebooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.midato.android.activity.DemoApplication;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
	private final static String TAG = "BLUETOOTH";

	/**
	 * ACTION_DATA_AVAILABLE is only logged by broadcastUpdate; forwarded data always goes out with
	 * the action BL_COMMAND.
	 */
	public final static String ACTION_GATT_DISCONNECTED = "BL_ACTION_GATT_DISCONNECTED";
	public final static String ACTION_DATA_AVAILABLE = "BL_ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA = "BL_EXTRA_DATA";
	public static final String BL_COMMAND = "com.midato.android.bluebooth.command";

	/**
	 * YEELIGHT_SERVICE and PWM_SERV_UUID hold the same UUID, so the write methods and the
	 * notification setup address the same service.
	 */
	public final static UUID YEELIGHT_SERVICE = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public final static UUID PWM_SERV_UUID = UUID
			.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	public final static UUID BLE_SEND_DATA_UUID = UUID
			.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

	public final static UUID BLE_UP_DATA_UUID = UUID
			.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	public final static UUID PWM_CHAR_UUID = UUID
			.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

	public final static UUID CCC = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * An empty string means no device is remembered. While it is non-empty, disconnect callbacks
	 * and initialize() broadcast "ReConnect". connect() and disconnect() keep it in step with the
	 * stored preference.
	 */
	private String LastConnectedDeviceAddress = "";
	private DemoApplication app;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Address of the last connectGatt call; connect() reuses mBluetoothGatt only when a new
	 * request names this same address.
	 */
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;

	private void broadcastUpdate(final String action) {
		Log.i(TAG, "broadcastUpdate " + action);
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Forwards only BLE_UP_DATA_UUID values. The raw bytes go in EXTRA_DATA and the first byte,
	 * read as unsigned, goes in "CommandValue". For example, a value of {0x05, 0x10} gives
	 * CommandValue 5. Any exception from these steps is caught, and then the intent is not sent.
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		Log.i(TAG,
				"broadcastUpdate " + action + "Characteristic "
						+ characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
		
		if (BLE_UP_DATA_UUID.equals(characteristic.getUuid())) {
			try {
				Intent intent = new Intent();
				intent.putExtra(EXTRA_DATA, characteristic.getValue());
				intent.setAction(BL_COMMAND);
				intent.putExtra("CommandValue", characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0));
				sendBroadcast(intent);
			} catch (Exception e) {

			}
		}

	}

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			// A connected state that arrives with any status other than GATT_SUCCESS matches
			// neither branch and is ignored.
			if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onConnectionStateChange State Connected");
				app.ChangeConnectionState(DemoApplication.STATE_CONNECTING,
						LastConnectedDeviceAddress);
				// Starts the setup chain: discovery, then a CCC read in Testdiscovered, then
				// enableNotification in onDescriptorRead, then STATE_CONNECTED. Each step starts from the
				// previous callback, so only one GATT request is outstanding at a time.
				mBluetoothGatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.i(TAG, "onConnectionStateChange State Disconnected");
				app.ChangeConnectionState(DemoApplication.STATE_DISCONNECTED, "");
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				// The callback's own handle is closed and the field nulled on every disconnect.
				// This makes the next connect() build a fresh connectGatt, because its reuse
				// branch requires a non-null mBluetoothGatt.
				gatt.disconnect();
				gatt.close();
				mBluetoothGatt = null;

				// disconnect() clears this address before the link drops, so a disconnect the user
				// asked for does not start a reconnect, while an unexpected drop does.
				if (LastConnectedDeviceAddress.length() > 0) {
					final Intent intent = new Intent("ReConnect");
					sendBroadcast(intent);
				}
			}
		}

		// Maps a GATT status code to its name in the log; any code not listed is logged as UNKNOWN
		// with its number.
		public void PrintBluetoothError(String ExtraInfo, int Status) {
			switch (Status) {
			case BluetoothGatt.GATT_FAILURE:
				Log.i(TAG, ExtraInfo + " Error FAILURE");
				break;
			case BluetoothGatt.GATT_READ_NOT_PERMITTED:
				Log.i(TAG, ExtraInfo + " Error READ_NOT_PERMITTED");
				break;
			case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
				Log.i(TAG, ExtraInfo + " Error WRITE_NOT_PERMITTED");
				break;
			case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION:
				Log.i(TAG, ExtraInfo + " Error INSUFFICIENT_AUTHENTICATION");
				break;
			case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED:
				Log.i(TAG, ExtraInfo + " Error REQUEST_NOT_SUPPORTED");
				break;
			case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION:
				Log.i(TAG, ExtraInfo + " Error INSUFFICIENT_ENCRYPTION");
				break;
			case BluetoothGatt.GATT_INVALID_OFFSET:
				Log.i(TAG, ExtraInfo + " Error INVALID_OFFSET");
				break;
			case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH:
				Log.i(TAG, ExtraInfo + " Error INVALID_ATTRIBUTE_LENGTH");
				break;
			default:
				Log.i(TAG, ExtraInfo + " Error UNKNOWN:" + Status);
				break;
			}
		}

		@Override
		// New services discovered
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onServicesDiscovered");
				Testdiscovered();
			} else {
				PrintBluetoothError("onServicesDiscovered", status);
			}
		}

		// Looks for PWM_SERV_UUID by comparing UUID strings. In that service it passes the CCC
		// descriptor of the first BLE_UP_DATA_UUID characteristic to Enable_Data. If that
		// characteristic is absent, no descriptor read starts and the setup chain stops with the
		// state left at CONNECTING.
		private void Testdiscovered() {
			List<BluetoothGattService> gattServices = getSupportedGattServices();
			for (BluetoothGattService gattService : gattServices) {
				final String uuid = gattService.getUuid().toString();
				Log.i(TAG, "list of found devices:" + uuid);
				if (uuid.equals(PWM_SERV_UUID.toString())) {
					List<BluetoothGattCharacteristic> gattCharacteristics = gattService
							.getCharacteristics();
					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						final String uuid2 = gattCharacteristic.getUuid()
								.toString();

						Log.i(TAG, "list of characteristics:" + uuid2);

						if (uuid2.equals(BLE_UP_DATA_UUID.toString())) {
							BluetoothGattDescriptor clientConfig = gattCharacteristic
									.getDescriptor(CCC);

							Enable_Data(clientConfig);
							Log.i(TAG, "in setting");
							// Stops after the first match so that only one descriptor read is
							// issued.
							break;
						} else {
							Log.i(TAG, "No BLE_UP_DATA_UUID");
						}
					}
				}
			}
		}

		@Override
		// Result of a characteristic read operation
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// A successful explicit read is forwarded the same way as a notification.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onCharacteristicRead" + characteristic);
				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			} else {
				PrintBluetoothError("onCharacteristicRead", status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			Log.i(TAG, "onCharacteristicChanged" + characteristic);

			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);

		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "onDescriptorRead");
				// The value that was read is not examined; the read only moves the setup chain one
				// step forward so that the descriptor write starts after it completes.
				final BluetoothGattCharacteristic characteristic = descriptor
						.getCharacteristic();
				enableNotification(true, characteristic);
				// Notifications enabled: the link is ready.
				app.ChangeConnectionState(DemoApplication.STATE_CONNECTED,
						LastConnectedDeviceAddress);
			} else {
				PrintBluetoothError("onDescriptorRead", status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// Only delegates, so the result of enableNotification's descriptor write is not acted
			// on here.
			super.onDescriptorWrite(gatt, descriptor, status);
		}
	};

	/**
	 * Handles "ReConnect" from initialize(), from the disconnect callback and from connect()'s 10
	 * s timer.
	 */
	private final BroadcastReceiver ReconnectReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.i(TAG, "ReconnectReceiver  onReceive action:" + action);
			if ("ReConnect".equals(action)) {
				// Acts only while the app reports disconnected. Once connected, the 10 s retry
				// timer from connect() has no effect.
				if (DemoApplication.mConnectionState == DemoApplication.STATE_DISCONNECTED) {

					// Closes any remaining handle so that connect() skips its reuse branch and
					// creates a new connectGatt. With an empty remembered address, connect()
					// returns false without doing anything.
					if (mBluetoothGatt != null) {
						Log.i(TAG, "ReconnectReceiver reinitialise");
						try {
							mBluetoothGatt.disconnect();
							mBluetoothGatt.close();
							mBluetoothGatt = null;
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
					}

					connect(LastConnectedDeviceAddress, true);
				}
			}
		}
	};

	/**
	 * Lets clients in the same process get the service instance from onBind.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {

		// Releases the GATT handle without calling disconnect(), so the remembered address stays
		// stored.
		close();
		return super.onUnbind(intent);
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Must run before connect() or disconnect(), because both read preferences through app.
	 * Returns false if the manager or adapter is unavailable. With a remembered address it
	 * broadcasts "ReConnect", which leads to connect(address, true) while the app's state is
	 * disconnected.
	 */
	public boolean initialize(DemoApplication _app) {
		boolean result = false;
		Log.i(TAG, "initialize");
		app = _app;
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return result;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
		} else {
			result = true;

			SharedPreferences settings = app.getSharedPreferences("alert",
					Context.MODE_PRIVATE);
			LastConnectedDeviceAddress = settings.getString(
					"LastConnectedDeviceAddress", "");

			if (LastConnectedDeviceAddress.length() > 0) {
				final Intent intent = new Intent("ReConnect");
				sendBroadcast(intent);
			}
		}

		return result;
	}

	/**
	 * Returns false for an empty address and changes no state. Otherwise it saves the address
	 * before it checks the adapter, so the address stays remembered even when this call fails. A
	 * true result means a connection request was started, not that the link is up.
	 */
	public boolean connect(final String address, boolean autoconnect) {
		if (address.length() > 0) {
			LastConnectedDeviceAddress = address;
			SharedPreferences settings = app.getSharedPreferences("alert",
					Context.MODE_PRIVATE);
			settings.edit().putString("LastConnectedDeviceAddress", address)
					.commit();

			Log.i(TAG, "connect");

			if (mBluetoothAdapter == null || address == null) {
				Log.w(TAG,
						"BluetoothAdapter not initialized or unspecified address.");
				return false;
			}

			// Same device with a live handle: it asks the existing GATT to reconnect instead of
			// opening a second handle.
			if (mBluetoothDeviceAddress != null
					&& address.equals(mBluetoothDeviceAddress)
					&& mBluetoothGatt != null) {
				if (mBluetoothGatt.connect()) {

					Log.d(TAG, "Trying to reconnect.");

					return true;
				} else {

					Log.d(TAG, "Trying to reconnect failed");

					return false;
				}
			}

			final BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(address);
			if (device == null) {
				Log.w(TAG, "Device not found. Unable to connect.");
				return false;
			}
			Log.d(TAG, "Trying to create a new connection." + autoconnect);

			// With autoconnect true, the system waits for the device to become available instead
			// of failing after a direct attempt.
			mBluetoothGatt = device.connectGatt(this, autoconnect, mGattCallback);
			mBluetoothDeviceAddress = address;

			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// looper thread. While the link stays down, each retry calls connect() with
			// autoconnect true again, which repeats every 10 s until the state leaves disconnected.
			if (autoconnect) {
				// Retry through the reconnect receiver if still disconnected after 10 s
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						final Intent intent = new Intent("ReConnect");
						sendBroadcast(intent);
					}
				}, 10000);
			}
			return true;
		}
		return false;
	}

	/**
	 * Clears the remembered address and the stored preference first, so the disconnect callback
	 * that follows sends no "ReConnect". That callback then closes the handle.
	 */
	public void disconnect() {
		Log.i(TAG, "disconnect");
		LastConnectedDeviceAddress = "";
		SharedPreferences settings = app.getSharedPreferences("alert",
				Context.MODE_PRIVATE);
		settings.edit().putString("LastConnectedDeviceAddress", "").commit();

		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();
	}

	/**
	 * Drops the handle without disconnect(); a later connect() then creates a new GATT instead of
	 * reusing this one.
	 */
	public void close() {
		Log.i(TAG, "close");
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * Does nothing without an adapter or handle. The result comes back through
	 * onCharacteristicRead and is forwarded only for BLE_UP_DATA_UUID.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		Log.i(TAG, "readCharacteristic " + characteristic);
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Changes only local notification delivery; enableNotification also writes the CCC descriptor
	 * so that the device sends notifications.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		Log.i(TAG, "setCharacteristicNotification " + characteristic
				+ " enabled " + enabled);
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	/**
	 * Returns null when there is no handle, so callers must check before they iterate.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		Log.i(TAG, "getServices");
		if (mBluetoothGatt == null)
			Log.w(TAG, "BluetoothAdapter not initialized");
		return mBluetoothGatt == null ? null
				: mBluetoothGatt.getServices();
	}

	/**
	 * Writes one unsigned byte to PWM_CHAR_UUID without waiting for a response. Only the low 8
	 * bits are kept, so 300 is sent as 44. Failures are logged but not returned.
	 */
	public void WriteAppendixB(int pwm_data_buf) {
		Log.i(TAG, "Sending to watch:" + pwm_data_buf);

		if (mBluetoothGatt == null) {
			Log.e(TAG, "mBluetoothGatt service not found!");
			return;
		}
		BluetoothGattService alertService = mBluetoothGatt
				.getService(YEELIGHT_SERVICE);
		if (alertService == null) {
			Log.e(TAG, "Immediate Alert service not found!" + mBluetoothGatt);
			return;
		}
		BluetoothGattCharacteristic alertLevel = alertService
				.getCharacteristic(PWM_CHAR_UUID);
		if (alertLevel == null) {
			Log.e(TAG, "Immediate Alert Level charateristic not found!");
			return;
		}
		alertLevel.setValue(pwm_data_buf, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
		alertLevel.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		if (!mBluetoothGatt.writeCharacteristic(alertLevel)) {
			Log.e(TAG, "Error in writeCharacteristic");
		}
	}

	/**
	 * Returns true only when writeCharacteristic accepted the request; that does not confirm
	 * delivery, because the write type asks for no response.
	 */
	public boolean Ble_Send_Data(byte[] ble_data) {
		Log.i(TAG, "Sending to watch:" + ble_data.toString());

		if (mBluetoothGatt == null) {
			Log.e(TAG, "mBluetoothGatt service not found!");
			return false;
		}
		BluetoothGattService alertService = mBluetoothGatt
				.getService(YEELIGHT_SERVICE);
		if (alertService == null) {
			Log.e(TAG, "Service not found!");
			return false;
		}
		BluetoothGattCharacteristic alertLevel = alertService
				.getCharacteristic(BLE_SEND_DATA_UUID);
		if (alertLevel == null) {
			Log.e(TAG, "Immediate Alert Level charateristic not found!");
			return false;
		}
		alertLevel.setValue(ble_data);
		alertLevel.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		if (!mBluetoothGatt.writeCharacteristic(alertLevel)) {
			Log.e(TAG, "Error in writeCharacteristic");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Looks up the same CCC descriptor as Testdiscovered directly and starts its read.
	 * onDescriptorRead then enables notifications and reports STATE_CONNECTED.
	 */
	public void Enable_Up_Data() {
		Log.e(TAG, "Enable_Up_Data");
		if (mBluetoothGatt == null) {
			Log.e(TAG, "mBluetoothGatt service not found!");
			return;
		}

		final BluetoothGattService upDataService = mBluetoothGatt
				.getService(PWM_SERV_UUID);
		if (upDataService == null) {
			Log.e(TAG, "Tx power service not found!");
			return;
		}
		final BluetoothGattCharacteristic upDataCharacteristic = upDataService
				.getCharacteristic(BLE_UP_DATA_UUID);
		if (upDataCharacteristic == null) {
			Log.e(TAG, "Tx power Level charateristic not found!");
			return;
		}
		final BluetoothGattDescriptor clientConfig = upDataCharacteristic
				.getDescriptor(CCC);
		if (clientConfig == null) {
			Log.e(TAG, "CCC for TX power level charateristic not found!");
			return;
		}

		if (!mBluetoothGatt.readDescriptor(clientConfig)) {
			Log.e(TAG, "readDescriptor() is failed");
			return;
		}
	}

	/**
	 * Expects mBluetoothGatt to be non-null, since it has no check of its own; Testdiscovered
	 * calls it during service discovery.
	 */
	public void Enable_Data(BluetoothGattDescriptor clientConfig) {
		Log.i(TAG, "Enable_Data");

		if (clientConfig == null) {
			Log.e(TAG, "CCC for TX power level charateristic not found!");
			return;
		}

		if (!mBluetoothGatt.readDescriptor(clientConfig)) {
			Log.e(TAG, "readDescriptor() is failed");
			return;
		}
	}

	/**
	 * Enables or disables delivery on the phone and then writes the matching value to the CCC
	 * descriptor. Returns false if the handle, the local enable or the descriptor is missing;
	 * otherwise it returns whether writeDescriptor accepted the request.
	 */
	private boolean enableNotification(boolean enable,
			BluetoothGattCharacteristic characteristic) {
		Log.d(TAG, "enableNotification " + characteristic + " enable " + enable);
		boolean ret = false;
		if (mBluetoothGatt == null) {
			Log.e(TAG, "mBluetoothGatt service not found!");
			return ret;
		}
		if (!mBluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
			Log.e(TAG, "setCharacteristicNotification service not found!");
			return ret;
		}
		
		BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CCC);
		if (clientConfig == null) {
			Log.e(TAG, "CCC for TX power level charateristic not found!");
			return ret;
		}
		
		if (enable) {
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		} else {
			clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		}
		ret = mBluetoothGatt.writeDescriptor(clientConfig);
		return ret;
	}

	/**
	 * The receiver must be registered before initialize() sends its first "ReConnect", or that
	 * broadcast is missed.
	 */
	@Override
	public void onCreate() {
		IntentFilter filter = new IntentFilter("ReConnect");
		registerReceiver(ReconnectReceiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(ReconnectReceiver);
	}
}
