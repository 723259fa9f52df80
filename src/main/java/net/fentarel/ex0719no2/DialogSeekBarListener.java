/*
 * Drives a seek bar dialog: while dragging it echoes the progress into a text view, and on release
 * it marks the settings as changed, previews and saves the value for the volume or
 * vibration-length key, and sets that key's result flag.
 */
package net.fentarel.ex0719no2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.widget.SeekBar;
import android.widget.TextView;

class DialogSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final PreferenceClickHandler owner;
	private final TextView textView;
	private final SharedPreferences pref;
	private final String key;

	DialogSeekBarListener(PreferenceClickHandler owner, TextView textView,
			SharedPreferences pref, String key) {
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
			// Progress 0 to 10 becomes volume 0.0 to 1.0, e.g. 7 gives 0.7, used for both channels
			// of the preview and stored as a float.
			float volume = progress / 10.0f;
			owner.pref.soundPool.play(owner.pref.soundId, volume, volume, 0,
					0, 1);
			editor.putFloat(owner.pref.getString(R.string.prevolume),
					volume);
			owner.pref.results[7] = true;
		} else if (key.equals(owner.pref.getString(R.string.previbelength))) {
			Vibrator vibrator = (Vibrator) owner.pref
					.getSystemService(Context.VIBRATOR_SERVICE);
			// Progress is used directly as the vibration length in milliseconds and is stored as a
			// long.
			vibrator.vibrate(progress);
			editor.putLong(owner.pref.getString(R.string.previbelength),
					progress);
			owner.pref.results[8] = true;
		}
		editor.commit();

	}

}
