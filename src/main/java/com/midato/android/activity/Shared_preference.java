package com.midato.android.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values shared between screens and receivers, such as "cam_status", which the camera
 * screen sets while it is in front and DevCameraReceiver reads.
 */
public class Shared_preference {
	private static final String PREFERENCE_NAME = "shared_preference";

	SharedPreferences mSharedPreferences;

	public Shared_preference(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns the stored string, or "" when the key was never set.
	 */
	public String getPrefrence(Context context, String key) {
		return mSharedPreferences.getString(key, "");
	}

	public void setPrefrence(Context context, String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
