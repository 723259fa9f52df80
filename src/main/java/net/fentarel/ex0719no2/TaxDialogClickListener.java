/*
 * Saves the two tax rates entered in the dialog when OK is pressed. Each field is normalized by
 * parsing and re-formatting it with the shared decimal format, and empty text becomes zero. A
 * field is written only if the result differs from the text first shown, and writing also sets the
 * changed state and result flag 9 or 10.
 */
package net.fentarel.ex0719no2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

class TaxDialogClickListener implements DialogInterface.OnClickListener {

	final PreferenceClickHandler owner;
	private final EditText[] texts;
	private final String[] values;
	private final SharedPreferences pref;

	TaxDialogClickListener(PreferenceClickHandler owner, EditText[] texts, String[] values, SharedPreferences pref) {
		this.owner = owner;
		this.texts = texts;
		this.values = values;
		this.pref = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		List<String> charList = new ArrayList<String>();
		// Characters that count as zero for the all-zero check below; the "0" is a literal, not a
		// format-specific digit.
		charList.add("0");
		charList.add(owner.pref.point);
		for (int i = 0; i < 2; i++) {
			Number number = null;
			String newValue = texts[i].getText().toString();
			if (newValue.equals("")) {
				newValue = owner.pref.decimalFormat.format(0L);
			}
			try {
				number = owner.pref.decimalFormat.parse(newValue);
			} catch (ParseException e) {
				e.printStackTrace();
				// Text with no digit, such as a lone point, counts as zero.
				number = 0L;
			}
			newValue = owner.pref.decimalFormat.format(number);
			if (!newValue.equals(values[i])) {
				owner.pref.state = 1;
				int size = newValue.length();
				// A result made only of zeros and points, or a lone point, is stored as the
				// formatted zero.
				if (size == 1) {
					if (newValue.equals(owner.pref.point)) {
						newValue = owner.pref.decimalFormat.format(0L);
					}
				} else if (size != 0) {
					// set when a character other than "0" or the decimal point is found
					boolean hasNonZero = false;
					for (int j = 0; j < size; j++) {
						String s;
						if (j == (size - 1))
							s = newValue.substring(j);
						else
							s = newValue.substring(j, j + 1);
						if (!charList.contains(s)) {
							hasNonZero = true;
						}
					}
					if (!hasNonZero) {
						newValue = owner.pref.decimalFormat.format(0L);
					}
				} else {
					newValue = owner.pref.decimalFormat.format(0L);
				}
				SharedPreferences.Editor edit = pref.edit();
				edit.putString(owner.pref.taxKeys[i], newValue);
				edit.commit();
				owner.pref.results[i + 9] = true;
			}
		}
	}

}
