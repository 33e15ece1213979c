/*
 * Robolectric tests of the sensor detail screen: each one builds SensorsActivity with a Sensor
 * type in the "m1" extra, takes the fragment of the page the pager shows and reads its list as
 * "label|value" rows. Fake sensors are added to the shadow SensorManager before the screen is
 * built, and readings are sent through that same shadow, so the page's listener gets them as it
 * would from hardware. One test reaches the screen from the main screen's sensor list instead, by
 * reusing the intent that a tap records.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.media.cpuzpro.sensor.AccelerometerFragment;
import com.valradex.media.cpuzpro.sensor.RotationVectorFragment;
import com.valradex.media.cpuzpro.sensor.SensorsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The sensor detail screen (SensorsActivity), plus the Tourch and Policy_activity screens. */
@RunWith(RobolectricTestRunner.class)
public class SensorDetailsTest {
	/**
	 * Shadow of the SensorManager the screens get from the application; sensors added and events
	 * sent through it reach them.
	 */
	private final ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE));

	/**
	 * The maximum range is fixed at 2, which is why pages show "Max Range|2.0 m/s2" or "Max
	 * Range|2.0"; the name fills the Name row.
	 */
	private Sensor addSensor(int type, String name) {
		Sensor s = ShadowSensor.newInstance(type);
		shadowOf(s).setName(name);
		shadowOf(s).setMaximumRange(2f);
		sensors.addSensor(s);
		return s;
	}

	private static ViewPager pager(Activity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	private static Activity details(Intent intent) {
		return Robolectric.buildActivity(SensorsActivity.class, intent).setup().get();
	}

	private static Activity details(int type) {
		return details(new Intent(RuntimeEnvironment.getApplication(), SensorsActivity.class).putExtra("m1", type));
	}

	private static Fragment shownPage(Activity a) {
		ViewPager pager = pager(a);
		// Asks the adapter for the item at the current position; callers then read its view, so
		// this must be the fragment the pager already shows.
		return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
	}

	/** Every row of the page's list as "label|value". */
	private static List<String> rows(Fragment f) {
		ListView list = (ListView) f.getView().findViewById(R.id.listView1);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, so every row is read
			// whether or not the list has laid it out.
			View v = adapter.getView(i, null, list);
			rows.add(((TextView) v.findViewById(R.id.notice)).getText() + "|" + ((TextView) v.findViewById(R.id.date)).getText());
		}
		return rows;
	}

	@Test
	public void detailScreenOpensOnThePageOfTheGivenType() {
		assertEquals(0, pager(details(Sensor.TYPE_ACCELEROMETER)).getCurrentItem());
		assertEquals(6, pager(details(Sensor.TYPE_GYROSCOPE)).getCurrentItem());
		// Accelerometer opens on page 0, gyroscope on page 6 and game rotation on page 11; linear
		// acceleration also opens on page 0.
		assertEquals(11, pager(details(Sensor.TYPE_GAME_ROTATION_VECTOR)).getCurrentItem());
		assertEquals(0, pager(details(Sensor.TYPE_LINEAR_ACCELERATION)).getCurrentItem());
	}

	@Test
	public void accelerometerPageShowsPropertiesAndReplacesLiveReadings() {
		Sensor accel = addSensor(Sensor.TYPE_ACCELEROMETER, "Accel A");
		ActivityController<SensorsActivity> screen = Robolectric.buildActivity(SensorsActivity.class,
				new Intent().putExtra("m1", Sensor.TYPE_ACCELEROMETER)).setup();
		Fragment page = shownPage(screen.get());
		assertTrue(page instanceof AccelerometerFragment);
		List<String> rows = rows(page);
		assertEquals("Name|Accel A", rows.get(0));
		assertEquals("Max Range|2.0 m/s2", rows.get(1));
		// There are 7 rows before any reading; the first event adds three axis rows at 2 to 4,
		// moving Resolution to 5.
		assertEquals(7, rows.size());

		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 1f, 2f, 3f }).build());
		rows = rows(page);
		assertEquals(10, rows.size());
		assertEquals("Acceleration X|1.0 m/s2", rows.get(2));
		assertEquals("Acceleration Z|3.0 m/s2", rows.get(4));
		assertTrue(rows.get(5).startsWith("Resolution|"));

		// A second event must replace the axis values rather than add rows, so the count stays 10
		// and Y now reads 5.0.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] { 4f, 5f, 6f }).build());
		rows = rows(page);
		assertEquals(10, rows.size());
		assertEquals("Acceleration Y|5.0 m/s2", rows.get(3));
		screen.stop(); // readings stop once the screen is gone
		// The cast shows that the fragment itself is the registered listener; stopping the screen
		// must unregister it.
		assertFalse(sensors.hasListener((AccelerometerFragment) page));
	}

	@Test
	public void accelerometerPageWithoutSensorSaysNotAvailable() {
		// No sensor is added here, so the page shows the warning and leaves its list without an
		// adapter, which rows() could not read.
		View page = shownPage(details(Sensor.TYPE_ACCELEROMETER)).getView();
		TextView warning = (TextView) page.findViewById(R.id.textView1);
		assertEquals(View.VISIBLE, warning.getVisibility());
		assertEquals("Sensor not available", warning.getText().toString());
		assertNull(((ListView) page.findViewById(R.id.listView1)).getAdapter());
	}

	@Test
	public void sensorsPageTapOpensGameRotationPageWithItsLiveValues() {
		Sensor rotation = addSensor(Sensor.TYPE_GAME_ROTATION_VECTOR, "Game Rotation A");
		// the Battery page next to it reads the sticky battery broadcast
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Page 5 of the main screen holds the sensor list; idling lets the pager create that page
		// before its list is read.
		pager(main).setCurrentItem(5, false);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) ((Fragment) pager(main).getAdapter().instantiateItem(pager(main), 5))
				.getView().findViewById(R.id.listView1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		// Robolectric records the started intent without opening the screen, so the screen is
		// built here from that intent.
		Fragment page = shownPage(details(shadowOf(main).getNextStartedActivity()));
		assertTrue(page instanceof RotationVectorFragment);
		assertEquals("Max Range|2.0", rows(page).get(1));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(rotation, new float[] { 0.5f, 0f, 1f }).build());
		assertEquals("Rotation Vector X|0.5", rows(page).get(2));
	}

	@Test
	public void torchNotificationScreenShowsToggleAndPolicyScreenIsEmpty() {
		Activity torch = Robolectric.buildActivity(Tourch.class).setup().get();
		assertNotNull(torch.findViewById(R.id.toggleButton1));
		Activity policy = Robolectric.buildActivity(Policy_activity.class).setup().get();
		assertFalse(policy.isFinishing());
		assertEquals(0, ((ViewGroup) policy.findViewById(android.R.id.content)).getChildCount());
	}
}
