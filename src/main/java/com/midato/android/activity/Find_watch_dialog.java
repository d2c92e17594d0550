/*
 * Shows a dialog that rings and vibrates the phone. A background thread restarts vibration and
 * loads and plays a ringing sound every two seconds while ring_play is true. The button, onDestroy
 * and a 15-second timer all end it through alertOffPhone, which runs under the instance lock
 * shared with the ringing thread.
 */
package com.midato.android.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;

import com.midato.android.R;

/**
 * custom pop up screen to find phone from watch
 * 
 *
 */
public class Find_watch_dialog extends Activity {
	Button you_find_btn_single;
	MediaPlayer player = new MediaPlayer();
	Vibrator mVibrator;
	boolean ring_play = true;
	SoundPool sp;
	Thread t;
	int count = 0;
	int sound_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_watch_dialog);

		setFinishOnTouchOutside(false);
		// The pool plays at most one stream at a time on the notification stream.
		sp = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);

		try {
			// After 15000 ms the activity finishes, and onDestroy then stops the alert.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();

				}
			}, 15000);
		} catch (Exception ex) {
			System.out.println("Main thread error " + ex);
		}
		
		/**
		 * thread to start sound and vibration for specific interval
		 * 
		 */
		t = new Thread() {

			@Override
			public void run() {
				while (ring_play) {
					// Runs under the same lock as alertOffPhone, so a stop can't fall between fetching
					// the vibrator and starting it, and no pass starts after the stop.
					synchronized (Find_watch_dialog.this) {
						if (!ring_play)
							break;
						mVibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
						// Off 1000 ms, on 1500 ms, off 0 ms. Repeat index 0 loops the whole
						// pattern until it is cancelled.
						long[] pattern = { 1000, 1500, 0 };
						mVibrator.vibrate(pattern, 0);

						// The sound is loaded again on every pass, and playback starts in the
						// load-complete listener because the sample can't play before it has
						// loaded. Loop 1 plays it twice.
						final int sound_id = sp.load(Find_watch_dialog.this, R.raw.ringing, 10);
						sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								try {
									sp.play(sound_id, 10, 10, 10, 1, 1.0f);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
					try {
						// An interrupt from alertOffPhone ends this sleep early.
						Thread.sleep(2000);
					} catch (InterruptedException e) {

						System.out.println("Thread Sleep Error");
					}

					if (count < 6)
						continue;
					ring_play = false;

					try {
						mVibrator.cancel();
						mVibrator = null;
						sp.stop(sound_id);

					} catch (Exception ex) {
						sp.stop(sound_id);
						System.out.println("Vibration Forcefully stopped: "
								+ ex);

						alertOffPhone();
						break;
					}
					alertOffPhone();
					break;

				}

			}
		};
		t.start();

		you_find_btn_single = (Button) findViewById(R.id.you_find_btn_single);
		you_find_btn_single.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertOffPhone();
				finish();
			}
		});
	}

	
	/**
	 * The alert is stopped before the SoundPool and MediaPlayer are released.
	 */
	protected void onDestroy() {
		alertOffPhone();
		sp.release();
		player.release();
		super.onDestroy();
	}

	/**
	 * function stop loops start
	 * 
	 */
	private synchronized void alertOffPhone() {

		// Clearing the flag ends the loop. Once the dialog is dismissed and then destroyed, a
		// later call finds t or mVibrator null, and the catch absorbs that.
		ring_play = false;
		try {
			sp.autoPause();
			t.interrupt();
			t = null;
			mVibrator.cancel();
			mVibrator = null;
		} catch (Exception e) {
			System.out.println("Ringing forcefully Stopped");
		}
	}
}
