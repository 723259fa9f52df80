/*
 * Handles the OK button of the tax-rate dialog for both rate boxes. Each box is parsed and
 * re-formatted with the activity's DecimalFormat, and the result is compared with the value shown
 * when the dialog opened. A changed value is saved under taxKeys[i], and state is set to 1 along
 * with results[9 + i]. Text made only of zeros and the decimal point is stored as formatted zero.
 */
package net.fentarel.ex0719no2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 消費税率設定ダイアログのOKボタン処理用リスナークラス.
 *
 */
class TaxSaveListener implements DialogInterface.OnClickListener {
	/** 消費税率設定ダイアログの数値入力ボックスの配列 */
	private final EditText[] taxEdits;
	/** 入力ボックスのテキスト配列 */
	private final String[] taxRatioStrings;
	/** プリファレンス兼消費税率記録用 */
	private final SharedPreferences prefs;
	/** 直接の呼び出し元 */
	final PrefClickListener clickHandler;
	
	/**
	 * コンストラクタ.
	 * 
	 * @param clickHandler 直接の呼び出し元
	 * @param taxEdits
	 *            消費税率設定ダイアログの数値入力ボックスの配列
	 * @param taxRatioStrings
	 *            入力ボックスのテキスト配列
	 * @param prefs
	 *            プリファレンス兼消費税率記録用
	 */
	TaxSaveListener(PrefClickListener clickHandler, EditText[] taxEdits, String[] taxRatioStrings, SharedPreferences prefs) {
		this.clickHandler = clickHandler;
		this.taxEdits = taxEdits;
		this.taxRatioStrings = taxRatioStrings;
		this.prefs = prefs;
	}
	
	/**
	 * ダイアログのOKボタンクリックイベント処理（内容が変更された場合、プリファレンスに記録する）.
	 * 
	 * @param dialog ダイアログインスタンス
	 * @param which ボタンのID
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ゼロとみなす文字（0と小数点文字）
		List<String> decimalChars = new ArrayList<String>();
		// These are the characters treated as zero: "0" and the locale decimal point received from
		// the main activity.
		decimalChars.add("0");
		decimalChars.add(clickHandler.pref.point);
		for (int i = 0; i < 2; i++) {
			// 各数値入力ボックスの文字列を解析、データ型を戻す
			Number number = null;
			String text = taxEdits[i].getText().toString();
			// An empty box is treated as formatted zero, which then parses normally.
			if (text.equals("")) {
				text = clickHandler.pref.decimalFormat.format(0L);
			}
			try {
				number = clickHandler.pref.decimalFormat.parse(text);
			} catch (ParseException e1) {
				e1.printStackTrace();
				// Text with no digit, such as a lone point, counts as zero.
				number = 0L;
			}
			// Normalization removes redundant digits: under a point locale "8.50" parses to 8.5
			// and formats as "8.5", so it equals a stored "8.5" and nothing is written.
			String normalized = clickHandler.pref.decimalFormat.format(number); // 正規化された文字列
			if (!(normalized.equals(taxRatioStrings[i]))) { // 正規化文字列が保存データと異なる場合
				clickHandler.pref.state = 1;
				// ゼロ以外の文字を含む場合にtrue
				boolean hasNonZero = true;
				int length = normalized.length();
				// A one-character result becomes zero only if it is the lone point; an empty
				// result becomes zero; longer results are scanned character by character.
				switch (length) {
				case 1:
					if (normalized.equals(clickHandler.pref.point)) {
						normalized = clickHandler.pref.decimalFormat.format(0L);
					}
					break;
				case 0:
					normalized = clickHandler.pref.decimalFormat.format(0L);
					break;
				default:
					hasNonZero = false;
					for (int j = 0; j < length; j++) {
						String ch = null;
						// At the last index, substring(j) yields the same single character as
						// substring(j, j + 1).
						if (j == (length - 1)) {
							ch = normalized.substring(j);
 						} else {
							ch = normalized.substring(j, j + 1);			
						}
						if (!decimalChars.contains(ch)) {
							hasNonZero = true;
							break;
						}
					}
				}
				// With no non-zero character, for example "0.0", the value is replaced by
				// formatted zero before saving.
				if (!hasNonZero) {
					normalized = clickHandler.pref.decimalFormat.format(0L);
				}
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(clickHandler.pref.taxKeys[i], normalized);
				editor.commit();
				// Flags 9 and 10 record changes to rate 1 and rate 2 respectively.
				clickHandler.pref.results[9 + i] = true;
			}
		}
	}
}
