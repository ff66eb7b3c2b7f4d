/*
 * Finds the launcher activity through the package manager and starts it with the launch intent,
 * then waits like the home tests. It then draws the window's decor view into an ARGB_8888 bitmap,
 * which needs the native graphics mode. Finally it writes the bitmap as a PNG at quality 100.
 */
package com.college.reader;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.college.reader.ui.Recommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a tap on its launcher icon does (mvn test -Dtest=StartApp), waits for the
 * home page to load from the stub server, prints the texts on screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Device.prepare();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

		Device.waitFor("the home page", () -> Recommend.instance() != null
				&& ((ListView) Recommend.instance().findViewById(R.id.article)).getCount() > 0);

		View screen = main.getWindow().getDecorView();
		System.out.println("On screen: " + Device.texts(screen));
		// Uses the size the decor view got from layout in setup(); a zero width or height would
		// make createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Passes as long as any text is found on the screen.
		assertTrue(Device.texts(screen).size() > 0);
	}
}
