/*
 * Drives the app's reactions to watch button presses and checks what results: which screen starts,
 * which media keys AudioManager dispatches, which pictures reach the media store, and how the
 * find-phone screen rings and vibrates. A press is simulated by sending the BL_COMMAND broadcast
 * with a CommandValue and then running the main looper, so receivers have finished before anything
 * is asserted. Button actions are saved beforehand in the "control" preferences under C1 to C3.
 * Two custom shadows support the find-phone tests: one records which sound streams are still
 * playing, and the other holds the vibrator call until the test releases it.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.os.VibrationAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.midato.android.FakeMediaStore;
import com.midato.android.R;
import com.midato.android.bluebooth.BluetoothLeService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemVibrator;

/** Jobs 11 to 13: the watch's buttons, the camera screen and find phone. */
@RunWith(RobolectricTestRunner.class)
public class WatchButtonsTest {
	private Application app;
	private AudioManager audio;

	/**
	 * Robolectric gives each test a new application, so saved button actions and started screens
	 * do not carry over from one test to the next.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	}

	private void assign(String button, String action) {
		// commit writes synchronously, so the value is already stored when the next press is
		// handled.
		app.getSharedPreferences("control", Context.MODE_PRIVATE).edit().putString(button, action)
				.commit();
	}

	/** The watch's button press, as BluetoothLeService broadcasts it. */
	private void press(int commandValue) {
		app.sendBroadcast(new Intent(BluetoothLeService.BL_COMMAND).putExtra("CommandValue",
				commandValue));
		// The broadcast is only queued on the main looper; without idle the receiver would not
		// have run yet when the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStartedScreen() {
		// Each call takes the next started intent off Robolectric's queue, so two calls read two
		// different screens, and the result is null once none is left.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	private List<String> mediaKeys() {
		List<String> keys = new ArrayList<String>();
		// Each dispatched event becomes text such as "down 85" or "up 85", using its key code, so
		// whole sequences can be compared as lists.
		for (KeyEvent event : shadowOf(audio).getDispatchedMediaKeyEvents())
			keys.add((event.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ")
					+ event.getKeyCode());
		return keys;
	}

	/**
	 * Builds the expected sequence as a down and an up for each key in turn; for example
	 * pressed(126, 87) gives down 126, up 126, down 87, up 87.
	 */
	private static List<String> pressed(int... keyCodes) {
		List<String> keys = new ArrayList<String>();
		for (int keyCode : keyCodes) {
			keys.add("down " + keyCode);
			keys.add("up " + keyCode);
		}
		return keys;
	}

	@Test
	public void eachButtonRunsItsSavedAction() {
		assign("C1", "Find Phone");
		assign("C2", "Play/Pause Music");
		assign("C3", "Next Song");
		press(176);
		// The test relies on values 176, 177 and 178 reaching the actions saved under C1, C2 and
		// C3.
		assertEquals(Find_watch_dialog.class.getName(), nextStartedScreen());
		press(177);
		assertEquals(pressed(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), mediaKeys());

		// The dispatched keys are cleared so that the next assertion sees only the keys sent by
		// the next press.
		shadowOf(audio).clearDispatchedMediaKeyEvents();
		press(178);
		// With no music active, Next Song is expected to send PLAY before NEXT; once music is
		// marked active below, NEXT is expected alone.
		assertEquals(pressed(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_NEXT), mediaKeys());
		shadowOf(audio).clearDispatchedMediaKeyEvents();
		shadowOf(audio).setIsMusicActive(true);
		press(178);
		assertEquals(pressed(KeyEvent.KEYCODE_MEDIA_NEXT), mediaKeys());
	}

	@Test
	public void unsetButtonAndUnknownValueDoNothing() {
		// This press comes before any action is saved; 200 and 0 are then sent as values that
		// match no button.
		press(176);
		assign("C1", "Find Phone");
		press(200);
		press(0);
		assertNull(nextStartedScreen());
		assertTrue(mediaKeys().isEmpty());
	}

	@Test
	public void cameraButtonOpensCameraThenTakesPictures() throws Exception {
		assign("C2", "Camera");
		press(177);
		// While the camera screen is closed, the Camera action opens it.
		assertEquals(CustomCameraActivity.class.getName(), nextStartedScreen());

		// The fake media store is installed before the camera screen is built, so each saved
		// picture shows up as a row in media.rows.
		FakeMediaStore media = FakeMediaStore.install();
		ActivityController<CustomCameraActivity> camera = Robolectric
				.buildActivity(CustomCameraActivity.class).setup();
		Shared_preference preference = new Shared_preference(app);
		// A non-empty cam_status marks the camera screen as open, and the same button is then
		// expected to take a picture instead of opening a screen.
		assertFalse(preference.getPrefrence(app, "cam_status").isEmpty());
		press(177);
		assertNull("a picture is taken, no screen opened", nextStartedScreen());
		assertEquals(1, media.rows.size());
		// The DATA column holds the picture's file path, so the test can check that the file was
		// written.
		File picture = new File(media.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
		assertTrue(picture.exists());
		assertEquals("image/jpeg", media.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));

		camera.get().findViewById(R.id.take_picture).performClick();
		assertEquals(2, media.rows.size());

		// Pausing is expected to clear cam_status; the click after it must add no third row.
		camera.pause();
		assertEquals("", preference.getPrefrence(app, "cam_status"));
		camera.get().findViewById(R.id.take_picture).performClick();
		assertEquals("the camera is released", 2, media.rows.size());
	}

	/** Robolectric's SoundPool, which also notes which streams are stopped. */
	@Implements(SoundPool.class)
	public static class StoppingSoundPool extends ShadowSoundPool {
		/**
		 * Stream ids handed out by _play are kept here until pause, stop or autoPause removes
		 * them, so the test can tell whether the ring tone is still playing.
		 */
		final List<Integer> playing = new ArrayList<Integer>();

		@Override
		@Implementation
		protected int _play(int soundId, float left, float right, int priority, int loop,
				float rate, int playerIId) {
			int stream = super._play(soundId, left, right, priority, loop, rate, playerIId);
			playing.add(stream);
			return stream;
		}

		@Implementation
		public void pause(int streamId) {
			// Integer.valueOf makes the call remove(Object), which removes the stream id itself;
			// with a plain int it would remove the entry at that index.
			playing.remove(Integer.valueOf(streamId));
		}

		@Implementation
		public void stop(int streamId) {
			playing.remove(Integer.valueOf(streamId));
		}

		@Implementation
		public void autoPause() {
			playing.clear();
		}
	}

	@Test
	@Config(shadows = StoppingSoundPool.class)
	public void findPhoneRingsAndVibratesUntilFoundOr15Seconds() throws Exception {
		Find_watch_dialog dialog = Robolectric.buildActivity(Find_watch_dialog.class).setup().get();
		Vibrator vibrator = (Vibrator) dialog.getSystemService(Context.VIBRATOR_SERVICE);
		// The tone is loaded and played on the ringing thread, so the test polls against a 10 s
		// wall-clock limit rather than idling the looper.
		long end = System.currentTimeMillis() + 10000;
		while (!shadowOf(dialog.sp).wasResourcePlayed(R.raw.ringing)
				&& System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Until the thread has loaded the tone, the notify call throws and the loop tries
			// again after 20 ms.
			try {
				// the ringing thread loads the tone, then plays it once loaded
				shadowOf(dialog.sp).notifyResourceLoaded(R.raw.ringing, true);
			} catch (IllegalArgumentException notLoadedYet) {
			}
		}
		assertTrue(shadowOf(dialog.sp).wasResourcePlayed(R.raw.ringing));
		assertTrue(shadowOf(vibrator).isVibrating());

		StoppingSoundPool sound = Shadow.extract(dialog.sp);
		assertEquals(1, sound.playing.size());

		// FOUND IT is expected to stop the tone and the vibration and to close the screen.
		dialog.findViewById(R.id.you_find_btn_single).performClick();
		assertTrue("the tone is stopped", sound.playing.isEmpty());
		assertFalse(shadowOf(vibrator).isVibrating());
		assertTrue(dialog.isFinishing());

		ActivityController<Find_watch_dialog> left = Robolectric
				.buildActivity(Find_watch_dialog.class).setup();
		// The looper's clock is advanced without waiting; the screen must still be open after 14 s
		// and must close once the 15th second passes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertFalse(left.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(left.get().isFinishing());
		left.destroy();
	}

	/**
	 * Robolectric's vibrator, holding each start, even when interrupted, until the test lets it go
	 * (at most 1 s).
	 */
	@Implements(className = "android.os.SystemVibrator")
	public static class HeldVibrator extends ShadowSystemVibrator {
		/**
		 * Both latches are static and count down from 1: starting opens as soon as vibrate is
		 * entered, and letGo opens when the test releases the call.
		 */
		static final CountDownLatch starting = new CountDownLatch(1), letGo = new CountDownLatch(1);

		@Implementation
		protected void vibrate(int uid, String opPkg, VibrationEffect effect, String reason,
				VibrationAttributes attributes) {
			starting.countDown();
			boolean interrupted = false;
			// The 1 s limit keeps the calling thread from being held for ever if the test never
			// counts down letGo.
			long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
			while (letGo.getCount() > 0 && System.nanoTime() < end)
				try {
					letGo.await(end - System.nanoTime(), TimeUnit.NANOSECONDS);
				} catch (InterruptedException e) {
					// An interrupt does not end the hold; it is only noted so the thread keeps
					// waiting for letGo.
					interrupted = true;
				}
			// The interrupt flag is set again, so the calling thread still sees the interrupt
			// after the vibration is recorded.
			if (interrupted)
				Thread.currentThread().interrupt();
			super.vibrate(uid, opPkg, (Object) effect, reason, (Object) attributes);
		}
	}

	@Test
	@Config(shadows = HeldVibrator.class)
	public void foundItWhileTheVibratorStartsLeavesItStill() throws Exception {
		Find_watch_dialog dialog = Robolectric.buildActivity(Find_watch_dialog.class).setup().get();
		// The thread is taken before the click, because the dialog may change t once FOUND IT is
		// pressed.
		Thread ringing = dialog.t;
		// Waits until the ringing thread is inside vibrate, so the click happens while a vibration
		// is starting.
		assertTrue(HeldVibrator.starting.await(10, TimeUnit.SECONDS));
		dialog.findViewById(R.id.you_find_btn_single).performClick();
		HeldVibrator.letGo.countDown();
		ringing.join(10000);
		// The vibration recorded after letGo is released must not be left running once FOUND IT
		// has been handled.
		assertFalse("no vibration starts after FOUND IT",
				shadowOf((Vibrator) dialog.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
	}
}
