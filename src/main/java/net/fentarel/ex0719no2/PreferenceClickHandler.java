/*
 * Handles clicks on settings that open their own dialogs. The brightness key returns the result
 * flags to the caller and closes the screen. The tax ratio key opens a two-field text dialog saved
 * by TaxDialogClickListener. The volume and vibration keys open a seek bar dialog driven by
 * DialogSeekBarListener, and DialogReleaseClickListener frees the sound pool created here for the
 * volume dialog.
 */
package net.fentarel.ex0719no2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class PreferenceClickHandler implements Preference.OnPreferenceClickListener {

	final DentakuPref pref;

	PreferenceClickHandler(DentakuPref pref) {
		this.pref = pref;
	}

	@SuppressLint("InflateParams")
	@Override
	public boolean onPreferenceClick(Preference preference) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(pref);
		String key = preference.getKey();

		int title = 0;
		int max = 0;
		int current = 0;

		if (key.equals(pref.getString(R.string.prebright))) {
			pref.results[11] = true;
			Intent intent = new Intent();
			// The flags array, now with entry 11 set, is returned under the "bool" extra before
			// the activity finishes.
			intent.putExtra("bool", pref.results);
			pref.setResult(Activity.RESULT_OK,
					intent);
			pref.finish();
		} else {

			if (key.equals(pref.getString(R.string.pretaxratio2))) {
				title = R.string.trtitle;
			} else if (key.equals(pref.getString(R.string.prevolume))) {
				title = R.string.soundvolume;
				max = 10;
				// The stored volume of 0.0 to 1.0 is scaled to the 0 to 10 bar and truncated, e.g.
				// 0.5 gives 5; the default of 1.0 starts the bar at 10.
				current = (int) (10 * sharedPref.getFloat(
						pref.getString(R.string.prevolume),
						1.0f));
				// The pool is created before the dialog so the seek bar listener can play the
				// loaded sound on release, and the release listener frees it again.
				pref.soundPool = new SoundPool(1,
						AudioManager.STREAM_MUSIC,
						0);
				int soundItem = Integer
						.parseInt(sharedPref.getString(
								pref.getString(R.string.presound), "1"));
				pref.soundId = pref.soundPool
						.load(pref,
								CalcUtils
										.getSoundResource(soundItem),
								1);
			} else if (key.equals(pref.getString(R.string.previbelength))) {
				title = R.string.vibratorsetting;
				max = 100;
				current = (int) sharedPref
						.getLong(
								pref.getString(R.string.previbelength),
								50);
			}

			AlertDialog.Builder builder = CalcUtils
					.createTitledDialog(pref, title);

			if (key.equals(pref.getString(R.string.pretaxratio2))) {

				LayoutInflater factory = pref.getLayoutInflater();
				final View entryView = factory.inflate(R.layout.taxdialog,
						null, false);
				builder.setView(entryView);

				EditText[] edTax = new EditText[2];
				String[] oldTax = new String[2];
				int[] viewId = { R.string.r1, R.string.r2 };
				for (int j = 0; j < 2; j++) {
					edTax[j] = (EditText) entryView.findViewWithTag(pref
							.getString(viewId[j]));
					// "-1" is shown when no rate is stored; oldTax keeps the texts as first shown
					// so the OK listener saves only the fields that changed.
					oldTax[j] = sharedPref.getString(pref.taxKeys[j], "-1");
					edTax[j].setText(oldTax[j]);
					edTax[j].setFilters(new InputFilter[] { new DecimalInputFilter(
							pref.decimalFormat, pref.point) });
					String label = pref.getString(R.string.rate) + " "
							+ pref.decimalFormat.format(j + 1);
					TextView labelView = (TextView) entryView
							.findViewWithTag(Integer.toString(j + 62));
					labelView.setText(label);
				}

				builder.setPositiveButton(pref.getString(R.string.ok),
						new TaxDialogClickListener(this, edTax, oldTax, sharedPref));

				builder.show();
				return true;
			}

			// Keys other than volume and vibration also reach here, with title and max still 0.
			TextView entryView = new TextView(pref);

			DialogSeekBarListener dsbListener = new DialogSeekBarListener(
					this, entryView, sharedPref, key);

			DialogReleaseClickListener listener = new DialogReleaseClickListener(
					this, key);
			CalcUtils.setupSeekBarDialog(pref, builder,
					max, current, pref.getResources(), entryView,
					dsbListener, listener);

			builder.show();
		}
		return true;
	}

}
