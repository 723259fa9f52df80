/*
 * Covers the keys whose results depend on the rate tabs, the mode toggle and the clipboard. Tax
 * taps are checked against a first rate of 5 and a second of 10, so 1,000 becomes 1,050 or 1,100.
 * Tag 42 relabels the keys and its state survives a new start. Paste either goes straight to the
 * display or, for text that is not a number, opens a dialog whose EditText is guarded by
 * DecimalInputFilter and whose OK button follows the text's validity. The last tests drive the
 * filter and that dialog directly.
 */
package net.fentarel.ex0719no2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tax keys and tabs, the mode toggle, the mark-up keys and copy and paste (J8-J11). */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {

	@Test
	public void taxKeysAndRateTabs() {
		DentakuFor22 a = TestKeys.start();
		// 1000 plus a 5% rate gives 1,050, the sub display shows taxplusT and indicator 55 is
		// checked. A second tap gives the tax alone, 50. Tab 31 then recomputes at 10% to 1,100,
		// announces "Rate 2" and stores 1 under penUS.
		TestKeys.tap(a, "1 0 0 0 14");
		assertEquals("1,050", TestKeys.main(a));
		assertEquals(a.getString(R.string.taxplusT), TestKeys.sub(a));
		assertTrue(((CheckedTextView) a.rootView.findViewWithTag("55")).isChecked());
		TestKeys.tap(a, "14");
		assertEquals("50", TestKeys.main(a));
		TestKeys.tap(a, "14 31");
		assertEquals("1,100", TestKeys.main(a));
		assertEquals("Rate 2", ShadowToast.getTextOfLatestToast());
		assertEquals("10", tab(a));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("penUS", -1));
		// Tab 30 brings back the 5% figure of 1,050. Then 1050 with the tax removed at 5% is
		// 1,000, labelled taxminusT.
		TestKeys.tap(a, "30");
		assertEquals("1,050", TestKeys.main(a));
		TestKeys.tap(a, "1 0 5 0 15");
		assertEquals("1,000", TestKeys.main(a));
		assertEquals(a.getString(R.string.taxminusT), TestKeys.sub(a));
	}

	@Test
	public void taxAmountFollowsATabSwitch() {
		DentakuFor22 a = TestKeys.start();
		// While the tax amount 50 is shown, the tab switch recomputes it at 10% to 100. The next
		// tax tap gives the total, 1,100.
		TestKeys.tap(a, "1 0 0 0 14 14 31");
		assertEquals("100", TestKeys.main(a));
		TestKeys.tap(a, "14");
		assertEquals("1,100", TestKeys.main(a));
	}

	@Test
	public void modeToggleSwapsTheKeysAndIsSaved() {
		DentakuFor22 a = TestKeys.start();
		// Once the mode is on, tags 14, 15, 26, 27 and 28 read Copy, Paste, Sell, MU% and Cost.
		// Key 27 gains a top drawable (index 1 of the compound drawables), and tab 30 and the
		// switcher are hidden.
		TestKeys.tap(a, "42");
		assertEquals("Copy", TestKeys.text(a, "14"));
		assertEquals("Paste", TestKeys.text(a, "15"));
		assertEquals("Sell", TestKeys.text(a, "26"));
		assertEquals("MU%", TestKeys.text(a, "27"));
		assertEquals("Cost", TestKeys.text(a, "28"));
		assertNotNull(((Button) a.rootView.findViewWithTag("27")).getCompoundDrawables()[1]);
		assertEquals(View.INVISIBLE, a.rootView.findViewWithTag("30").getVisibility());
		assertEquals(View.INVISIBLE, a.rootView.findViewWithTag("tsw").getVisibility());
		// A second start reads the saved mode, so modeOn is already true. Toggling it off brings
		// back TAX+ and √, removes the drawable and shows tab 31 again.
		DentakuFor22 again = TestKeys.start();
		assertTrue(again.modeOn);
		assertEquals("Copy", TestKeys.text(again, "14"));
		TestKeys.tap(again, "42");
		assertEquals("TAX+", TestKeys.text(again, "14"));
		assertEquals("√", TestKeys.text(again, "27"));
		assertNull(((Button) again.rootView.findViewWithTag("27")).getCompoundDrawables()[1]);
		assertEquals(View.VISIBLE, again.rootView.findViewWithTag("31").getVisibility());
	}

	@Test
	public void markupFromCostAndRate() {
		DentakuFor22 a = TestKeys.start();
		// A cost of 800 with a 20% mark-up sells at 1,000, which is 800 / (1 − 0.2). With preprin
		// set to "1" the same entry gives 960, which is 800 × 1.2, so that preference chooses the
		// formula.
		TestKeys.tap(a, "42 8 0 0 28 2 0 27");
		assertTrue(((CheckedTextView) a.rootView.findViewWithTag("50")).isChecked());
		TestKeys.tap(a, "26");
		assertEquals("1,000", TestKeys.main(a));
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("preprin", "1").commit();
		DentakuFor22 b = TestKeys.start();
		TestKeys.tap(b, "8 0 0 28 2 0 27 26");
		assertEquals("960", TestKeys.main(b));
	}

	@Test
	public void atMostTwoKeysLock() {
		DentakuFor22 a = TestKeys.start();
		TestKeys.tap(a, "42");
		// Long presses set selected[1] for tag 27, selected[2] for tag 28 and selected[0] for tag
		// 26. With two already set, a third is refused with attentionmess, and a long press on a
		// set key clears it.
		a.rootView.findViewWithTag("27").performLongClick();
		a.rootView.findViewWithTag("28").performLongClick();
		assertTrue(a.selected[1] && a.selected[2]);
		a.rootView.findViewWithTag("26").performLongClick();
		assertFalse(a.selected[0]);
		assertEquals(a.getString(R.string.attentionmess),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		a.rootView.findViewWithTag("28").performLongClick();
		assertFalse(a.selected[2]);
	}

	@Test
	public void copyAndPaste() {
		DentakuFor22 a = TestKeys.start();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the grouped display text on the clipboard. A paste of plain "1234.5" is shown
		// exactly as given and labels the sub display Paste. An empty text clip or a URI clip only
		// toasts noclip and leaves 1234.5 on the display.
		TestKeys.tap(a, "42 1 2 3 4 14");
		assertEquals("1,234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		clipboard.setPrimaryClip(ClipData.newPlainText("", "1234.5"));
		TestKeys.tap(a, "15");
		assertEquals("1234.5", TestKeys.main(a));
		assertEquals("Paste", TestKeys.sub(a));
		clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
		TestKeys.tap(a, "15");
		assertEquals(a.getString(R.string.noclip), ShadowToast.getTextOfLatestToast());
		assertEquals("1234.5", TestKeys.main(a));
		clipboard.setPrimaryClip(ClipData.newRawUri("", Uri.parse("http://example.com/")));
		TestKeys.tap(a, "15");
		assertEquals(a.getString(R.string.noclip), ShadowToast.getTextOfLatestToast());
		assertEquals("1234.5", TestKeys.main(a));
	}

	@Test
	public void pasteDialogEditsInvalidText() {
		DentakuFor22 a = TestKeys.start();
		ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// "12a3" is not a number, so paste opens the dialog with OK disabled. The dialog view has
		// the EditText at child 0 and the CheckBox at child 1.
		clipboard.setPrimaryClip(ClipData.newPlainText("", "12a3"));
		TestKeys.tap(a, "42 15");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(ok.isEnabled());
		LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
		EditText edit = (EditText) layout.getChildAt(0);
		CheckBox check = (CheckBox) layout.getChildAt(1);
		// Deleting the letter leaves 123 and enables OK. The filter drops an appended letter. When
		// "." and then "5.6" are appended, the second point is stripped, which gives 123.56.
		edit.getText().delete(2, 3);
		assertEquals("123", edit.getText().toString());
		assertTrue(ok.isEnabled());
		edit.getText().append("a");
		assertEquals("123", edit.getText().toString());
		edit.getText().append(".");
		edit.getText().append("5.6");
		assertEquals("123.56", edit.getText().toString());
		assertTrue(ok.isEnabled());
		// With the box checked, OK writes 123.56 to the display and back to the clipboard. The
		// next paste dialog opens with the box already checked.
		check.setChecked(true);
		ok.performClick();
		TestKeys.idle(100);
		assertEquals("123.56", TestKeys.main(a));
		assertEquals("123.56", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		clipboard.setPrimaryClip(ClipData.newPlainText("", "x"));
		TestKeys.tap(a, "15");
		LinearLayout next = (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertTrue(((CheckBox) next.getChildAt(1)).isChecked());
	}

	@Test
	public void decimalInputFilterRules() {
		DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		// On a US format with "." as the point: a letter is dropped, a second zero onto "0" is
		// refused, and a point onto empty text becomes "0.". A point into text that already has
		// one is refused. "2.5" loses its point when dest has one and keeps it when dest has none,
		// and "2a" is refused whole.
		DecimalInputFilter filter = new DecimalInputFilter(format, ".");
		assertEquals("", filter(filter, "a", "12"));
		assertEquals("5", filter(filter, "5", "12"));
		assertEquals("", filter(filter, "0", "0"));
		assertEquals("0.", filter(filter, ".", ""));
		assertEquals("", filter(filter, ".", "1.5"));
		assertEquals("25", filter(filter, "2.5", "1.5"));
		assertEquals("", filter(filter, "2a", "1.5"));
		assertEquals("2.5", filter(filter, "2.5", "1"));
	}

	@Test
	public void inputWatcherEnablesOkForValidText() {
		DentakuFor22 a = TestKeys.start();
		// showInvalidInput is called directly with "1,2" and 3. OK follows the text: disabled when
		// the field is empty, enabled for "7".
		a.showInvalidInput("1,2", 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		EditText edit = (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(0);
		edit.getText().clear();
		assertFalse(ok.isEnabled());
		edit.getText().append("7");
		assertTrue(ok.isEnabled());
		edit.getText().clear();
		assertFalse(ok.isEnabled());
	}

	private static String filter(DecimalInputFilter filter, String source, String dest) {
		// Simulates inserting all of source at the end of dest, as typing would. The returned text
		// is what the filter lets through, "" when it refuses everything.
		return filter.filter(source, 0, source.length(), new SpannableString(dest), dest.length(), dest.length()).toString();
	}

	/** Robolectric keeps its own displayed child for a TextSwitcher, so the new label is looked for in both. */
	private static String tab(DentakuFor22 a) {
		TextSwitcher switcher = (TextSwitcher) a.rootView.findViewWithTag("tsw");
		return ((TextView) switcher.getChildAt(0)).getText() + "" + ((TextView) switcher.getChildAt(1)).getText();
	}
}
