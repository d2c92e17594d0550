package com.midato.android.activity;

/**
 * Names of the shared preference files the screens share.
 */
public class Tags {
	// Holds the splash flag (R.string.splash_flag_value) that Splash and SplashActivity read.
	public static final String SHARED_PREFERENCE_SPLASH = "splash_preference";
	// Holds the first-run flag (R.string.flag_value) that HomeScreenActivity reads.
	public static final String SHARED_PREFERENCE_FIRST_TIME = "first_time_preference";
}
