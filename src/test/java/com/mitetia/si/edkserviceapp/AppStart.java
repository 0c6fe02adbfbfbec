/*
 * Robolectric entry point. It starts BackendServer, launches WelcomeActivity, lets the welcome
 * delay pass and follows to the screen WelcomeActivity started. It then renders that screen's
 * decor view into a 480×800 PNG in the target directory.
 */
package com.mitetia.si.edkserviceapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mitetia.si.edkserviceapp.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (README): runs the back-end replacement, launches the app from its launcher activity
 * under Robolectric, and writes a picture of the screen it shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		BackendServer.start();
		Activity welcome = AppTestSupport.launch(WelcomeActivity.class);
		// 1000 ms matches WelcomeActivity's DELAY, so its posted start of HomeActivity has run
		// before follow looks for it.
		AppTestSupport.idleFor(1000);
		Activity home = AppTestSupport.follow(welcome);
		// The extra 3000 ms lets work the home screen posted run before the screen is drawn.
		AppTestSupport.idleFor(3000);

		View screen = home.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly the bitmap's size before draw, so
		// every child has a size and position to draw with.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The name comes from the followed activity, for example HomeActivity.png. The target
		// directory must already exist, or FileOutputStream throws.
		File file = new File("target", home.getClass().getSimpleName() + ".png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Screen written to " + file);
	}
}
