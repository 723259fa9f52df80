/*
 * Mirrors seek bar progress into a text view while dragging; on release it sets the owner's state
 * to 1, previews the value, saves it for the volume or vibration-length key and sets result flag 7
 * or 8.
 */
package net.fentarel.ex0719no2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

class PrefSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final PrefClickListener owner;
	private final TextView textView;
	private final SharedPreferences pref;
	private final String key;

	PrefSeekBarListener(PrefClickListener owner, TextView textView, SharedPreferences pref, String key) {
		this.owner = owner;
		this.textView = textView;
		this.pref = pref;
		this.key = key;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		textView.setText(Integer.toString(progress));

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.pref.state = 1;
		int progress = seekBar.getProgress();
		SharedPreferences.Editor editor = pref.edit();
		if (key.equals(owner.pref.getString(R.string.prevolume))) {
			// Progress 0 to 10 maps to volume 0.0 to 1.0, e.g. 4 gives 0.4, played on both
			// channels and stored as a float.
			float volume = progress / 10.0f;
			owner.pref.soundPool.play(owner.pref.soundId, volume, volume, 0, 0,
					1);
			editor.putFloat(owner.pref.getString(R.string.prevolume), volume);
			owner.pref.results[7] = true;
		} else if (key.equals(owner.pref.getString(R.string.previbelength))) {
			Vibrator vibrator = (Vibrator) owner.pref.getSystemService(Context.VIBRATOR_SERVICE);
			// The progress value is both the test vibration in milliseconds and the stored long.
			vibrator.vibrate(progress);
			editor.putLong(owner.pref.getString(R.string.previbelength), progress);
			owner.pref.results[8] = true;
		}
		editor.commit();

	}

}
