/*
 * Settings screen built on PreferenceActivity, doing on the main thread the same wiring that the
 * fragment version defers to a posted runnable. onCreate loads the preference XML, receives the
 * decimal point and tax keys from the intent, and attaches one click handler to the tax ratio,
 * volume, vibration length and brightness items. It also attaches one change handler to eight list
 * items and resets the change record. state and results are the shared change record. onKeyDown
 * returns results only once state becomes 1, so an unchanged screen ends with RESULT_CANCELED.
 */
package net.fentarel.ex0719no2;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 設定画面（PreferenceActivity版）.
 *
 */
public class DentakuPref extends PreferenceActivity {
	/** 状態(変更時に1) */
	int state;
	/** 設定変更記録用配列 */
	boolean[] results;
	/** 小数点文字 */
	String point;
	/** 税率のプリファレンスキー */
	String[] taxKeys;
	/** 音ばん */
	SoundPool soundPool;
	/** 音声番号 */
	int soundId;
	/** ダイアログ用の書式設定オブジェクト */
	DecimalFormat decimalFormat;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// タイトルを表示させない
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features are requested before super.onCreate and before the XML is inflated,
		// since they cannot be added after content exists.
		super.onCreate(savedInstanceState);
		// メインアクティビティからの引継ぎ
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			point = extras.getString("point");
			taxKeys = extras.getStringArray("taxkey");
		}
		// The number format follows the default locale and keeps at most six fraction digits, so
		// 0.12345678 formats as 0.123457 under a point-based locale.
		decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		decimalFormat.setMaximumFractionDigits(6);
		// The XML must be loaded before the findPreference calls below; each lookup result is used
		// without a null check.
		addPreferencesFromResource(R.xml.pref);
		setResult(RESULT_CANCELED);
		int[] preKeys = {
				R.string.preinteger, R.string.predecimal, R.string.predecimaltax,
				R.string.preround, R.string.presound, R.string.pretheme,
				R.string.preprin, R.string.prestatus, R.string.prebright};
		PreferenceClickHandler clickHandler = new PreferenceClickHandler(this);
		// 輝度設定処理の起動
		CalcUtils.applyBrightness(PreferenceManager.getDefaultSharedPreferences(this),
				this);

		// 各種設定項目のプリファレンスの生成
		Preference taxRatio = findPreference(getString(R.string.pretaxratio2));
		Preference volume = findPreference(getString(R.string.prevolume));
		Preference viblengPref = findPreference(getString(R.string.previbelength));
		Preference bright = findPreference(getString(R.string.prebright));
		// 各プリファレンスにクリックイベント処理を設定
		taxRatio.setOnPreferenceClickListener(clickHandler);
		volume.setOnPreferenceClickListener(clickHandler);
		viblengPref.setOnPreferenceClickListener(clickHandler);
		bright.setOnPreferenceClickListener(clickHandler);
		// 設定変更記録用配列の生成
		state = 0;
		// Twelve change flags are returned to the caller under "bool"; the listeners set
		// individual entries to true when the matching setting changes.
		results = new boolean[12];
		for (int i = 0; i < 12; i++) {
			results[i] = false;
		}
		// リスト設定項目のプリファレンスに変更イベント処理を設定
		PreferenceChangeHandler changeHandler = new PreferenceChangeHandler(this, preKeys);
		state = 0;
		// Only the first eight keys are list preferences; each lookup is cast to ListPreference,
		// and the ninth key (brightness) is left to the click handler.
		for (int i = 0; i < 8; i++) {
			ListPreference preference = (ListPreference) findPreference(getText(preKeys[i]));
			preference.setOnPreferenceChangeListener(changeHandler);
		}
		// soundPool starts empty and is created only when a dialog needs a sound preview.
		soundPool = null;
		soundId = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stat;
		// Back with a recorded change hands back the flags with RESULT_OK and consumes the key;
		// any other key falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (state == 1)) {
			Intent intent = new Intent();
			intent.putExtra("bool", results);
			setResult(RESULT_OK, intent);
			finish();
			stat = true;
		} else {
			stat = super.onKeyDown(keyCode, event);
		}
		return stat;
	}
}
