/*
 * Drives DentakuFor22 through the back key and the ad area. Back presses must sooner or later
 * raise an exit dialog: its negative button and a cancel keep the activity running, and its
 * positive button finishes it. The LinearLayout tagged "admob" must hold exactly one ad view,
 * whose class depends on the locale.
 */
package net.fentarel.ex0719no2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ad_stir.webview.AdstirMraidView;

import net.nend.support.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back and the exit interstitial, and the ad banners (J18, J19). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void backShowsTheExitDialogSometimes() {
		DentakuFor22 a = TestKeys.start();
		AlertDialog exit = pressBackUntilExitDialog(a);
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestKeys.idle(10);
		assertFalse(a.isFinishing());
		// Cancelling must leave the activity running, just as the negative button did. The helper
		// waits for a newer dialog, so each case works on a dialog of its own.
		pressBackUntilExitDialog(a).cancel();
		TestKeys.idle(10);
		assertFalse(a.isFinishing());
		pressBackUntilExitDialog(a).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
		assertTrue(a.isFinishing());
	}

	@Test
	public void otherLocalesShowTheAdstirBanner() {
		DentakuFor22 a = TestKeys.start();
		LinearLayout ads = (LinearLayout) a.rootView.findViewWithTag("admob");
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdstirMraidView);
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseLocaleRetriesNendOnceThenFallsBack() throws Exception {
		DentakuFor22 a = TestKeys.start();
		LinearLayout ads = (LinearLayout) a.rootView.findViewWithTag("admob");
		assertTrue(ads.getChildAt(0) instanceof NendAdView);
		View display = a.rootView.findViewWithTag("60");
		assertTrue(display.getHeight() > 0 && display.getGlobalVisibleRect(new Rect()));
		TestKeys.idle(10);
		// Real wall-clock time passes here so that work done off the main looper can finish. After
		// this first wait the NendAdView must still be the child.
		Thread.sleep(5000);
		TestKeys.idle(10);
		assertTrue(ads.getChildAt(0) instanceof NendAdView);
		// Polls at most 100 times, 100 ms apart, for about ten seconds in all, until an
		// AdstirMraidView takes slot 0. The child count of one then shows that the old view was
		// replaced and not joined.
		for (int i = 0; !(ads.getChildAt(0) instanceof AdstirMraidView) && i < 100; i++) {
			Thread.sleep(100);
			TestKeys.idle(10);
		}
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdstirMraidView);
	}

	private static AlertDialog pressBackUntilExitDialog(DentakuFor22 a) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Stops at the first press that changes the latest dialog, or after 100 presses. If no new
		// dialog appears, the checks below run on the old dialog or on null.
		for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == before; i++) {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(exit);
		assertTrue(exit.isShowing());
		return exit;
	}
}
