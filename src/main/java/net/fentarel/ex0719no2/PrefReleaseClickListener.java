/*
 * Releases the owner's sound pool on a dialog button click when the key is the volume key, as
 * DialogReleaseClickListener does for a different owner type.
 */
package net.fentarel.ex0719no2;

import android.content.DialogInterface;

class PrefReleaseClickListener implements DialogInterface.OnClickListener {

	final PrefClickListener owner;
	private final String key;

	PrefReleaseClickListener(PrefClickListener owner, String key) {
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
