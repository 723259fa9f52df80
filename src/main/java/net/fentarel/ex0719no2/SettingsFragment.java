/*
 * Preference fragment that loads the settings XML when created and gives its view a light
 * background.
 */
package net.fentarel.ex0719no2;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * プリファレンス設定フラグメント.
 *
 */
public class SettingsFragment extends PreferenceFragment {
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loading in onCreate makes findPreference work once the fragment is created, which
		// PrefInitRunnable relies on.
		addPreferencesFromResource(R.xml.pref);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The root view is painted with the framework light background, matching the Holo Light
		// theme set by the activity.
		v.setBackgroundColor(getResources().getColor(android.R.color.background_light));
		return v;
	}
}
