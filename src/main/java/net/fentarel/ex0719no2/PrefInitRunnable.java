/*
 * Runs on the main thread once PrefSetupRunnable posts it, wiring the listeners of the settings
 * fragment for DentakuNewPref. It attaches the shared click listener to four items, resets state
 * and results, and attaches one PrefChangeListener to the first eight list keys. The fragment must
 * have loaded its preference XML before this runs, since each lookup result is used without a null
 * check.
 */
package net.fentarel.ex0719no2;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * 独立スレッドで呼び出される初期化処理クラス.
 */
class PrefInitRunnable implements Runnable {
	/** 設定画面兼プリファレンス設定用 */
	private final SettingsFragment settingsFragment;
	/** 各種設定項目のクリックリスナーオブジェクト */
	private final PrefClickListener clickHandler;
	/** 各種設定項目のキー情報 */
	private final int[] preKeys;
	/** 親（所有者）のインスタンス */
	final PrefSetupRunnable setup;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param setup 親（所有者）のインスタンス
	 * @param settingsFragment
	 *            設定画面兼プリファレンス設定用
	 * @param clickHandler
	 *            各種設定項目のクリックリスナークラス
	 * @param preKeys 各種設定項目のキー情報
	 */
	PrefInitRunnable(PrefSetupRunnable setup, SettingsFragment settingsFragment,
			PrefClickListener clickHandler, int[] preKeys) {
		this.setup = setup;
		this.settingsFragment = settingsFragment;
		this.clickHandler = clickHandler;
		this.preKeys = preKeys;
	}
	
	@Override
	public void run() {
			// 各種設定項目のプリファレンスの生成
			Preference taxRatio = settingsFragment.findPreference(setup.pref.getString(R.string.pretaxratio2));
			Preference volume = settingsFragment.findPreference(setup.pref.getString(R.string.prevolume));
			Preference viblengPref = settingsFragment.findPreference(setup.pref.getString(R.string.previbelength));
			Preference bright = settingsFragment.findPreference(setup.pref.getString(R.string.prebright));
			// 各プリファレンスにクリックイベント処理を設定
			taxRatio.setOnPreferenceClickListener(clickHandler);
			volume.setOnPreferenceClickListener(clickHandler);
			viblengPref.setOnPreferenceClickListener(clickHandler);
			bright.setOnPreferenceClickListener(clickHandler);
			// 設定変更記録用配列の生成
			setup.pref.state = 0;
			// results is created here, so the listeners that write into it can only run safely
			// after this posted runnable has executed.
			setup.pref.results = new boolean[12];
			for (int i = 0; i < 12; i++) {
				setup.pref.results[i] = false;
			}
			// リスト設定項目のプリファレンスに変更イベント処理を設定
			PrefChangeListener changeListener = new PrefChangeListener(this, preKeys);
			setup.pref.state = 0;
			
			// Only eight of the nine keys are wired; each must name a ListPreference or the cast
			// fails.
			for (int i = 0; i < 8; i++) {
				CharSequence charSequence = setup.pref.getText(preKeys[i]);
				ListPreference listPref = (ListPreference)
						settingsFragment.findPreference(charSequence);
				listPref.setOnPreferenceChangeListener(changeListener);
			}
			// The sound state is cleared; PrefClickListener creates a SoundPool only when the
			// volume item is clicked.
			setup.pref.soundPool = null;
			setup.pref.soundId = 0;
	}
}
