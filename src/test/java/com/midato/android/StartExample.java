/*
 * Launches Splash through Robolectric's full create, start and resume cycle, then idles the main
 * looper so posted work runs. It then walks the window's view tree to print the visible texts and
 * draws the decor view into a bitmap saved as a PNG. The native graphics mode is what lets draw
 * produce real pixels.
 */
package com.midato.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midato.android.activity.Splash;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does: the application, then Splash created, started and
 * resumed. Prints the texts on screen and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = splash.getWindow().getDecorView();
		printTexts(screen);
		// The bitmap takes the size of the decor view as setup() laid it out.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start-screen.png");
	}

	private static void printTexts(View view) {
		// Only TextViews that are shown print, so texts inside hidden parents are skipped, but the
		// recursion still descends into every ViewGroup whatever its visibility.
		if (view instanceof TextView && view.isShown())
			System.out.println("[" + view.getClass().getSimpleName() + "] "
					+ ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
