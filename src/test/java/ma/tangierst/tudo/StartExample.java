/*
 * Starts the app the way the launcher does, by building SplashActivity and then the main screen
 * from the intent it recorded. It then draws the main window into a 480 by 800 bitmap and writes
 * it as a PNG. The NATIVE graphics mode makes the drawing produce real pixels.
 */
package ma.tangierst.tudo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start example: launches the app as the launcher would and saves a screenshot of the main screen
 * to target/start-example.png. Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void startAndScreenshot() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent recorded by the splash screen is passed on, so the main screen starts with
		// the same extras the splash screen set.
		Activity main = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();

		View decor = main.getWindow().getDecorView();
		// Exact measure specs give the decor view a fixed size, so layout and drawing do not
		// depend on the emulated display.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/start-example.png");
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		// The stream is closed before the path is printed, so the file is complete when it is
		// reported.
		stream.close();
		System.out.println("Screenshot: " + out.getAbsolutePath());
	}
}
