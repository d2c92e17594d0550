/*
 * Shows an intro screen whose button leads to SplashActivity and a skip link that opens a dialog
 * which cannot be cancelled. Both dialog buttons store a boolean under the splash_flag_value key
 * in the Tags.SHARED_PREFERENCE_SPLASH preferences and go to the home screen: OK stores true,
 * Cancel stores false. onResume reads that value, defaulting to true, and goes straight to the
 * home screen when it is false.
 */
package com.midato.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.midato.android.R;
import com.midato.android.tool.MyButtonTradeGothicRegular;
import com.midato.android.tool.MyTextViewTradeGothicBold;

public class Splash extends Activity {
	// Shared preference
	// Stores whether the splash screen should be shown.
	SharedPreferences mSharedPreferenceSplash;
	SharedPreferences.Editor mEditorSplash;

	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Kept so the click listener below can build its intent, where this would be the listener.
		context = this;
		MyButtonTradeGothicRegular splash_get_connected_btn = (MyButtonTradeGothicRegular) findViewById(R.id.splash_get_connected_btn);
		splash_get_connected_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context,
						SplashActivity.class);
				startActivity(mIntent);
				// Finishing here means Back from SplashActivity does not return to this screen.
				finish();

			}
		});
		MyTextViewTradeGothicBold splash_skip_intro_txt = (MyTextViewTradeGothicBold) findViewById(R.id.splash_skip_intro_txt);
		splash_skip_intro_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog mDialog = new Dialog(Splash.this);
				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// Back and outside touches cannot dismiss the dialog, so one of its two buttons
				// must be pressed.
				mDialog.setCancelable(false);
				mDialog.setContentView(R.layout.splash_dialog);
				mDialog.show();

				
				MyButtonTradeGothicRegular okButton = (MyButtonTradeGothicRegular) mDialog
						.findViewById(R.id.splash_dialog_okbutton);
				okButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.cancel();
						mSharedPreferenceSplash = getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
						mEditorSplash = mSharedPreferenceSplash.edit();
						mEditorSplash.putBoolean(getResources().getString(R.string.splash_flag_value), true);
						// commit writes the value before finish, so the next onResume of this
						// screen sees it.
						mEditorSplash.commit();
						Intent mIntent = new Intent(Splash.this,HomeScreenActivity.class);
						startActivity(mIntent);
						finish();
					}
				});

				MyButtonTradeGothicRegular cancelButton = (MyButtonTradeGothicRegular) mDialog
						.findViewById(R.id.splash_dialog_cancelbutton);
				
				cancelButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.cancel();
						mSharedPreferenceSplash = getSharedPreferences(Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
						mEditorSplash = mSharedPreferenceSplash.edit();
						// A stored false makes every later onResume skip straight to the home
						// screen.
						mEditorSplash.putBoolean(getResources().getString(R.string.splash_flag_value), false);
						mEditorSplash.commit();
						Intent mIntent = new Intent(Splash.this,HomeScreenActivity.class);
						startActivity(mIntent);
						finish();

					}
				});
								
			}
		});

	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Opening shared preference to read the information.
		mSharedPreferenceSplash = getSharedPreferences(
				Tags.SHARED_PREFERENCE_SPLASH, Context.MODE_PRIVATE);
		
		// When nothing has been stored yet, the default true keeps this screen showing.
		boolean mBooleanSplashFlag = mSharedPreferenceSplash.getBoolean(
				getResources()
						.getString(R.string.splash_flag_value), true);

		// Runs on every resume, including the first one after onCreate.
		if (!mBooleanSplashFlag) {

			Intent mIntent = new Intent(Splash.this,
					HomeScreenActivity.class);
			startActivity(mIntent);
			finish();
		}
	}

}
