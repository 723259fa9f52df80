package net.fentarel.ex0719no2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Starts the calculator and taps its keys by tag, as a user would. */
final class TestKeys {

	private TestKeys() {
	}

	static DentakuFor22 start() {
		return Robolectric.buildActivity(DentakuFor22.class).setup().get();
	}

	static void tap(DentakuFor22 activity, String keys) {
		for (String tag : keys.split(" ")) {
			activity.rootView.findViewWithTag(tag).performClick();
			idle(300);
		}
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static String main(DentakuFor22 activity) {
		return text(activity, "60");
	}

	static String sub(DentakuFor22 activity) {
		return text(activity, "61");
	}

	/** The text of the view with this tag, a display or a key's label. */
	static String text(DentakuFor22 activity, String tag) {
		return ((TextView) activity.rootView.findViewWithTag(tag)).getText().toString();
	}
}
