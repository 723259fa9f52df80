/*
 * Stores the checked state of a compound button under the "chkbox" key of the given
 * SharedPreferences each time it changes.
 */
package net.fentarel.ex0719no2;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * チェックボックスの状態記録用リスナークラス.
 *
 */
class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
	/** プリファレンス兼チェックボックス用オブジェクト */
	private final SharedPreferences pref;
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param pref
	 *            プリファレンスオブジェクト兼チェックボックス用
	 */
	CheckBoxListener(DentakuFor22 owner, SharedPreferences pref) {
		this.owner = owner;
		this.pref = pref;
	}
	
	/**
	 * チェックボックスを操作した際のチェックボックスの状態をプリファレンスに記録する
	 * 
	 * @param buttonView チェックボックス
	 * @param isChecked 変更後のチェックボックスの状態
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every toggle opens its own editor and writes both the true and false cases, so the
		// stored value always mirrors the latest state.
		SharedPreferences.Editor editor = pref.edit();
		if (isChecked) {
			editor.putBoolean("chkbox", true);
		} else {
			editor.putBoolean("chkbox", false);
		}
		// commit() writes synchronously on the calling thread before returning.
		editor.commit();
	}

}
