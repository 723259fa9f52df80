package net.fentarel.ex0719no2;

import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 画面輝度調整用のシークバーの変更イベント処理クラス.
 *
 */
class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	/** 輝度設定表示用テキストビュー */
	private final TextView brightText;
	/** プリファレンスオブジェクト兼輝度保存用 */
	private final SharedPreferences pref;
	/** 画面輝度設定レイアウトパラメータ */
	private final WindowManager.LayoutParams lp;
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param brightText
	 *            輝度設定表示用テキストビュー
	 * @param pref
	 *            プリファレンスオブジェクト兼輝度保存用
	 * @param lp
	 *            画面輝度設定レイアウトパラメータ
	 */
	BrightnessSeekListener(DentakuFor22 owner, TextView brightText,
			SharedPreferences pref, WindowManager.LayoutParams lp) {
		this.owner = owner;
		this.brightText = brightText;
		this.pref = pref;
		this.lp = lp;
	}
	
	/**
	 * 輝度調整用シークバーの値が変更された場合の処理（表示テキストを更新する）.
	 * 
	 * @param seekBar
	 *            輝度調整用シークバー
	 * @param progress
	 *            シークバーの変更後の値
	 * @param fromUser
	 *            ユーザー操作による変更の場合にtrue
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// A progress of 0 is shown as 1, so the text matches the value that is saved.
		switch (progress) {
		case 0:
			progress = 1;
			break;
		}
		brightText.setText(Integer.toString(progress));
	}
	
	/**
	 * シークバー上のつまみをタッチした際の処理.
	 * 
	 * @param seekBar
	 *            輝度調整用シークバー
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 処理なし
	}
	
	/**
	 * シークバー上のつまみをタッチし、離した際の処理（輝度を保存して画面に反映する）.
	 * 
	 * @param seekBar
	 *            輝度調整用シークバー
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The value is kept at least 1, so brightness is never saved or set to 0. For example 0
		// becomes 0.1 and 7 becomes 0.7.
		int progress = seekBar.getProgress();
		if (progress == 0) {
			progress = 1;
		}
		SharedPreferences.Editor editor = pref.edit();
		float bright = progress / 10.0f;
		editor.putFloat("bright", bright);
		// The write is synchronous, so the value is stored before the window changes.
		editor.commit();
		lp.screenBrightness = bright;
		// Changing lp alone has no effect; setAttributes applies it to the window.
		owner.getWindow().setAttributes(lp);
	}

}
