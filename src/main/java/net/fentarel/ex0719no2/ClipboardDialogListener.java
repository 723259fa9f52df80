package net.fentarel.ex0719no2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * クリップボード貼り付けダイアログのOKボタンの処理リスナークラス.
 *
 */
class ClipboardDialogListener implements DialogInterface.OnClickListener {
	/** ダイアログに表示する入力ボックス */
	private final EditText editText;
	/** 確認チェックボックス */
	private final CheckBox checkBox;
	/** クリップボードのモード（android.content.ClipboardManager を使用する場合に3、android.text.ClipboardManagerを使用する場合に4） */
	private final int mode;
	/** 所有者インスタンス */
	final DentakuFor22 owner;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param owner メインアクティビティのインスタンス
	 * @param editText
	 *            ダイアログに表示する入力ボックス
	 * @param checkBox
	 *            確認チェックボックス
	 * @param mode
	 *            クリップボードのモード
	 *            （android.content.ClipboardManager を使用する場合に3、android.text.ClipboardManagerを使用する場合に4）
	 */
	ClipboardDialogListener(DentakuFor22 owner, EditText editText, CheckBox checkBox, int mode) {
		this.owner = owner;
		this.editText = editText;
		this.checkBox = checkBox;
		this.mode = mode;
	}

	/**
	 * ダイアログOKボタン処理（確認チェックボックスがチェックされていた場合にクリップボードへコピーし、貼り付けを行う）.
	 * 
	 * @param dialog ダイアログ
	 * @param which ボタンのID
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String inputString = editText.getText().toString();
		boolean isChecked = checkBox.isChecked();
		// The system clipboard is written only when the box is checked. Mode 3 uses the ClipData
		// API, mode 4 the older text API, and any other value skips the copy.
		if (isChecked) {
			ClipboardManager clipboard;
			android.text.ClipboardManager text;
			switch (mode) {
			case 3:
				clipboard = (ClipboardManager) owner.getSystemService(Context.CLIPBOARD_SERVICE);
		        ClipData clip = ClipData.newPlainText("text_data", inputString);
		        clipboard.setPrimaryClip(clip);
		        break;
			case 4:
				text = (android.text.ClipboardManager)
						owner.getSystemService(Context.CLIPBOARD_SERVICE);
				text.setText(inputString);
				break;
			}
		}
		// The text goes into the calculator whether or not it was copied.
		owner.displays[0].setText(inputString);
		owner.displays[1].setText(R.string.paste);
		// Both selections are cleared, sell first, then tax, before the input flags below are set.
		owner.clearSelection(true);
		owner.clearSelection(false);
		// The pasted value is then treated as a number being entered, with no operator pending.
		owner.resultShown = true;
		owner.decimalEntered = false;
		owner.newEntry = true;
	}
}
