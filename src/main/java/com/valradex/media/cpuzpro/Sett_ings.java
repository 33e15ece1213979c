/*
 * Loads the preference screen from the settings XML resource. The framework stores each changed
 * value, and no code here handles it.
 */
package com.valradex.media.cpuzpro;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings, kept in the default shared preferences: battery-full alert, speeds in bits and
 * temperatures in °F.
 */
public class Sett_ings extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
