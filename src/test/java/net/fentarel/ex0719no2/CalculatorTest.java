package net.fentarel.ex0719no2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The calculator's main screen and its keys (J1-J7). */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	@Test
	public void startOpensTheMainScreen() {
		DentakuFor22 activity = TestKeys.start();
		View root = activity.rootView;
		for (int i = 0; i < 33; i++) {
			assertTrue(root.findViewWithTag(Integer.toString(i)) instanceof Button);
		}
		for (int i = 40; i < 43; i++) {
			assertTrue(root.findViewWithTag(Integer.toString(i)) instanceof ToggleButton);
		}
		for (int i = 50; i < 56; i++) {
			assertTrue(root.findViewWithTag(Integer.toString(i)) instanceof CheckedTextView);
		}
		assertTrue(root.findViewWithTag("tsw") instanceof TextSwitcher);
		assertTrue(root.findViewWithTag("admob") instanceof LinearLayout);
		assertEquals("0", TestKeys.main(activity));
		assertEquals("", ((TextView) root.findViewWithTag("61")).getText().toString());
		assertEquals("7", ((Button) root.findViewWithTag("7")).getText().toString());
		assertEquals("5", ((TextView) ((TextSwitcher) root.findViewWithTag("tsw")).getCurrentView()).getText().toString());
	}
}
