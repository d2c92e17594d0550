/*
 * Turns a command value carried by the intent into an action chosen in the "control" preferences.
 * Values 176, 177 and 178 read keys C1, C2 and C3, and the stored label picks camera, play/pause,
 * find phone or next song. Any other value leaves "Off", which matches no label, so nothing
 * happens. Each media action sends a key-down and key-up pair through AudioManager.
 */
package com.midato.android.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;

public class DevCameraReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedata = context.getSharedPreferences("control",
				Context.MODE_PRIVATE);
		// A missing extra gives 0, which selects no action.
		int commandvalue = intent.getIntExtra("CommandValue", 0);
		String CommandString = "Off";
		if (commandvalue == 176) {
			// An unset key yields "default", which matches no label below.
			CommandString = sharedata.getString("C1", "default");
		} else if (commandvalue == 177) {
			CommandString = sharedata.getString("C2", "default");
		} else if (commandvalue == 178) {
			CommandString = sharedata.getString("C3", "default");
		}

		// Labels must match exactly, including case and spacing.
		if (CommandString.equals("Camera"))
			CommandCamera(context);
		else if (CommandString.equals("Play/Pause Music"))
			CommandPlayPauseMusic(context);
		else if (CommandString.equals("Find Phone"))
			CommandFindPhone(context);
		else if (CommandString.equals("Next Song"))
			CommandNextSong(context);
	}

	/**
	 * function to find phone from watch start separate class
	 * {@link Find_watch_dialog} and pop up start
	 * 
	 * @param context
	 */
	public void CommandFindPhone(Context context) {
		Intent mIntent = new Intent(context,Find_watch_dialog.class);
		// NEW_TASK is required because the activity is started from a receiver's context rather
		// than an activity.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	/**
	 * function to play/pause any music active on device
	 * 
	 * @param context
	 */
	public void CommandPlayPauseMusic(Context context) {
		AudioManager mAudioManager = (AudioManager) context
				.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		// The down event is stamped one millisecond before now and the up event one millisecond
		// later. For example, uptime 5000 gives down at 4999 and up at 5000.
		long eventtime = SystemClock.uptimeMillis() - 1;
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime,
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		mAudioManager.dispatchMediaKeyEvent(downEvent);

		eventtime++;
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0);
		mAudioManager.dispatchMediaKeyEvent(upEvent);

	}

	/**
	 * function to play next song or start playing music
	 * 
	 * @param context
	 */
	public void CommandNextSong(Context context) {
		AudioManager mAudioManager = (AudioManager) context
				.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
		// When nothing is playing, PLAY is sent first. The NEXT pair below is always sent.
		if (!mAudioManager.isMusicActive()) {
			long eventtime = SystemClock.uptimeMillis() - 1;
			KeyEvent downEvent = new KeyEvent(eventtime, eventtime,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY, 0);
			mAudioManager.dispatchMediaKeyEvent(downEvent);

			eventtime++;
			KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_MEDIA_PLAY, 0);
			mAudioManager.dispatchMediaKeyEvent(upEvent);
		}

		long eventtime = SystemClock.uptimeMillis() - 1;
		KeyEvent downEvent = new KeyEvent(eventtime, eventtime,
				KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		mAudioManager.dispatchMediaKeyEvent(downEvent);

		eventtime++;
		KeyEvent upEvent = new KeyEvent(eventtime, eventtime, KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_MEDIA_NEXT, 0);
		mAudioManager.dispatchMediaKeyEvent(upEvent);
	}

	/**
	 * function to open camera or capture image from camera
	 * 
	 * @param context
	 */
	public void CommandCamera(Context context) {
		KeyguardManager myKeyManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);

		// Does nothing while the keyguard restricts input, such as on a locked screen.
		if (!myKeyManager.inKeyguardRestrictedInputMode()) {
			Shared_preference preference = new Shared_preference(context);

			// An empty "cam_status" opens CustomCameraActivity. Any other value broadcasts a
			// capture action instead of opening the activity.
			if (preference.getPrefrence(context, "cam_status").equals("")) {
				Intent oIntentCamera = new Intent(context,
						CustomCameraActivity.class);
				oIntentCamera.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(oIntentCamera);
			} else {

				Intent intent_capture = new Intent();
				intent_capture
						.setAction("com.android.captureImageForPhone");
				context.sendBroadcast(intent_capture);

			}
		}
	}
}
