package com.midato.android;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.midato.android.activity.DemoApplication;
import com.midato.android.bluebooth.BluetoothLeService;

import java.util.List;

/**
 * The watch, played through Robolectric's Bluetooth shadows: a GATT peripheral with the fff0
 * service and its fff1 (up data, with CCC), fff2 and fff3 characteristics.
 */
public final class FakeWatch {
	public static final String ADDRESS = "00:11:22:33:44:55";

	public final BluetoothGatt gatt;
	public final BluetoothGattCharacteristic upData, appendixB, sendData;

	private FakeWatch(BluetoothGatt gatt) {
		this.gatt = gatt;
		BluetoothGattService service = new BluetoothGattService(BluetoothLeService.PWM_SERV_UUID,
				BluetoothGattService.SERVICE_TYPE_PRIMARY);
		upData = characteristic(service, BluetoothLeService.BLE_UP_DATA_UUID);
		BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(BluetoothLeService.CCC,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
		ccc.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		upData.addDescriptor(ccc);
		appendixB = characteristic(service, BluetoothLeService.PWM_CHAR_UUID);
		sendData = characteristic(service, BluetoothLeService.BLE_SEND_DATA_UUID);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(upData);
	}

	private static BluetoothGattCharacteristic characteristic(BluetoothGattService service,
			java.util.UUID uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
				BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
						| BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(c);
		return c;
	}

	public static BluetoothLeService service() {
		return DemoApplication.context.getmBluetoothLeService();
	}

	/** The newest GATT the app opened to the watch, as the watch. */
	public static FakeWatch latest() {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.isEmpty() ? null : new FakeWatch(gatts.get(gatts.size() - 1));
	}

	/**
	 * The stack reports the link as up or down. (The shadow's own notifyConnection would make its
	 * disconnect() call the callback again from inside the callback, which a phone does not.)
	 */
	public void linkState(int newState) {
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS,
				newState);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Connects the app's BluetoothLeService to the watch through the whole link set-up. */
	public static FakeWatch connect() {
		service().connect(ADDRESS, true);
		FakeWatch watch = latest();
		watch.linkState(BluetoothProfile.STATE_CONNECTED);
		return watch;
	}

	/**
	 * Resets the app's static connection state between tests and lets the app's start finish, so
	 * that its BluetoothLeService is bound.
	 */
	public static void reset() {
		DemoApplication.mConnectionState = DemoApplication.STATE_DISCONNECTED;
		DemoApplication.mBluetoothDevice = null;
		shadowOf(Looper.getMainLooper()).idle();
	}
}
