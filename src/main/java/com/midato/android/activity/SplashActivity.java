/*
 * Runs a watch-connection screen that scans for Bluetooth LE devices, lists the matching ones by
 * address, lets the user connect to or disconnect from one, and offers buttons to the home or
 * alert-setup screens. Scan results flow from mLeScanCallback into the static deviceList, which
 * DeviceAdapter reads for its count, items and row states. Every list change is followed by
 * notifyDataSetChanged, which also resizes the ListView. Connection state is read from static
 * fields of DemoApplication, and the connected, connecting and disconnect callbacks refill or
 * clear the list. A stored boolean preference, checked in onResume, can send the user straight to
 * the home screen.
 */
package com.midato.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midato.android.R;
import com.midato.android.tool.MyButtonTradeGothicRegular;
import com.midato.android.tool.MyTextViewTradeGothicRegular;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity
{
  /**
   * Holds device addresses, not names, and is static, so it outlives this activity instance;
   * onCreate only scans or seeds it when it is empty.
   */
  static List<String> deviceList = new ArrayList<String>();
  /**
   * Milliseconds: a scan stops 3 s after it starts, and connected waits the same time before
   * dismissing the dialog.
   */
  private static final long SCAN_PERIOD = 3000;
  private DeviceAdapter deviceAdapter;
  /**
   * Holds whichever progress dialog was shown last, scan or connecting; scanLeDevice(false),
   * connected and disconnect dismiss it.
   */
  ProgressDialog mProcessDialog;
  private Handler mHandlers;
  
  
  
  @Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.main_connect_watch);
	MyTextViewTradeGothicRegular splash_active_txt_bld = (MyTextViewTradeGothicRegular) findViewById(R.id.splash_active_txt_bld);
	splash_active_txt_bld.setText(Html.fromHtml("Tap <b>ACTIVATE</b> below to initiate"));
	
	// Must exist before scanLeDevice runs, which onCreate may call below; being made on the main
	// thread, its posted tasks run on the UI thread.
	mHandlers = new Handler();

	MyButtonTradeGothicRegular mImageViewWatch = (MyButtonTradeGothicRegular) findViewById(R.id.btnSearch);
	mImageViewWatch.setOnClickListener(new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			scanLeDevice(true);
		}
	});
	
	MyButtonTradeGothicRegular mButtonExit = (MyButtonTradeGothicRegular) findViewById(R.id.button_exit_setup);
	mButtonExit.setOnClickListener(new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Not cancelable, so the user must pick OK or Cancel; both go to the home screen and
			// differ only in the flag they store.
			final Dialog  mDialog = new Dialog(SplashActivity.this);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setCancelable(false);
			mDialog.setContentView(R.layout.splash_dialog);
			mDialog.show();
			
			final MyButtonTradeGothicRegular ok = (MyButtonTradeGothicRegular) mDialog.findViewById(R.id.splash_dialog_okbutton);
			MyButtonTradeGothicRegular cancel = (MyButtonTradeGothicRegular) mDialog.findViewById(R.id.splash_dialog_cancelbutton);
			ok.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mDialog.cancel();
					SharedPreferences mSharedPreferenceSplash = getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
					Editor mEditorSplash = mSharedPreferenceSplash.edit();
					// Stores true under the resource key that onResume reads, so later visits stay
					// on this screen.
					mEditorSplash.putBoolean(getResources().getString(R.string.splash_flag_value), true);
					// commit writes synchronously, so the flag is saved before this activity
					// finishes.
					mEditorSplash.commit();
					Intent mIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
			
			cancel.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mDialog.cancel();
					SharedPreferences mSharedPreferenceSplash = getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
					Editor mEditorSplash = mSharedPreferenceSplash.edit();
					// Storing false makes onResume of any later instance jump straight to the home
					// screen.
					mEditorSplash.putBoolean(getResources().getString(R.string.splash_flag_value), false);
					mEditorSplash.commit();
					Intent mIntent = new Intent(SplashActivity.this, HomeScreenActivity.class);
					startActivity(mIntent);
					finish();
				}
			});
			
		}
	});
	
	MyButtonTradeGothicRegular mButtonNext = (MyButtonTradeGothicRegular) findViewById(R.id.button_alert_setup);
	mButtonNext.setOnClickListener(new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			// Leaves for alert setup without touching the stored flag.
			Intent mIntent = new Intent(SplashActivity.this, SplashAlertActivity.class);
			startActivity(mIntent);
			finish();
		}
	});

	ListView mListView = (ListView) findViewById(R.id.main_devicesListview);
	deviceAdapter = new DeviceAdapter();
	mListView.setAdapter(deviceAdapter);
	mListView.setOnItemClickListener(mDeviceClickListener);

	// With an empty list and no connection up or pending, a scan starts at once; otherwise the
	// current device address is added so its row shows the connection state. A non-empty list,
	// kept from an earlier instance, is left as is.
	if (deviceList.isEmpty())
	{
		if (DemoApplication.mConnectionState != DemoApplication.STATE_CONNECTED && DemoApplication.mConnectionState != DemoApplication.STATE_CONNECTING)
		{
			scanLeDevice(true);
		}
		else
		{
			deviceList.add(DemoApplication.mBluetoothDevice);
		}
	}
}

  /**
   * With true, shows a cancelable scan dialog, posts a stop task for SCAN_PERIOD later, then
   * starts the scan; each such call posts its own stop task. With false, it dismisses the current
   * dialog and stops scanning at once.
   */
  private synchronized void scanLeDevice(final boolean enable)
  {
    if (enable)
    {
      // The stop task dismisses this scan dialog only, not a connecting dialog shown later.
      final ProgressDialog scanDialog = mProcessDialog = ProgressDialog.show(this, "Please wait...", "Looking for watches...", true, true);
   
      mHandlers.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            if (scanDialog != null)
            {
              scanDialog.dismiss();
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
          // Runs even if the user already cancelled the dialog, so the scan still ends after
          // SCAN_PERIOD.
          mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
      }, SCAN_PERIOD);

      mBluetoothAdapter.startLeScan(mLeScanCallback);
    }
    else
    {
      if (mProcessDialog != null)
      {
        mProcessDialog.dismiss();
      }
      // Stopping early here does not remove the posted stop task, which still runs later.
      mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
  }

private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener()
{

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // position indexes the same static list the adapter displays.
    final String device = deviceList.get(position);
    // Also taken while connecting: stops scanning, shows the connecting dialog, records the chosen
    // address and prunes the list to it.
    if (DemoApplication.mConnectionState != DemoApplication.STATE_CONNECTED)
    {
      scanLeDevice(false);
      mProcessDialog = ProgressDialog.show(SplashActivity.this, "Please wait...", "Connecting...", true, true);
      DemoApplication.mBluetoothDevice = device;
      int NumDevices = deviceAdapter.getCount();
      // Walks backward so a removal does not shift indexes still to visit; with [A,B,C] and B
      // chosen, i=2 removes C, i=1 keeps B, i=0 removes A, leaving [B].
      for (int i = (NumDevices - 1); i >= 0; i--)
      {
        if (!deviceList.get(i).equals(DemoApplication.mBluetoothDevice))
        {
          deviceList.remove(i);
        }
      }
      deviceAdapter.notifyDataSetChanged();
      mBluetoothLeService.connect(DemoApplication.mBluetoothDevice, true);
    }
    else
    {
      // When connected, only a tap on the connected device's row acts, disconnecting and clearing
      // the stored address and the list; taps on other rows do nothing.
      if (device.equals(DemoApplication.mBluetoothDevice))
      {
        mBluetoothLeService.disconnect();
        DemoApplication.mBluetoothDevice = null;
        deviceAdapter.clear();
        deviceAdapter.notifyDataSetChanged();
      }
    }
  }

};

// ****************** Device Scan callback ***********************

private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback()
{

  @Override
  public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord)
  {
    // The scan callback may arrive off the main thread; posting keeps list edits and adapter
    // notifications on the UI thread.
    runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        if (device != null)
        {
          String name = device.getName();
          // A device without a name gives a null name; the resulting exception is caught and that
          // device is skipped.
          try
          {
            // Only devices advertising exactly this name are listed.
            if (name.equals("Geneva BLE Watch"))
            {

              String DeviceAddress = device.getAddress();
              boolean DevicePresent = false;
              // A scan reports the same device many times, so this check keeps each address at
              // most once.
              for (int i = 0; i < deviceList.size(); i++)
              {
                if (deviceList.get(i).equals(DeviceAddress))
                {
                  DevicePresent = true;
                }
              }
              if (!DevicePresent)
              {
                deviceList.add(DeviceAddress);
              }
              // Runs even when nothing was added, refreshing rows and height.
              deviceAdapter.notifyDataSetChanged();

            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

        }

      }
    });
  }

};

//**************** Dev Adapter *********************************

public class DeviceAdapter extends BaseAdapter
{
  /**
   * Reassigned on every getView call, so it only refers to the row being bound.
   */
  ViewHolder mViewHolder;

  @Override
  public int getCount()
  {
    return deviceList.size();
    
  }

  public void clear()
  {
    // Empties the shared static list itself, not a copy.
    deviceList.clear();
  }

  @Override
  public Object getItem(int position)
  {
    return deviceList.get(position);
  }

  @Override
  public void notifyDataSetChanged()
  {
    // The override also resizes the list, so its height follows the item count after every change.
    super.notifyDataSetChanged();
    ChangeAdapterSize();
    
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void ChangeAdapterSize()
  {
    // Height is item count × 106 dp in pixels; two devices at density 2.0 give ceil(2 × 106 × 2) =
    // 424 px, and an empty list gives 0. The cast requires a RelativeLayout parent.
    final float scale = getResources().getDisplayMetrics().density;
    ListView mListView = (ListView) findViewById(R.id.main_devicesListview);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
    layoutParams.height = (int) Math.ceil(deviceList.size() * 106.0f * scale);
    mListView.setLayoutParams(layoutParams);
  }

  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (getCount() == 0) return null;
    // A recycled row already carries its holder in its tag, so lookups happen only when a row is
    // inflated.
    if (convertView == null)
    {
      mViewHolder = new ViewHolder();
      convertView = getLayoutInflater().inflate(R.layout.device_element, null);
      mViewHolder.mTextViewName = (MyTextViewTradeGothicRegular) convertView.findViewById(R.id.name);
      mViewHolder.mTextViewConnected = (MyTextViewTradeGothicRegular) convertView.findViewById(R.id.pairedtxt);
      mViewHolder.mImageViewConnectedImage = (ImageView) convertView.findViewById(R.id.paired);
      mViewHolder.mButtonConnectDisconnect = (MyTextViewTradeGothicRegular) convertView.findViewById(R.id.btnConnectDisconnect);
      convertView.setTag(mViewHolder);
    }
    else
    {
      mViewHolder = (ViewHolder) convertView.getTag();
    }

    ChangeAdapterSize();

    String DeviceAddress = deviceList.get(position);
    // Every row shows this fixed label; the address serves only to match the stored device.
    mViewHolder.mTextViewName.setText("KC Connect");
    // Only the row whose address equals the stored device shows CONNECTING or DISCONNECT; while
    // disconnected every row offers CONNECT. Other states change nothing, so a recycled row keeps
    // its earlier text.
    switch (DemoApplication.mConnectionState)
    {
    case DemoApplication.STATE_DISCONNECTED:
      mViewHolder.mButtonConnectDisconnect.setText("CONNECT >");
      mViewHolder.mTextViewConnected.setVisibility(View.INVISIBLE);
      mViewHolder.mImageViewConnectedImage.setVisibility(View.INVISIBLE);
      break;
    case DemoApplication.STATE_CONNECTING:
      if (DeviceAddress.equals(DemoApplication.mBluetoothDevice))
      {
        mViewHolder.mButtonConnectDisconnect.setText("CONNECTING >");
        mViewHolder.mTextViewConnected.setVisibility(View.INVISIBLE);
        mViewHolder.mImageViewConnectedImage.setVisibility(View.INVISIBLE);
      }
      else
      {
        mViewHolder.mButtonConnectDisconnect.setText("CONNECT >");
        mViewHolder.mTextViewConnected.setVisibility(View.INVISIBLE);
        mViewHolder.mImageViewConnectedImage.setVisibility(View.INVISIBLE);
      }
      break;
    case DemoApplication.STATE_CONNECTED:
      if (DeviceAddress.equals(DemoApplication.mBluetoothDevice))
      {
        mViewHolder.mButtonConnectDisconnect.setText("DISCONNECT >");
        mViewHolder.mTextViewConnected.setVisibility(View.VISIBLE);
        mViewHolder.mImageViewConnectedImage.setVisibility(View.VISIBLE);
      }
      else
      {
        mViewHolder.mButtonConnectDisconnect.setText("CONNECT >");
        mViewHolder.mTextViewConnected.setVisibility(View.INVISIBLE);
        mViewHolder.mImageViewConnectedImage.setVisibility(View.INVISIBLE);
      }
      break;
    default:
    }

    return convertView;
  }

}

//****************** Blue tooth Service callback ****************************************************

@Override
public void connected()
{
  // The connecting dialog stays up for SCAN_PERIOD after the connection before being dismissed and
  // the rows refreshed.
  mHandlers.postDelayed(new Runnable()
  {
    @Override
    public void run()
    {
      if (mProcessDialog != null && mProcessDialog.isShowing())
      {
        mProcessDialog.dismiss();
      }
      deviceAdapter.notifyDataSetChanged();
    }
  }, SCAN_PERIOD);
  
  // Adds the current device when the list is empty, so it is listed even if this screen never
  // scanned for it.
  if (deviceList.isEmpty())
  {
    if (DemoApplication.mConnectionState == DemoApplication.STATE_CONNECTED || DemoApplication.mConnectionState == DemoApplication.STATE_CONNECTING)
    {
      deviceList.add(DemoApplication.mBluetoothDevice);
    }
  }
  deviceAdapter.notifyDataSetChanged();
}

@Override
public void connecting()
{
  // Same seeding as connected, so a pending connection appears as a CONNECTING row.
  if (deviceList.isEmpty())
  {
    if (DemoApplication.mConnectionState == DemoApplication.STATE_CONNECTED || DemoApplication.mConnectionState == DemoApplication.STATE_CONNECTING)
    {
      deviceList.add(DemoApplication.mBluetoothDevice);
    }
  }
  deviceAdapter.notifyDataSetChanged();
}

@Override
public void disconnect()
{
  if (mProcessDialog != null)
  {
    mProcessDialog.dismiss();
  }
  try
  {
    // deviceAdapter is null until onCreate assigns it; the list is cleared only when it has
    // entries.
    if (deviceAdapter != null && deviceAdapter.getCount() > 0)
    {
      deviceList.clear();
      deviceAdapter.notifyDataSetChanged();
    }
  }
  catch (Exception e)
  {
    e.printStackTrace();
  }
}

@Override
protected void onResume()
{
	super.onResume();
	SharedPreferences mSharedPreferenceSplash = getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
	// Defaults to true, so without a stored value this screen stays; only a stored false from
	// Cancel skips to the home screen.
	boolean mBooleanSplashFlag = mSharedPreferenceSplash.getBoolean(getResources().getString(R.string.splash_flag_value), true);
	if (mBooleanSplashFlag == false)
	{
		Intent mIntent = new Intent(this, HomeScreenActivity.class);
		startActivity(mIntent);
		finish();
	}
}

//********************************* View Holder ***************
  class ViewHolder{
	  MyTextViewTradeGothicRegular mTextViewName;
	  MyTextViewTradeGothicRegular mTextViewConnected;
	  ImageView mImageViewConnectedImage;
	  /**
	   * A text view showing the CONNECT, CONNECTING or DISCONNECT label set in getView.
	   */
	  MyTextViewTradeGothicRegular mButtonConnectDisconnect;
	  
  };

}
