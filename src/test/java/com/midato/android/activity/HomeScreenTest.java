/*
 * Drives HomeScreenActivity in three ways. Its two picture tiles are filled from images put into a
 * fake media store. Its tiles and drawer rows must each start a given screen or action with the
 * right "menuclick" extra. Horizontal swipes are sent as touch events. Images are real PNG files
 * in the cache directory, so decoding runs for real under native graphics, and each test builds
 * its activity anew with setupActivity.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.midato.android.FakeMediaStore;
import com.midato.android.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Job 5: the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	/**
	 * Writes a blank PNG of the given size and registers its path in the DATA column, the column
	 * the media query reads file paths from.
	 */
	private static void addImage(FakeMediaStore media, String name, int width, int height)
			throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * The cast fails if the tile holds anything other than a BitmapDrawable.
	 */
	private static Bitmap shown(HomeScreenActivity home, int tile) {
		return ((BitmapDrawable) ((ImageView) home.findViewById(tile)).getDrawable()).getBitmap();
	}

	@Test
	public void tilesShowTheTwoNewestImagesUpright() throws Exception {
		FakeMediaStore media = FakeMediaStore.install();
		// A 40x80 portrait and an 80x40 landscape image both end up 20x40 on the tiles. So the
		// landscape one is turned upright, and each is shown at half its upright size.
		addImage(media, "older.png", 40, 80);
		addImage(media, "newest.png", 80, 40);
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		Bitmap photo = shown(home, R.id.myphotos);
		assertEquals("landscape turned", 20, photo.getWidth());
		assertEquals(40, photo.getHeight());
		Bitmap camera = shown(home, R.id.camera);
		assertEquals(20, camera.getWidth());
		assertEquals(40, camera.getHeight());

		// Plain text under a .jpg name becomes the newest image. Rebuilding the activity shows the
		// camera tile keeps a bitmap 40 high from an earlier image, rather than the activity
		// failing or the tile being emptied.
		File broken = new File(RuntimeEnvironment.getApplication().getCacheDir(), "broken.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not an image".getBytes());
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, broken.getAbsolutePath());
		media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		home = Robolectric.setupActivity(HomeScreenActivity.class);
		assertEquals("an undecodable newest image leaves its tile as it was", 40,
				shown(home, R.id.camera).getHeight());
	}

	/**
	 * getNextStartedActivity consumes the intent, so each call checks only the one its own click
	 * started. The intent is matched by target class when screen is given and by action otherwise.
	 * The menuclick extra must equal the expected value, including null when none is set.
	 */
	private static void assertOpens(HomeScreenActivity home, int view, String screen,
			String action, String menuclick) {
		home.findViewById(view).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		if (screen != null)
			assertEquals(screen, started.getComponent().getClassName());
		else
			assertEquals(action, started.getAction());
		assertEquals(menuclick, started.getStringExtra("menuclick"));
	}

	@Test
	public void tilesAndDrawerItemsOpenTheirScreens() {
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		String settings = MainActivity1.class.getName();
		assertOpens(home, R.id.helpme, settings, null, "helpmelayout");
		assertOpens(home, R.id.connectme, settings, null, "connectlayout");
		assertOpens(home, R.id.mymusic, null, MediaStore.INTENT_ACTION_MUSIC_PLAYER, null);
		assertOpens(home, R.id.social, SocialActivity.class.getName(), null, null);
		assertOpens(home, R.id.myphotos, null, Intent.ACTION_VIEW, null);
		assertOpens(home, R.id.camera, CustomCameraActivity.class.getName(), null, null);

		// Tapping the menu control shows the drawer, and tapping its home row hides the drawer's
		// parent, which is what the GONE check reads. performClick fires handlers whatever the
		// visibility, so the rows below are exercised with the drawer closed.
		View drawer = home.findViewById(R.id.relative_home);
		home.findViewById(R.id.llivMenu).performClick();
		assertTrue(drawer.isShown());
		home.findViewById(R.id.relative_home).performClick();
		assertEquals(View.GONE, ((View) drawer.getParent()).getVisibility());
		assertOpens(home, R.id.relative_camera, CustomCameraActivity.class.getName(), null, null);
		assertOpens(home, R.id.relative_my_gallery, null, Intent.ACTION_VIEW, null);
		assertOpens(home, R.id.relative_music, null, MediaStore.INTENT_ACTION_MUSIC_PLAYER, null);
		assertOpens(home, R.id.relative_kc_news, SocialActivity.class.getName(), null, null);
		assertOpens(home, R.id.relative_connect, settings, null, "connectlayout");
		assertOpens(home, R.id.relative_watch, settings, null, "watchlayout");
		assertOpens(home, R.id.relative_alerts, settings, null, "alertlayout");
		assertOpens(home, R.id.relative_help, settings, null, "helpmelayout");
	}

	/** A quick horizontal swipe across the screen. */
	static void fling(android.app.Activity activity, float fromX, float toX) {
		// All events share one down time. Three moves 10 ms apart each cover a third of the
		// distance, so 250 to 50 passes 183.3, 116.7 and 50, and the up comes 40 ms after the
		// down, fast enough that the screen reads it as a fling.
		long down = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 3; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i,
					MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 3, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void flingEitherWayOpensSocial() {
		HomeScreenActivity home = Robolectric.setupActivity(HomeScreenActivity.class);
		// A right-to-left swipe and then a left-to-right swipe each start SocialActivity.
		fling(home, 250, 50);
		assertEquals(SocialActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		fling(home, 50, 250);
		assertEquals(SocialActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
