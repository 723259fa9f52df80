/*
 * Asserts nothing, so it can be run for its output alone. start finds the launcher activity
 * through the package manager and replays the tags. It then lays out the decor view at the display
 * size and draws it into a bitmap. Native graphics mode is what gives the Canvas real pixels to
 * write into the PNG.
 */
package net.fentarel.ex0719no2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric: opens the launcher activity, taps the keys whose tags the
 * system property "keys" lists, prints both displays and saves the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The activity is looked up from the launcher intent instead of being named. If nothing
		// matches, info is null and the next line throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// before any tag is clicked.
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// The property defaults to empty, and splitting an empty string yields one empty element,
		// which isEmpty skips. For example, "1 20 2" clicks three views in order. A tag with no
		// view throws a NullPointerException.
		for (String tag : System.getProperty("keys", "").trim().split("\\s+")) {
			if (!tag.isEmpty()) {
				root.findViewWithTag(tag).performClick();
				// One second of main-looper time after each click lets posted and delayed work run
				// before the next click.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
		}
		System.out.println("main: " + ((TextView) root.findViewWithTag("60")).getText());
		System.out.println("sub: " + ((TextView) root.findViewWithTag("61")).getText());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// Drawing needs a measured and laid-out tree of the bitmap's size, so both are set
		// explicitly to the display metrics.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Nothing drew the frames that would have played the key animations out; the picture shows
		// where they end.
		clearAnimations(root);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory. The target directory must already exist,
		// or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Recurses depth first so that every descendant loses its animation, not only the root.
	 */
	private static void clearAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
