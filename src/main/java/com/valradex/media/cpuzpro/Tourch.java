/*
 * Hosts a single FlashLightFrag as the whole content view.
 */
package com.valradex.media.cpuzpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the torch notification: shows the flashlight page, where the torch is turned off.
 */
public class Tourch extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds only on first creation. After a restore, the fragment manager brings back the
		// earlier fragment, and adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlashLightFrag()).commit();
		}
	}
}
