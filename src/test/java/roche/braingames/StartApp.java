/*
 * Draws the running app's window into an ARGB bitmap the size of the decor view and compresses it
 * into a PNG file. The native graphics mode makes the drawing produce real pixels.
 */
package roche.braingames;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import roche.braingames.games.MainActivity;

/**
 * The app's start (not a test: the default test run skips it). Runs MainActivity, lets its first
 * match come up and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Runs what onStart posted, so the match it creates is on screen before the picture is
		// taken.
		shadowOf(getMainLooper()).idle();

		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view after layout; a zero width or height here would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}
}
