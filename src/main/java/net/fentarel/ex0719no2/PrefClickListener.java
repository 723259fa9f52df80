/*
 * Handles clicks on four settings items of DentakuNewPref by branching on the clicked key.
 * Brightness sets flag 11, returns the flags with RESULT_OK and closes the screen. The tax ratio
 * item shows a two-field dialog saved by TaxSaveListener. Volume and vibration length show a
 * seek-bar dialog via CalcUtils.setupSeekBarDialog, with PrefSeekBarListener and
 * PrefReleaseClickListener. Volume also loads a SoundPool sample into the activity's fields first.
 * The method always returns true.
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

/**
 * 設定項目のクリック処理のためのリスナークラス.
 *
 */
class PrefClickListener implements Preference.OnPreferenceClickListener {
	/** 設定画面兼プリファレンス設定用 */
	final DentakuNewPref pref;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param pref 設定画面兼プリファレンス設定用
	 */
	PrefClickListener(DentakuNewPref pref) {
		this.pref = pref;
	}
	
	/**
	 * 設定項目をクリックされた場合のイベント処理.<br>
	 * 輝度設定の場合は結果を返して画面を閉じ、それ以外は設定用ダイアログを表示する
	 * 
	 * @param preference プリファレンス
 	 * @return trueを返す
	 */
	@SuppressLint("InflateParams")
	@Override
	public boolean onPreferenceClick(Preference preference) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(pref);
		String key = preference.getKey();
		// titleID, max and progress stay 0 unless a branch below sets them, so the tax branch uses
		// title only and any unmatched key gets a 0-range dialog with no title.
		int titleID = 0, max = 0, progress = 0;
		if (key.equals(pref.getString(R.string.prebright))) {
			// The brightness click reports success immediately with flag 11 set, even when no
			// other setting changed.
			pref.results[11] = true;
			Intent intent = new Intent();
			intent.putExtra("bool", pref.results);
			pref.setResult(Activity.RESULT_OK, intent);
			pref.finish();
		} else {
			if (key.equals(pref.getString(R.string.pretaxratio2))) {
				titleID = R.string.trtitle;
			} else if (key.equals(pref.getString(R.string.prevolume))) {
				titleID = R.string.soundvolume;
				max = 10;
				// Volume is stored as a float (default 1.0) and scaled to the 0–10 seek range, so
				// 0.5 becomes progress 5.
				progress = (int) (prefs.getFloat(pref.getString(R.string.prevolume), 1.0f) * 10);
				// The SoundPool allows one stream on the music stream, and it and the loaded
				// sample ID are kept on the activity.
				pref.soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
				// The sound type is stored as a string with default "1"; a non-numeric stored
				// value would make parseInt throw.
				int typeNumber = Integer.parseInt(
						prefs.getString(pref.getString(R.string.presound), "1"));
				// 音声データの読み込み
				pref.soundId = pref.soundPool.load(
						pref, CalcUtils.getSoundResource(typeNumber), 1);
			} else if (key.equals(pref.getString(R.string.previbelength))) {
				titleID = R.string.vibratorsetting;
				max = 100;
				// Vibration length is stored as a long with default 50, used directly as progress
				// on the 0–100 bar.
				progress = (int) prefs.getLong(pref.getString(R.string.previbelength), 50);
			}
			AlertDialog.Builder builder = CalcUtils.createTitledDialog(pref, titleID);
			// The tax dialog returns early, so the seek-bar setup below runs only for the other
			// keys.
			if (key.equals(pref.getString(R.string.pretaxratio2))) {
				// 消費税率ダイアログ処理
				LayoutInflater inflater = pref.getLayoutInflater();
				View view2 = inflater.inflate(R.layout.taxdialog, null, false);
				builder.setView(view2);
				EditText[] taxEdits = new EditText[2];
				int[] ratioID = new int[]{R.string.r1, R.string.r2};
				String[] taxRatioStrings = new String[2];
				for (int i = 0; i < 2; i++) {
					taxEdits[i] = (EditText) view2.findViewWithTag(
							pref.getString(ratioID[i]));
					// A missing rate reads as "-1"; the strings are handed to TaxSaveListener,
					// which saves only values that differ from them.
					taxRatioStrings[i] = prefs.getString(pref.taxKeys[i], "-1");
					taxEdits[i].setText(taxRatioStrings[i]);
					taxEdits[i].setFilters(
							new InputFilter[] {new DecimalInputFilter(pref.decimalFormat, pref.point)});
					String rString =
							pref.getString(R.string.rate) + " " + pref.decimalFormat.format(i + 1);
					((TextView) view2.findViewWithTag(Integer.toString(62 + i))).setText(rString);
				}
				builder.setPositiveButton(pref.getString(R.string.ok),
						new TaxSaveListener(this, taxEdits, taxRatioStrings, prefs));
				builder.show();
				return true;
			}
			// This TextView is shared by the dialog layout and the seek listener, which updates it
			// as the bar moves.
			final TextView textView = new TextView(pref);
			PrefSeekBarListener seekBarListener =
					new PrefSeekBarListener(this, textView, prefs, key);
			PrefReleaseClickListener defaultListener = new PrefReleaseClickListener(this, key);
	
			CalcUtils.setupSeekBarDialog(pref, builder, max, progress,
					pref.getResources(), textView, seekBarListener,
					defaultListener);
			builder.show();
		}
		return true;
	}
}
