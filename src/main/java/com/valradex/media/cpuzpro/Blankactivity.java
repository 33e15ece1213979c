/*
 * Shows a full-screen window filled with one colour given by the launching intent, keeping the
 * screen on at full brightness.
 */
package com.valradex.media.cpuzpro;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class Blankactivity extends Activity {

	private String colorValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// The intent must carry a string extra m1; without extras or that key, onCreate fails.
		colorValue = extras.getString("m1");

		// To prevent screen dim and turning off on its own
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = 1.0f;
		getWindow().setAttributes(layoutParams);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.blankscreen);

		LinearLayout screenLayout = (LinearLayout) findViewById(R.id.blankscrn);

		// parseColor accepts strings such as "#FF0000" or "#80FF0000" and throws
		// IllegalArgumentException on anything else.
		screenLayout.setBackgroundColor(Color.parseColor(colorValue));
	}
}
