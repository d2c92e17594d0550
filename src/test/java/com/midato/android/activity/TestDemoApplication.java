package com.midato.android.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.midato.android.bluebooth.BluetoothLeService;

import org.robolectric.Robolectric;

/**
 * The host's part under Robolectric, which picks this class in place of the manifest's
 * DemoApplication: binding BluetoothLeService hands DemoApplication the real service's binder.
 */
public class TestDemoApplication extends DemoApplication {
	@Override
	public void onCreate() {
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(this).setComponentNameAndServiceForBindService(
				new ComponentName(this, BluetoothLeService.class), service.onBind(null));
		super.onCreate();
	}
}
