package com.midato.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.midato.android.R;
import com.midato.android.tool.Tool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's own camera: a preview and a button that takes a picture. While it is in front it holds
 * the camera, keeps "cam_status" set so that DevCameraReceiver sends the watch's camera button
 * here as a capture broadcast, and takes a picture on that broadcast.
 */
public class CustomCameraActivity extends Activity implements SurfaceHolder.Callback {
	public static final String ACTION_CAPTURE = "com.android.captureImageForPhone";
	private static final String TAG = "CustomCamera";

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private boolean mSurfaceReady = false;
	private Shared_preference mPreference;

	private final BroadcastReceiver mCaptureReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			takePicture();
		}
	};

	// Saves each picture as a JPEG and adds it to MediaStore, where the home tiles find it.
	private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			dir.mkdirs();
			File picture = new File(dir, "IMG_" + Tool.getTime("yyyyMMdd_HHmmss_SSS") + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(picture);
				out.write(data);
				out.close();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, picture.getAbsolutePath());
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (IOException e) {
				Log.e(TAG, "Picture not saved", e);
			}
			// Taking a picture stops the preview.
			camera.startPreview();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_camera);
		mPreference = new Shared_preference(this);
		mHolder = ((SurfaceView) findViewById(R.id.camera_preview)).getHolder();
		mHolder.addCallback(this);
		findViewById(R.id.take_picture).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		if (mSurfaceReady)
			startPreview();
		mPreference.setPrefrence(this, "cam_status", "open");
		registerReceiver(mCaptureReceiver, new IntentFilter(ACTION_CAPTURE));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(mCaptureReceiver);
		mPreference.setPrefrence(this, "cam_status", "");
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		if (mCamera == null)
			return;
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "Preview not started", e);
		}
	}

	private void takePicture() {
		if (mCamera != null)
			mCamera.takePicture(null, null, mJpegCallback);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null)
			mCamera.stopPreview();
	}
}
