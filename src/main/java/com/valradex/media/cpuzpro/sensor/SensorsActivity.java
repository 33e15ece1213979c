/*
 * Shows the pages of SensorPagerAdapter and picks the starting page. It matches the requested
 * sensor type against a table kept in the same order as the adapter's pages.
 */
package com.valradex.media.cpuzpro.sensor;

import android.hardware.Sensor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.valradex.media.cpuzpro.R;

/**
 * The sensor detail pages, opened on the page of the sensor type passed in the extra "m1".
 */
public class SensorsActivity extends AppCompatActivity {

	/**
	 * The sensor type of each SensorPagerAdapter page, in its order. Page 5 shows the display
	 * rotation and has no sensor type.
	 */
	private static final int[] PAGE_TYPES = { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION,
			Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_PROXIMITY, Sensor.TYPE_LIGHT, 0, Sensor.TYPE_GYROSCOPE,
			Sensor.TYPE_GRAVITY, Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_PRESSURE,
			Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_GAME_ROTATION_VECTOR, Sensor.TYPE_STEP_DETECTOR,
			Sensor.TYPE_STEP_COUNTER };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SensorPagerAdapter(getSupportFragmentManager()));
		// A missing extra gives -1, which matches no entry, so the pager stays on page 0.
		int type = getIntent().getIntExtra("m1", -1);
		// Checks every entry, and page is set on each match. An extra of 0 selects page 5.
		for (int page = 0; page < PAGE_TYPES.length; page++) {
			if (PAGE_TYPES[page] == type) {
				pager.setCurrentItem(page);
			}
		}
	}
}
