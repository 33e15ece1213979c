/*
 * Covers Batterymonitor, Datamonitor, CompassActivity and Sett_ings by filling their shared
 * preference files with hourly records, building each screen and reading back its chart points and
 * label. Battery records are keyed by weekday and hour. Data records are keyed by year, zero-based
 * month, day of month and hour, and the screens turn these keys into chart x indexes. select and
 * click change a spinner or press a button and then idle the main looper, so the chart is redrawn
 * before points reads it. The compass tests add shadow sensors and feed sensor events to the
 * registered listeners.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

/** Battery monitor, data monitor, compass and settings screens. */
@RunWith(RobolectricTestRunner.class)
public class MonitorsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Calendar day of the week, from 1 for Sunday to 7 for Saturday; the battery records and the
	 * day stepping both depend on it.
	 */
	private final int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		idle();
	}

	private static void click(Activity a, int button) {
		a.findViewById(button).performClick();
		idle();
	}

	private static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.textView1)).getText().toString();
	}

	/** The chart's non-zero points as "x=value" (bars: "x=[down, up]"). */
	private static String points(Activity a, int chart) {
		StringBuilder s = new StringBuilder();
		// Only the first data set is read, and zero points are skipped, so an empty chart gives an
		// empty string.
		for (Entry e : ((Chart<?>) a.findViewById(chart)).getData().getDataSets().get(0).getYVals()) {
			if (e.getVal() != 0) {
				s.append(' ').append(e.getXIndex()).append('=')
						.append(e instanceof BarEntry ? Arrays.toString(((BarEntry) e).getVals()) : e.getVal());
			}
		}
		// trim drops the space added before the first point.
		return s.toString().trim();
	}

	private static String dataSetLabel(Activity a) {
		return ((Chart<?>) a.findViewById(R.id.chart)).getData().getDataSets().get(0).getLabel();
	}

	private void record(int day, int hour, float level, int temp, int voltage) {
		// Writes one hour's record into preference_battery under the keys day/hour followed by
		// level, temp or voltage; commit writes synchronously, so the activity built next sees the
		// record.
		app.getSharedPreferences("preference_battery", Context.MODE_PRIVATE).edit()
				.putFloat(day + "/" + hour + "level", level).putInt(day + "/" + hour + "temp", temp)
				.putInt(day + "/" + hour + "voltage", voltage).commit();
	}

	@Test
	public void batteryMonitorPlotsTodaysLevelTemperatureAndVoltage() {
		record(today, 3, 0.5f, 300, 3900);
		record(today, 10, 0.8f, 250, 4100);
		Batterymonitor a = Robolectric.buildActivity(Batterymonitor.class).setup().get();
		// Level is shown as a percentage at the hour's x index: 0.5 at hour 3 becomes 3=50.0.
		assertEquals("3=50.0 10=80.0", points(a, R.id.chart));
		assertEquals("Today", label(a));
		// Spinner position 1 is temperature and position 2 is voltage.
		select(a, R.id.spinnerbattery, 1);
		// Temperature is stored in tenths of a degree, so 300 is 30.0 °C.
		assertEquals("3=30.0 10=25.0", points(a, R.id.chart));
		assertEquals("Battery Temperature (\u00b0 C) Vs. Time in hours", dataSetLabel(a));
		select(a, R.id.spinnerbattery, 2);
		// Voltage is plotted as stored.
		assertEquals("3=3900.0 10=4100.0", points(a, R.id.chart));
	}

	@Test
	public void settingsHoldTheThreeSwitchesAndFahrenheitChangesBatteryMonitor() {
		Sett_ings s = Robolectric.buildActivity(Sett_ings.class).setup().get();
		String fahrenheit = s.getString(R.string.temperatureunit);
		for (String key : new String[] { "batteryfullalert", "notificationswitch", fahrenheit }) {
			assertNotNull(key, s.findPreference(key));
		}
		ListView list = s.getListView();
		// There are exactly three preferences with the Fahrenheit one third, and clicking its row
		// turns it on in the default shared preferences.
		assertEquals(3, list.getAdapter().getCount());
		assertSame(s.findPreference(fahrenheit), list.getAdapter().getItem(2));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(fahrenheit, false));

		record(today, 3, 0.5f, 300, 3900);
		Batterymonitor a = Robolectric.buildActivity(Batterymonitor.class).setup().get();
		select(a, R.id.spinnerbattery, 1);
		// 30 °C becomes 30 × 9 / 5 + 32 = 86 °F.
		assertEquals("3=86.0", points(a, R.id.chart));
		assertEquals("Battery Temperature (\u00b0 F) Vs. Time in hours", dataSetLabel(a));
	}

	@Test
	public void batteryMonitorStepsDaysFromSundayToToday() {
		record(today, 10, 0.8f, 250, 4100);
		// A yesterday inside the same week exists only after Sunday, which is day 1.
		if (today > 1) {
			record(today - 1, 7, 0.4f, 250, 4100);
		}
		Batterymonitor a = Robolectric.buildActivity(Batterymonitor.class).setup().get();
		// button1 steps one day back; on a Sunday it cannot, so the label stays Today with today's
		// point.
		click(a, R.id.button1);
		assertEquals(today > 1 ? "Yesterday" : "Today", label(a));
		assertEquals(today > 1 ? "7=40.0" : "10=80.0", points(a, R.id.chart));
		// Seven more steps back are more than any weekday needs to reach Sunday, so the stepping
		// has to stop there.
		for (int i = 0; i < 7; i++) {
			click(a, R.id.button1);
		}
		// Stops at Sunday.
		assertEquals(today == 1 ? "Today" : today == 2 ? "Yesterday" : "Sunday", label(a));
		// Eight steps forward overshoot today even from Sunday, so the stepping has to stop at
		// today.
		for (int i = 0; i < 8; i++) {
			click(a, R.id.button2);
		}
		// Stops at today.
		assertEquals("Today", label(a));
		assertEquals("10=80.0", points(a, R.id.chart));
	}

	@Test
	public void batteryMonitorResetAsksThenClearsAllRecords() {
		record(today, 10, 0.8f, 250, 4100);
		// A second record on another weekday checks that the reset clears every day, not only the
		// day shown.
		record(today == 1 ? 2 : 1, 5, 0.3f, 250, 4100);
		Batterymonitor a = Robolectric.buildActivity(Batterymonitor.class).setup().get();
		shadowOf(a).clickMenuItem(R.id.clear);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to reset data", shadowOf(dialog).getMessage().toString());
		// Until the dialog is confirmed, the chart keeps today's point.
		assertEquals("10=80.0", points(a, R.id.chart));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(app.getSharedPreferences("preference_battery", Context.MODE_PRIVATE).getAll().isEmpty());
		// After confirming, the preference file is empty and the chart has no non-zero point.
		assertEquals("", points(a, R.id.chart));
	}

	private static String key(Calendar c, int hour) {
		// Calendar.MONTH is zero-based, so January's keys hold 0.
		return c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH) + "/" + hour;
	}

	private void traffic(Calendar c, int hour, long mdown, long mup, long wdown, long wup) {
		String k = key(c, hour);
		// Each hour stores mobile down and up and total down and up, under the key followed by
		// mdown, mup, wdown and wup.
		app.getSharedPreferences("preference_data", Context.MODE_PRIVATE).edit().putLong(k + "mdown", mdown)
				.putLong(k + "mup", mup).putLong(k + "wdown", wdown).putLong(k + "wup", wup).commit();
	}

	@Test
	public void dataMonitorShowsUsagePerHourAndPerDay() throws Exception {
		Calendar now = Calendar.getInstance();
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// When today is the first of the month, yesterday belongs to the previous month's daily
		// chart.
		boolean sameMonth = yesterday.get(Calendar.MONTH) == now.get(Calendar.MONTH);
		traffic(now, 2, 2048, 1024, 5120, 1024);
		traffic(now, 11, 2048, 0, 0, 0); // mobile above the total: no Wi-Fi bar
		traffic(yesterday, 4, 4096, 0, 4096, 0);
		String[] months = app.getResources().getStringArray(R.array.months);
		String day = now.get(Calendar.DAY_OF_MONTH) + " " + months[now.get(Calendar.MONTH)];
		Datamonitor a = Robolectric.buildActivity(Datamonitor.class).setup().get();

		select(a, R.id.spinner3, 1); // hourly
		// Values are divided by 1024, so 2048 is 2.0 and 1024 is 1.0; the label sums today's
		// mobile traffic, 3072 + 2048 = 5120, as 5 MB.
		assertEquals("2=[2.0, 1.0] 11=[2.0, 0.0]", points(a, R.id.chart1));
		assertEquals(day + "  (5 MB)", label(a));
		select(a, R.id.spinner4, 1); // Wi-Fi = total minus mobile
		// Wi-Fi is total minus mobile: hour 2 gives 5120 − 2048 = 3072 down and 1024 − 1024 = 0
		// up, while hour 11 would be negative and gets no bar.
		assertEquals("2=[3.0, 0.0]", points(a, R.id.chart1));
		assertEquals(23, ((Chart<?>) a.findViewById(R.id.chart1)).getData().getDataSets().get(0).getEntryCount());
		// Today's Wi-Fi traffic totals 3072, shown as 3 MB.
		assertEquals(day + "  (3 MB)", label(a));
		select(a, R.id.spinner4, 0);

		// Back on mobile traffic, button1 steps back a day to yesterday's 4096 download.
		click(a, R.id.button1);
		assertEquals("4=[4.0, 0.0]", points(a, R.id.chart1));
		assertEquals(yesterday.get(Calendar.DAY_OF_MONTH) + " " + months[yesterday.get(Calendar.MONTH)] + "  (4 MB)", label(a));
		Thread.sleep(5);
		click(a, R.id.button2);
		click(a, R.id.button2); // stops at today
		assertEquals(day + "  (5 MB)", label(a));

		select(a, R.id.spinner3, 0); // daily
		// In the daily view the x index is the day of the month minus 1.
		int d = now.get(Calendar.DAY_OF_MONTH) - 1;
		// Today sums to 4096 down and 1024 up; yesterday's 4096 shows only when it falls in this
		// month.
		assertEquals(sameMonth ? (d - 1) + "=[4.0, 0.0] " + d + "=[4.0, 1.0]" : d + "=[4.0, 1.0]", points(a, R.id.chart1));
		// The month label sums the month's mobile traffic: 5 MB today, plus 4 MB for yesterday
		// when it is in the same month.
		String month = months[now.get(Calendar.MONTH)] + "  (" + (sameMonth ? 9 : 5) + " MB)";
		assertEquals(month, label(a));
		click(a, R.id.button1);
		// button1 now steps a month back, and adding 11 modulo 12 wraps January back to December.
		assertTrue(label(a).startsWith(months[(now.get(Calendar.MONTH) + 11) % 12] + "  ("));
		Thread.sleep(5);
		click(a, R.id.button2);
		// The second forward click would pass the current month, so the label returns to it.
		click(a, R.id.button2);
		assertEquals(month, label(a));
	}

	@Test
	public void compassShowsHeadingAndDirection() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sm).addSensor(acc);
		shadowOf(sm).addSensor(mag);
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class).setup().get();
		// Both sensors are present, so no warning dialog is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Lying flat, magnetic north to the device's left: heading east.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acc)
				.setValues(new float[] { 0, 0, 9.81f }).setTimestamp(1).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(mag)
				.setValues(new float[] { -30, 0, -40 }).setTimestamp(2).build());
		// The label holds the heading in degrees followed by its direction letter, and trim
		// removes the padding around them.
		assertEquals("90\u00b0 E", label(a).trim());
		// With both sensors the pointer view is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.pointer).getVisibility());
	}

	@Test
	public void compassWithoutSensorsShowsTheMessage() {
		CompassActivity a = Robolectric.buildActivity(CompassActivity.class).setup().get();
		assertEquals("Your device don't have either Accelerometer or Magnetometer",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Without sensors the pointer is hidden with GONE.
		assertEquals(View.GONE, a.findViewById(R.id.pointer).getVisibility());

		// Only one of the two: checkSensors refuses with its own message.
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		assertFalse(CompassActivity.checkSensors(a));
		assertEquals("Device don't have either Accelerometer or Magnetometer , Compass can not work.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		// checkSensors looks at the sensors present when it is called, so adding the magnetometer
		// now turns its answer to true.
		assertTrue(CompassActivity.checkSensors(a));
	}
}
