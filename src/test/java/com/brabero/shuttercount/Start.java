/*
 * Runs from a plain main method. The command-line paths reach the single test through the photos
 * system property. JUnit runs that test under Robolectric on a fixed 360x640dp xhdpi screen with
 * native graphics, and the process exit status reports the outcome.
 */
package com.brabero.shuttercount;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, the host's part only: Robolectric runs MainActivity; for each photo file named on the
 * command line a user taps the floating button, grants storage access and picks that file in the
 * system picker; then the screen is saved to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	/**
	 * A JUnit test takes no arguments, so the paths travel through the property. They are joined
	 * with the platform path separator here and split again in start().
	 */
	public static void main(String[] args) {
		System.setProperty("photos", String.join(File.pathSeparator, args));
		// Failures are printed with their traces. The process then exits with 0 on success and 1
		// otherwise, so a calling script can test the result.
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Granting access once up front sends every fab click straight to the picker.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		for (String photo : System.getProperty("photos").split(File.pathSeparator)) {
			// With no arguments, the property is empty and splitting it gives one empty string,
			// which is skipped here; empty arguments are skipped the same way.
			if (!photo.isEmpty()) {
				activity.findViewById(R.id.fab).performClick();
				Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
				// The absolute path keeps the file URI independent of the working directory.
				shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(photo).getAbsoluteFile())));
			}
		}
		// The main looper runs once, after every pick, so the work the results queued is done
		// before drawing.
		shadowOf(Looper.getMainLooper()).idle();

		// Drawing the decor view captures the whole window; at xhdpi's 2x scale, 360x640dp is
		// 720x1280 pixels.
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist or opening the stream fails.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}
}
