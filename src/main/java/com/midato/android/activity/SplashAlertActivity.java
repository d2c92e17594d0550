package com.midato.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.midato.android.R;

/**
 * The setup's alert step, after the connect step: the SMS alert switch, and a button that ends
 * the setup at the home screen.
 */
public class SplashAlertActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_alert_watch);
		MainActivity1.bindSmsSwitch((CompoundButton) findViewById(R.id.main_alert_newsmsmmsonoff));
		findViewById(R.id.button_alert_control_setup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashAlertActivity.this, HomeScreenActivity.class));
				finish();
			}
		});
	}
}
