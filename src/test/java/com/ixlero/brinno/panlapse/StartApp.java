/*
 * Builds one scene and reports it: a head is registered with the Bluetooth shadows before the
 * splash starts, the clock is moved past the splash delay, and the main activity that opens is
 * walked for its texts and drawn into a bitmap.
 */
package com.ixlero.brinno.panlapse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import head.MotionHead;
import host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start command, not a test: runs the app in Robolectric as a user meets it, the
 * splash and then the main screen, with a stand-in head advertising; prints what the screen shows
 * and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		AndroidHost host = new AndroidHost();
		// The constructor registers the head with the adapter's device, so the reference isn't
		// needed afterwards. Because advertise is never called, no scan lists it.
		new MotionHead("00:11:22:33:44:55", "PAN001", 3, "shs!".getBytes(), new byte[] { 1, 30, 10 });
		PanlapseSplashActivity splash = Robolectric.buildActivity(PanlapseSplashActivity.class).setup().get();
		// Three seconds passes the 2 s splash delay, so the main activity has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity main = host.openStartedActivity(splash);
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		System.out.println("Main screen of " + main.getTitle() + ":");
		printTexts(screen);
		// The bitmap takes the decor view's size as laid out under the w360dp-h640dp qualifiers.
		// NATIVE graphics mode makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if the target folder doesn't exist,
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target/panlapse-main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// Views that aren't visible are skipped together with all their children. Texts print
		// depth-first, in layout order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
