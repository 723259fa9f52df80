/*
 * Checks the main screen through TestKeys. Each test starts a fresh DentakuFor22, taps a
 * space-separated list of tags, and compares the main display, the sub display, the lock state or
 * the indicator check marks. The expected strings show the rules in force: comma grouping, a cap
 * on integer digits, and "∞" or "NaN" together with a lock that only the tag 13 tap releases.
 */
package net.fentarel.ex0719no2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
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
		// Tags 0 to 32 must be Buttons, 40 to 42 ToggleButtons and 50 to 55 CheckedTextViews. Tags
		// between the ranges are not checked.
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
		// Right after start, the default "12" must be stored under preinteger and the window
		// brightness must be 0.1.
		assertEquals("12", PreferenceManager.getDefaultSharedPreferences(activity).getString("preinteger", null));
		assertEquals(0.1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void entryKeys() {
		DentakuFor22 a = TestKeys.start();
		TestKeys.tap(a, "1 2 3 4");
		// 1,234 is the four digits with grouping, and the next two taps leave it unchanged. Three
		// more taps turn it into 123,400.5, which is 1234 followed by two zeros and .5.
		assertEquals("1,234", TestKeys.main(a));
		TestKeys.tap(a, "5 25");
		assertEquals("1,234", TestKeys.main(a));
		TestKeys.tap(a, "10 11 5");
		assertEquals("123,400.5", TestKeys.main(a));
		TestKeys.tap(a, "13 5 26");
		assertEquals("-5", TestKeys.main(a));
		TestKeys.tap(a, "16 12");
		assertEquals("0", TestKeys.main(a));
		TestKeys.tap(a, "18");
		assertEquals("-5", TestKeys.main(a));
	}

	@Test
	public void integerDigitsAreCapped() {
		DentakuFor22 a = TestKeys.start();
		// Thirteen nines and one more tap still show twelve nines, so entry stops at twelve
		// integer digits, the stored default.
		TestKeys.tap(a, "9 9 9 9 9 9 9 9 9 9 9 9 9 10");
		assertEquals("999,999,999,999", TestKeys.main(a));
		TestKeys.tap(a, "13 9 9 9 9 9 9 9 9 9 9 9 10");
		// After tag 13, eleven nines and one more digit fill the twelve places: 999,999,999,990.
		assertEquals("999,999,999,990", TestKeys.main(a));
	}

	@Test
	public void arithmeticChainsAndEquals() {
		DentakuFor22 a = TestKeys.start();
		// 12 and 34 give 46 with "=" in the sub display, and 1, 2 and 3 chain to 6. 8, 3, 2 and 5
		// give 2, which is (8 − 3) × 2 ÷ 5, so the operations apply left to right, not by
		// precedence; 8 − 3 × 2 ÷ 5 would be 6.8.
		TestKeys.tap(a, "1 2 20 3 4 24");
		assertEquals("46", TestKeys.main(a));
		assertEquals("=", TestKeys.sub(a));
		TestKeys.tap(a, "1 20 2 20 3 24");
		assertEquals("6", TestKeys.main(a));
		TestKeys.tap(a, "8 21 3 22 2 23 5 24");
		assertEquals("2", TestKeys.main(a));
	}

	@Test
	public void divisionByZeroLocksUntilClear() {
		DentakuFor22 a = TestKeys.start();
		// 7 divided by 0 shows ∞ and locks. Later digit and operator taps leave ∞ in place, and
		// the tag 13 tap unlocks and shows 0.
		TestKeys.tap(a, "7 23 0 24");
		assertEquals("∞", TestKeys.main(a));
		assertTrue(a.isLocked());
		TestKeys.tap(a, "5 20");
		assertEquals("∞", TestKeys.main(a));
		TestKeys.tap(a, "13");
		assertFalse(a.isLocked());
		assertEquals("0", TestKeys.main(a));
	}

	@Test
	public void resultPastTheIntegerDigitsLocks() {
		DentakuFor22 a = TestKeys.start();
		// Twelve nines times 10 is 9,999,999,999,990, thirteen integer digits and one past the
		// cap, so the result locks and stays on screen through the next taps.
		TestKeys.tap(a, "9 9 9 9 9 9 9 9 9 9 9 9 22 1 0 24");
		assertTrue(a.isLocked());
		TestKeys.tap(a, "1 20");
		assertEquals("9,999,999,999,990", TestKeys.main(a));
		TestKeys.tap(a, "13");
		assertFalse(a.isLocked());
	}

	@Test
	public void grandTotalSumsResults() {
		DentakuFor22 a = TestKeys.start();
		// The results 2 and 3 sum to 5 under tag 29, and indicator 51 is checked. After tag 12
		// unchecks it, the sum starts again from 0.
		TestKeys.tap(a, "2 24 3 24 29");
		assertEquals("5", TestKeys.main(a));
		assertTrue(checked(a, "51"));
		TestKeys.tap(a, "12");
		assertFalse(checked(a, "51"));
		TestKeys.tap(a, "29");
		assertEquals("0", TestKeys.main(a));
	}

	@Test
	public void memoryKeys() {
		DentakuFor22 a = TestKeys.start();
		// 5 is stored and 3 then taken from memory, so the recall shows 2 and indicator 52 is
		// checked. After tag 19 unchecks it, the recall gives 0.
		TestKeys.tap(a, "5 16 3 17 18");
		assertEquals("2", TestKeys.main(a));
		assertTrue(checked(a, "52"));
		TestKeys.tap(a, "19");
		assertFalse(checked(a, "52"));
		TestKeys.tap(a, "18");
		assertEquals("0", TestKeys.main(a));
	}

	@Test
	public void recallsKeepThePendingOperation() {
		DentakuFor22 a = TestKeys.start();
		// Memory holds 4, so 2 and the recall give 6. The total after the tag 12 clear is 6 + 3 =
		// 9, so 1 plus it gives 10. Then 7 × 3 = 21 is added to the stored 4 and recalls as 25.
		TestKeys.tap(a, "4 16 1 0 24 12");
		TestKeys.tap(a, "2 20 18 24");
		assertEquals("6", TestKeys.main(a));
		TestKeys.tap(a, "3 24 1 20 29 24");
		assertEquals("10", TestKeys.main(a));
		TestKeys.tap(a, "7 22 3 16 18");
		assertEquals("25", TestKeys.main(a));
	}

	@Test
	public void percentAfterEachOperator() {
		DentakuFor22 a = TestKeys.start();
		// 200 × 10% = 20, 50 ÷ 200% = 25, 200 + 10% = 220 and 200 − 10% = 180. Tag 12 between the
		// cases starts each one afresh.
		TestKeys.tap(a, "2 0 0 22 1 0 28");
		assertEquals("20", TestKeys.main(a));
		TestKeys.tap(a, "12 5 0 23 2 0 0 28");
		assertEquals("25", TestKeys.main(a));
		TestKeys.tap(a, "12 2 0 0 20 1 0 28");
		assertEquals("220", TestKeys.main(a));
		TestKeys.tap(a, "12 2 0 0 21 1 0 28");
		assertEquals("180", TestKeys.main(a));
	}

	@Test
	public void squareRoot() {
		DentakuFor22 a = TestKeys.start();
		// √9 = 3. The root of −9 gives NaN and locks the calculator, just as division by zero
		// does.
		TestKeys.tap(a, "9 27");
		assertEquals("3", TestKeys.main(a));
		TestKeys.tap(a, "9 26 27");
		assertEquals("NaN", TestKeys.main(a));
		assertTrue(a.isLocked());
		TestKeys.tap(a, "13");
		assertFalse(a.isLocked());
		assertEquals("0", TestKeys.main(a));
	}

	private static boolean checked(DentakuFor22 a, String tag) {
		return ((CheckedTextView) a.rootView.findViewWithTag(tag)).isChecked();
	}
}
