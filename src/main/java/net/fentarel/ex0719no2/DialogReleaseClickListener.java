/*
 * Frees the owner's sound pool when a dialog button is clicked, but only for the volume dialog,
 * whose click handler is where that pool is created.
 */
package net.fentarel.ex0719no2;

import android.content.DialogInterface;

class DialogReleaseClickListener implements DialogInterface.OnClickListener {

	final PreferenceClickHandler owner;
	private final String key;

	DialogReleaseClickListener(PreferenceClickHandler owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (key.equals(owner.pref.getString(R.string.prevolume))) {
			owner.pref.soundPool.release();
		}
	}

}
