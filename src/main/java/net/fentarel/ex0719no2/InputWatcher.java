package net.fentarel.ex0719no2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.List;

/**
 * クリップボード貼り付け用ダイアログ入力ボックスの監視リスナークラス.
 *
 */
class InputWatcher implements TextWatcher {
	/** ダイアログ */
	private final AlertDialog dialog;
	/** 入力ボックス */
	private final EditText editText;
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param editText
	 *            ダイアログの入力ボックス
	 * @param dialog
	 *            ダイアログ
	 */
	InputWatcher(DentakuFor22 owner, EditText editText, AlertDialog dialog) {
		this.owner = owner;
		this.editText = editText;
		this.dialog = dialog;
	}

	/**
	 * 入力ボックス内のテキストの変更前に呼ばれる（何もしない）.
	 * 
	 * @param s 文字列
	 * @param start 開始位置
	 * @param count 変更前文字数
	 * @param after 変更後文字数
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// 処理なし
	}

	/**
	 * 入力ボックス内のテキストの変更中に呼ばれる（何もしない）.
	 * 
	 * @param s 文字列
	 * @param start 開始位置
	 * @param before 変更前文字数
	 * @param count 変更後文字数
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 処理なし
	}
	
	/**
	 * 入力ボックス内のテキストの変更後に呼ばれる.
	 * 引数で渡される文字列は使用せず、入力ボックス内の文字列を抽出し、チェックを行う（空の場合はOKボタンを無効にし、入力が正しい場合は有効にする）.
	 * 
	 * @param s 文字列
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Reads the box itself rather than s, so the check always sees the full current text.
		String str = editText.getText().toString();
		// Empty text always disables OK.
		if (str.equals("")) {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		} else {
			List operandKey = CalcUtils.getKeyLabels(1, owner.decimalFormat);
			List textStrings = CalcUtils.splitChars(str);
			// Text passes only when CalcUtils.containsAtMostOnce accepts it; text that fails
			// disables the button.
			if (CalcUtils.containsAtMostOnce(operandKey, textStrings, owner.decimalSeparator)) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			} else {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		}
	}

}
