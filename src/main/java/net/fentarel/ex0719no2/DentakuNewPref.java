/*
 * Hosts SettingsFragment as the settings screen and receives the decimal point and the tax
 * preference keys from the launching intent. Listener wiring is deferred: PrefSetupRunnable runs
 * on a new thread and posts PrefInitRunnable back through a Handler created here, so the wiring
 * runs on the main thread after the fragment commit. The package-level fields are shared with
 * PrefClickListener, PrefChangeListener and TaxSaveListener, which set state to 1 and raise flags
 * in results. onKeyDown returns those flags only when something has changed.
 */
package net.fentarel.ex0719no2;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 設定画面（フラグメント版）.
 *
 */
public class DentakuNewPref extends Activity  {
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

	/**
	 * requestWindowFeature is called before super.onCreate and before any content is added,
	 * because Android rejects window features once content exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// タイトルを表示させない
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// メインアクティビティからの引継ぎ
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			point = extras.getString("point");
			taxKeys = extras.getStringArray("taxkey");
		}
		decimalFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		decimalFormat.setMaximumFractionDigits(6);
		// テーマの設定
		setTheme(android.R.style.Theme_Holo_Light);
		SettingsFragment settingsFragment = new SettingsFragment();
		getFragmentManager().beginTransaction().replace(android.R.id.content, settingsFragment).commit();
		// The result defaults to RESULT_CANCELED, so leaving the screen without any change reports
		// a cancel.
		setResult(Activity.RESULT_CANCELED);
		final PrefClickListener clickHandler = new PrefClickListener(this);
		// 輝度設定処理の起動
		CalcUtils.applyBrightness(PreferenceManager.getDefaultSharedPreferences(this),
				this);
		// プリファレンス設定を独立スレッドで実施
		Handler handler = new Handler();
		// Nine keys are listed; PrefInitRunnable attaches change listeners to the first eight
		// only, and the last (brightness) is handled by PrefClickListener.
		int[] preKeys = {
				R.string.preinteger, R.string.predecimal, R.string.predecimaltax,
				R.string.preround, R.string.presound, R.string.pretheme,
				R.string.preprin, R.string.prestatus, R.string.prebright};
		PrefSetupRunnable setupRunnable = new PrefSetupRunnable(this, handler,
				settingsFragment, clickHandler, preKeys);
		Thread prefSetUpThread = new Thread(setupRunnable);
		prefSetUpThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stat;
		// When state is 1, Back returns the results flags under "bool" with RESULT_OK and consumes
		// the key; otherwise default handling closes the screen with the earlier RESULT_CANCELED.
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
