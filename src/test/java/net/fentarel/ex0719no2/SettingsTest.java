/*
 * Tests settings from three sides. The first is DentakuFor22's own toggles and options menu. The
 * second is the settings activities DentakuNewPref and DentakuPref, driven through their
 * preference listeners and dialogs. The third is the boolean array "bool" they return, which
 * returnSettings feeds back into the calculator through receiveResult. Saved values are read from
 * the default SharedPreferences, and the activities' results arrays show which flags each change
 * raised.
 */
package net.fentarel.ex0719no2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound and vibration, the menu, both settings screens, returned settings and the notification (J12-J17). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void soundAndVibrationToggles() {
		// Built through a controller rather than TestKeys.start, so the same activity can later be
		// stopped and restarted.
		ActivityController<DentakuFor22> controller = Robolectric.buildActivity(DentakuFor22.class).setup();
		DentakuFor22 a = controller.get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		ToggleButton sound = (ToggleButton) a.rootView.findViewWithTag("40");
		assertTrue(sound.isChecked());
		// Sound starts on, and this tap stores soundonoff as false. Tags 41 and 40 then set both
		// "toggle" and "soundonoff" to true.
		TestKeys.tap(a, "40");
		assertFalse(prefs.getBoolean("soundonoff", true));
		TestKeys.tap(a, "41 40");
		assertTrue(prefs.getBoolean("soundonoff", false));
		assertTrue(prefs.getBoolean("toggle", false));
		TestKeys.tap(a, "5");
		// With both on, a key tap plays sound_ringer_silent and vibrates for 50 ms.
		assertTrue(shadowPool(a).wasResourcePlayed(R.raw.sound_ringer_silent));
		assertEquals(50, shadowOf(a.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		// After a stop and restart, the pool read again through soundPool must still play on a
		// tap. Once sound is turned off, a tap plays nothing.
		controller.stop().restart();
		shadowPool(a).clearPlayed();
		TestKeys.tap(a, "6");
		assertTrue(shadowPool(a).wasResourcePlayed(R.raw.sound_ringer_silent));
		TestKeys.tap(a, "40");
		shadowPool(a).clearPlayed();
		TestKeys.tap(a, "7");
		assertFalse(shadowPool(a).wasResourcePlayed(R.raw.sound_ringer_silent));
	}

	@Test
	public void optionsMenuAndOverlays() {
		DentakuFor22 a = TestKeys.start();
		// Tag 32 flips the private menuOpen flag, which is read by reflection.
		TestKeys.tap(a, "32");
		assertTrue((Boolean) field(a, "menuOpen"));
		TestKeys.tap(a, "32");
		assertFalse((Boolean) field(a, "menuOpen"));
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		// The prepared menu has five items: item5 is titled buy, and item4 is disabled.
		assertEquals(5, menu.size());
		assertEquals(a.getString(R.string.buy), menu.findItem(R.id.item5).getTitle().toString());
		assertFalse(menu.findItem(R.id.item4).isEnabled());
		// item1 starts DentakuNewPref for a result, passing the point "." and the rate keys enUS0
		// and enUS1.
		assertTrue(shadowOf(a).clickMenuItem(R.id.item1));
		Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(DentakuNewPref.class.getName(), settings.getComponent().getClassName());
		assertEquals(".", settings.getStringExtra("point"));
		assertArrayEquals(new String[] {"enUS0", "enUS1"}, settings.getStringArrayExtra("taxkey"));
		// item2 shows the help view tagged htvt, whose text begins with the taxplusT label. While
		// help is open, item1 starts nothing, and back closes the help instead of finishing the
		// activity.
		shadowOf(a).clickMenuItem(R.id.item2);
		TextView help = (TextView) a.getWindow().getDecorView().findViewWithTag("htvt");
		assertTrue(help.getText().toString().startsWith(a.getString(R.string.taxplusT) + " adds"));
		shadowOf(a).clickMenuItem(R.id.item1);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(help.isShown());
		assertFalse(a.isFinishing());
		android.view.ViewGroup content = a.findViewById(android.R.id.content);
		// item3 adds a view as the last child of content, and a click on that view's child 1 sets
		// it to GONE. item5 then leaves a shown view in the last place.
		shadowOf(a).clickMenuItem(R.id.item3);
		android.view.ViewGroup about = (android.view.ViewGroup) content.getChildAt(content.getChildCount() - 1);
		about.getChildAt(1).performClick();
		assertEquals(android.view.View.GONE, about.getVisibility());
		shadowOf(a).clickMenuItem(R.id.item5);
		assertTrue(content.getChildAt(content.getChildCount() - 1).isShown());
	}

	@Test
	public void newSettingsScreen() throws Exception {
		TestKeys.start();
		DentakuNewPref pref = openNewSettings();
		SettingsFragment fragment = (SettingsFragment) pref.getFragmentManager().findFragmentById(android.R.id.content);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pref);
		// Changing preinteger to "8" must be accepted and must raise results[0].
		ListPreference digits = (ListPreference) fragment.findPreference("preinteger");
		assertTrue(digits.getOnPreferenceChangeListener().onPreferenceChange(digits, "8"));
		assertTrue(pref.results[0]);
		click(fragment.findPreference("pretaxratio2"));
		// The tax dialog holds fields tagged r1 and r2, and r1 opens with 5. Typing "8.50" and
		// emptying r2 saves "8.5" and "0": trailing zeros are dropped, empty becomes zero, and
		// both results[9] and results[10] are raised.
		AlertDialog tax = ShadowAlertDialog.getLatestAlertDialog();
		EditText first = (EditText) shadowOf(tax).getView().findViewWithTag("r1");
		assertEquals("5", first.getText().toString());
		first.getText().replace(0, 1, "6.5");
		assertEquals("6.5", first.getText().toString());
		type(first, "8.50");
		type((EditText) shadowOf(tax).getView().findViewWithTag("r2"), "");
		tax.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
		assertEquals("8.5", prefs.getString("enUS0", null));
		assertEquals("0", prefs.getString("enUS1", null));
		assertTrue(pref.results[9] && pref.results[10]);
		// A lone point in r1 is saved as "0".
		saveLonePoint(fragment.findPreference("pretaxratio2"));
		assertEquals("0", prefs.getString("enUS0", null));
		// Progress 4 saves a volume of 0.4, and OK plays the sound through the settings activity's
		// own pool.
		click(fragment.findPreference("prevolume"));
		seek(4).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
		assertEquals(0.4f, prefs.getFloat("prevolume", 0), 0.001f);
		assertTrue(shadowOf(pref.soundPool).wasResourcePlayed(R.raw.sound_ringer_silent));
		// The vibration length is saved on release without any OK, as 80, and vibrates for 80 ms.
		click(fragment.findPreference("previbelength"));
		seek(80);
		assertEquals(80, prefs.getLong("previbelength", 0));
		assertEquals(80, shadowOf(pref.getSystemService(android.os.Vibrator.class)).getMilliseconds());
		// Back returns RESULT_OK with the collected flags. Flag 11 stays false because the
		// brightness item was not used.
		pref.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(pref).getResultCode());
		boolean[] flags = shadowOf(pref).getResultIntent().getBooleanArrayExtra("bool");
		assertTrue(flags[0] && flags[7] && flags[8] && !flags[11]);
	}

	@Test
	public void brightnessItemAndBackWithoutChange() throws Exception {
		// Back with nothing changed returns RESULT_CANCELED. The brightness item then finishes the
		// activity with RESULT_OK and flag 11 set.
		DentakuNewPref pref = openNewSettings();
		pref.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pref).getResultCode());
		SettingsFragment fragment = (SettingsFragment) pref.getFragmentManager().findFragmentById(android.R.id.content);
		click(fragment.findPreference("prebright"));
		assertTrue(pref.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pref).getResultCode());
		assertTrue(shadowOf(pref).getResultIntent().getBooleanArrayExtra("bool")[11]);
	}

	@Test
	public void oldSettingsScreen() {
		DentakuPref pref = Robolectric.buildActivity(DentakuPref.class, settingsIntent()).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pref);
		// On DentakuPref the theme is set to "3". Then r2 alone is typed as "0.00", which saves
		// "0" while enUS0 stays unset and results[9] stays false.
		ListPreference theme = (ListPreference) pref.findPreference("pretheme");
		theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "3");
		click(pref.findPreference("pretaxratio2"));
		AlertDialog tax = ShadowAlertDialog.getLatestAlertDialog();
		type((EditText) shadowOf(tax).getView().findViewWithTag("r2"), "0.00");
		tax.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
		assertEquals("0", prefs.getString("enUS1", null));
		assertNull(prefs.getString("enUS0", null));
		assertFalse(pref.results[9]);
		saveLonePoint(pref.findPreference("pretaxratio2"));
		assertEquals("0", prefs.getString("enUS0", null));
		click(pref.findPreference("prevolume"));
		seek(7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
		assertEquals(0.7f, prefs.getFloat("prevolume", 0), 0.001f);
		click(pref.findPreference("previbelength"));
		seek(30);
		assertEquals(30, prefs.getLong("previbelength", 0));
		pref.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		boolean[] flags = shadowOf(pref).getResultIntent().getBooleanArrayExtra("bool");
		// Back reports theme (5), both rates (9 and 10), volume (7) and vibration length (8).
		// After the brightness item, flag 11 is set as well.
		assertTrue(flags[5] && flags[9] && flags[10] && flags[7] && flags[8]);
		click(pref.findPreference("prebright"));
		assertTrue(shadowOf(pref).getResultIntent().getBooleanArrayExtra("bool")[11]);
	}

	@Test
	public void returnedSettingsTakeEffect() {
		DentakuFor22 a = TestKeys.start();
		// The settings are written first and only take effect when flags 0, 1, 3 and 9 come back.
		// Eight integer digits cut 123456789 to 12,345,678. Two decimals with preround "1" show 2
		// ÷ 3 as 0.66, so it is cut rather than rounded up. A 7.5 rate turns 100 into 107.5.
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("preinteger", "8")
				.putString("predecimal", "2").putString("preround", "1").putString("enUS0", "7.5").commit();
		boolean[] flags = new boolean[12];
		flags[0] = flags[1] = flags[3] = flags[9] = true;
		returnSettings(a, flags);
		TestKeys.tap(a, "1 2 3 4 5 6 7 8 9");
		assertEquals("12,345,678", TestKeys.main(a));
		TestKeys.tap(a, "12 2 23 3 24");
		assertEquals("0.66", TestKeys.main(a));
		TestKeys.tap(a, "1 0 0 14");
		assertEquals("107.5", TestKeys.main(a));
		// Themes 0 to 5 are applied in turn through flag 5. The last one, 5, sets the sub display
		// colour checked below.
		for (int theme = 0; theme < 6; theme++) {
			PreferenceManager.getDefaultSharedPreferences(a).edit().putString("pretheme", Integer.toString(theme)).commit();
			flags = new boolean[12];
			flags[5] = true;
			returnSettings(a, flags);
		}
		assertEquals(android.graphics.Color.rgb(164, 114, 1), ((TextView) a.rootView.findViewWithTag("61")).getCurrentTextColor());
	}

	@Test
	public void brightnessDialogSavesAtLeastATenth() {
		DentakuFor22 a = TestKeys.start();
		boolean[] flags = new boolean[12];
		flags[11] = true;
		returnSettings(a, flags);
		// Flag 11 makes the calculator open a seek dialog. 7 saves 0.7 as bright and applies it to
		// the window, and 0 is raised to the 0.1 floor.
		AlertDialog dialog = seek(7);
		assertEquals(0.7f, PreferenceManager.getDefaultSharedPreferences(a).getFloat("bright", 0), 0.001f);
		assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		seek(0);
		assertEquals(0.1f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		assertNotNull(dialog);
	}

	@Test
	public void statusNotification() throws Exception {
		DentakuNewPref pref = openNewSettings();
		NotificationManager manager = (NotificationManager) pref.getSystemService(Context.NOTIFICATION_SERVICE);
		Preference status = ((SettingsFragment) pref.getFragmentManager().findFragmentById(android.R.id.content))
				.findPreference("prestatus");
		// "0" posts an ongoing notification with id app_name and title appfullname that opens
		// DentakuFor22. "1" cancels it, leaving none.
		status.getOnPreferenceChangeListener().onPreferenceChange(status, "0");
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals(pref.getString(R.string.appfullname), shadowOf(notification).getContentTitle().toString());
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(DentakuFor22.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		status.getOnPreferenceChangeListener().onPreferenceChange(status, "1");
		assertEquals(0, shadowOf(manager).size());
	}

	/** Opens DentakuNewPref and waits until its setup thread has attached the listeners. */
	private static DentakuNewPref openNewSettings() throws InterruptedException {
		DentakuNewPref pref = Robolectric.buildActivity(DentakuNewPref.class, settingsIntent()).setup().get();
		// Polls up to 200 times, sleeping 10 ms and then idling the looper, for about two seconds
		// at most. The activity is returned even if results is still null.
		for (int i = 0; pref.results == null && i < 200; i++) {
			Thread.sleep(10);
			TestKeys.idle(10);
		}
		return pref;
	}

	private static Intent settingsIntent() {
		return new Intent().putExtra("point", ".").putExtra("taxkey", new String[] {"enUS0", "enUS1"});
	}

	private static void returnSettings(DentakuFor22 a, boolean[] flags) {
		shadowOf(a).clickMenuItem(R.id.item1);
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		// Delivers the flags as if the settings screen had finished with RESULT_OK. Idling the
		// looper then runs whatever the result handling posted.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("bool", flags));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Preference preference) {
		// Calls the listener directly, without going through the preference screen's views.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/** Types text key by key into a cleared field, as the input filter expects. */
	private static void type(EditText edit, String text) {
		// Clearing first and appending one character at a time lets the filter judge each
		// keystroke. A whole string would be filtered as one insertion, as the "2.5" cases in
		// ModeTest show.
		edit.getText().clear();
		for (char c : text.toCharArray()) {
			edit.getText().append(String.valueOf(c));
		}
	}

	/** Leaves a lone point in the tax dialog's first rate field and presses OK. */
	private static void saveLonePoint(Preference taxItem) {
		click(taxItem);
		AlertDialog tax = ShadowAlertDialog.getLatestAlertDialog();
		EditText first = (EditText) shadowOf(tax).getView().findViewWithTag("r1");
		// A lone point cannot be typed into an empty field, because the filter turns "." into
		// "0.". So "5." is typed and the 5 is then deleted.
		type(first, "5.");
		first.getText().delete(0, 1);
		tax.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestKeys.idle(10);
	}

	/** Moves the latest dialog's seek bar as a finger would and returns the dialog. */
	private static AlertDialog seek(int progress) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout layout = (LinearLayout) shadowOf(dialog).getView();
		// The seek bar is child 1 of the dialog view.
		SeekBar bar = (SeekBar) layout.getChildAt(1);
		bar.setProgress(progress);
		// setProgress does not report a touch, so onStopTrackingTouch is called by hand. The
		// vibration and brightness values are saved at this point without any OK.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		return dialog;
	}

	/** Reads a private field of the calculator. */
	private static Object field(DentakuFor22 a, String name) {
		try {
			// setAccessible opens the private field. A wrong name becomes an AssertionError, so
			// the test fails instead of needing a checked exception.
			java.lang.reflect.Field field = DentakuFor22.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static ShadowSoundPool shadowPool(DentakuFor22 a) {
		return shadowOf((android.media.SoundPool) field(a, "soundPool"));
	}
}
