/*
 * Receives the AdStir interstitial exit dialog callbacks; only the positive button has an effect,
 * closing the owner activity.
 */
package net.fentarel.ex0719no2;

import com.ad_stir.interstitial.AdstirInterstitial.AdstirInterstitialDialogListener;

/**
 * 終了ダイアログ処理用リスナークラス.
 *
 */
class ExitDialogListener implements AdstirInterstitialDialogListener {
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 */
	ExitDialogListener(DentakuFor22 owner) {
		this.owner = owner;
	}

	/**
	 * 終了ダイアログをキャンセルした場合に呼び出されるメソッド.
	 */
	@Override
	public void onCancel() {
		// 処理なし
	}

	/**
	 * 終了ダイアログでPositiveボタン（許可）を押した際に呼び出されるメソッド.
	 */
	@Override
	public void onPositiveButtonClick() {
		// Finishing the owner activity ends the app screen; cancel and the negative button leave
		// it running.
		owner.finish();
	}
	
	/**
	 * 終了ダイアログでNegativeボタン（拒否）を押した際に呼び出されるメソッド.
	 */
	@Override
	public void onNegativeButtonClick() {
		// 処理なし
	}
}
