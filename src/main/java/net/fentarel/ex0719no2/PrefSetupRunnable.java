package net.fentarel.ex0719no2;

import android.os.Handler;

/**
 * 設定画面（プリファレンス関連処理）を独立スレッドで実施する際の処理クラス.
 *
 */
class PrefSetupRunnable implements Runnable {
	/** ハンドラー */
	private final Handler handler;
	/** 設定画面兼プリファレンス設定用 */
	private final SettingsFragment settingsFragment;
	/** 各種設定項目のクリックリスナーオブジェクト */
	private final PrefClickListener clickHandler;
	/** 各種設定項目のキー情報 */
	private final int[] preKeys;
	/** 親（所有者）のインスタンス */
	final DentakuNewPref pref;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param pref 親（所有者）のインスタンス
	 * @param handler ハンドラー
	 * @param settingsFragment
	 *            設定画面兼プリファレンス設定用
	 * @param clickHandler
	 *            各種設定項目のクリックリスナークラス
	 * @param preKeys 各種設定項目のキー情報
	 */
	PrefSetupRunnable(
			DentakuNewPref pref,
			Handler handler, SettingsFragment settingsFragment,
			PrefClickListener clickHandler, int[] preKeys) {
		this.pref = pref;
		this.handler = handler;
		this.settingsFragment = settingsFragment;
		this.clickHandler = clickHandler;
		this.preKeys = preKeys;
	}
	
	/**
	 * プリファレンス設定画面関連処理（メインスレッドにポスト）.
	 */
	@Override
	public void run() {
		// The background thread does no preference work itself. Everything is posted to the
		// handler's thread, where the fragment's preferences may be touched.
		PrefInitRunnable initRunnable = new PrefInitRunnable(
				this, settingsFragment, clickHandler, preKeys);
		handler.post(initRunnable);
	}
}
