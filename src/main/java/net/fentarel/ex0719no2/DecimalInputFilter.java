/*
 * Restricts what can be typed or pasted into a numeric text field, returning either the text to
 * insert or an empty string to drop the edit. Pastes of more than one character go through a
 * CalcUtils character check and a decimal-separator check against the text that stays around the
 * insertion point. Single characters are checked against the allowed key labels, with extra rules
 * for zero and for the separator. The returned text replaces the source, so it can differ from
 * what was typed, as when a separator gains a leading zero.
 */
package net.fentarel.ex0719no2;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.util.List;

/*
 * 数値入力フィルター
 */

class DecimalInputFilter implements InputFilter {

	/**
	 * The field text at the last single-character edit.
	 */
	String lastText;
	DecimalFormat format;
	String decimalSeparator;
	List<String> validChars;
	List<String> zeroChars;

	DecimalInputFilter(DecimalFormat format, String decimalSeparator) {
		this.format = format;
		this.decimalSeparator = decimalSeparator;

		validChars = CalcUtils.getKeyLabels(1, format);
		zeroChars = CalcUtils.getKeyLabels(0, format);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		String destText = dest.toString();
		// Text in front of the insertion point, used with the text after the replaced range to see
		// what the field keeps around a paste.
		String destBeforeIns = destText.substring(0, dstart);
		String result = source.toString();
		int sourceLength = result.length();
		if (sourceLength > 1) {
			/*
			 * コピペ
			 */
			List<String> resultList = CalcUtils.splitCharsUpTo(
					result, sourceLength);
			boolean good = CalcUtils.containsAtMostOnce(validChars,
					resultList, decimalSeparator);

			if (!good) {
				result = "";
			} else {
				// The text kept around the paste already has a separator, so one separator is
				// removed from the paste. The paste is rejected if another one remains.
				if ((destBeforeIns + destText.substring(dend)).contains(decimalSeparator)) {
					if (resultList.contains(decimalSeparator)) {
						resultList.remove(decimalSeparator);
						if (resultList.contains(decimalSeparator)) {
							result = "";
						} else {
							result = CalcUtils.joinStrings(resultList);
						}
					}
				} else {
					int countD = 0;
					for (int i = 0; i < resultList.size(); i++) {
						if (resultList.get(i).equals(decimalSeparator)) {
							countD++;
						}
					}
					if (countD > 1) {
						resultList.remove(resultList.size() - 1);
						result = CalcUtils.joinStrings(resultList);
					}
				}
			}
		} else {
			lastText = destText;
			if (!validChars.contains(result)) {
				result = "";
			} else {
				// A zero key is refused when the field already shows only the formatted zero, so a
				// second leading zero cannot be added.
				if (zeroChars.contains(result)) {
					if (destText.equals(format.format(0))) {
						result = "";
					}
				} else if (source.equals(format.format(0))) {
					if (destBeforeIns.equals(format.format(0))) {
						result = "";
					}
				} else if (result.equals(decimalSeparator)) {
					// Only one separator is allowed per field; on an empty field the separator
					// gets a formatted zero in front, so typing it first gives zero followed by
					// the separator.
					if (destText.contains(decimalSeparator))
						result = "";
					else if (destText.equals(""))
						result = format.format(0) + decimalSeparator;
					else
						result = decimalSeparator;
				}
			}
		}
		return result;
	}

}
