/*
 * Each test builds a fresh MainActivity with open, jumps its pager straight to one page and reads
 * that page's list as label|value rows. It checks what the page shows, how the periodic refresh
 * changes it and what a tap opens. Device state is set through Robolectric shadows before open: a
 * sticky battery broadcast sent before every test, memory info, traffic counters, network type,
 * sensors, system features, camera info and permissions. idle advances the main looper by a given
 * time so the pages' one-second refreshes run, and controller is kept so tests can pause and
 * resume the activity. The last test walks every page to check that pages left behind stop
 * refreshing.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.media.cpuzpro.sensor.SensorsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBatteryManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTrafficStats;

/**
 * The System, Network, Battery, Sensors, Features, Camera and FlashLight pages of MainActivity, and
 * the end of the refreshes of pages left behind.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> controller;
	private AppCompatActivity main;

	@Before
	public void battery() {
		// A discharging battery at 80 of 100 on no power source; every test starts from it and may
		// send a new one.
		battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
	}

	private void battery(int level, int status, int plugged) {
		// A sticky broadcast stays available after it is sent, and each later call replaces it;
		// temperature 300, voltage 4000 and Li-ion are the same in every call.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
	}

	private Fragment open(int page) {
		// A new activity on each call, with controller and main pointing at the newest one.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Jumps without animation, then idle(0) runs the tasks already due before the page's
		// fragment is fetched.
		pager.setCurrentItem(page, false);
		idle(0);
		return (Fragment) pager.getAdapter().instantiateItem(pager, page);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.listView1);
	}

	/** Every row of the list as "label|value". */
	private static List<String> rows(Fragment f) {
		ListView list = list(f);
		List<String> rows = new ArrayList<>();
		// Every row comes from the adapter, so rows off screen are included too.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			rows.add(text(v, R.id.notice) + "|" + text(v, R.id.date));
		}
		return rows;
	}

	private static List<String> labels(List<String> rows) {
		List<String> labels = new ArrayList<>();
		for (String row : rows) {
			// The label is the text before the first bar.
			labels.add(row.substring(0, row.indexOf('|')));
		}
		return labels;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void tap(Fragment f, int position) {
		ListView list = list(f);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// null when no alert dialog has been shown in this test.
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	private SharedPreferences prefs() {
		// The app's named preference file, whose name is the preference_file_key string; the
		// system page reads its display row from it and the camera page caches its parameters in
		// it.
		return app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
	}

	private void setFreeRam(long free) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// 4 GiB in total: 4L << 30 is 4 × 2^30 bytes, shown as 4 GB.
		info.totalMem = 4L << 30;
		info.availMem = free;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	@Test
	public void systemPageShowsBuildRowsRefreshesMemoryAndOpensRowDialog() {
		// 1 GiB free of 4 GiB is 25%.
		setFreeRam(1L << 30);
		Fragment page = open(2);
		List<String> rows = rows(page);
		assertTrue(rows.contains("API Level|35"));
		assertTrue(rows.contains("Version Name|Android 15"));
		assertTrue(rows.contains("Total RAM|4 GB"));
		assertTrue(rows.contains("Free RAM|1 GB ( 25% )"));

		setFreeRam(2L << 30);
		// One second later the page has refreshed: the same labels in the same order, now with 2
		// GiB free, which is 50%.
		idle(1000);
		List<String> after = rows(page);
		assertEquals(labels(rows), labels(after));
		assertTrue(after.contains("Free RAM|2 GB ( 50% )"));

		// The dialog title joins the tapped row's label and value.
		tap(page, rows.indexOf("API Level|35"));
		assertEquals("API Level : 35", dialogTitle());
	}

	@Test
	public void systemPageRefreshKeepsSavedDisplayRow() {
		// A display text stored under the f_display key appears as a Display row.
		prefs().edit().putString(app.getString(R.string.f_display), "6.1 inch OLED").commit();
		Fragment page = open(2);
		List<String> rows = rows(page);
		assertTrue(rows.contains("Display|6.1 inch OLED"));
		// Three refreshes must keep the Display row and neither add nor drop rows.
		idle(3000);
		assertEquals(labels(rows), labels(rows(page)));
	}

	@Test
	public void networkPageListsRowsAndRefreshesSpeedsInBits() {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean(app.getString(R.string.notificationswitch), true).commit();
		// Starting values for the mobile byte counters.
		ShadowTrafficStats.setMobileRxBytes(10000);
		ShadowTrafficStats.setMobileTxBytes(5000);
		Fragment page = open(3);
		List<String> rows = rows(page);
		// The mobile list has six rows, and the failure message prints them if the count differs.
		assertEquals(rows.toString(), 6, rows.size());
		assertEquals("Data Connection|Connected", rows.get(0));
		assertEquals("IP Address|0.0.0.0", rows.get(3));
		assertEquals("Download Speed|0 B/s", rows.get(4));
		assertEquals("Upload Speed|0 B/s", rows.get(5));

		idle(1000); // first tick only records the counters
		// 2048 more bytes down and 1024 more up within one second.
		ShadowTrafficStats.setMobileRxBytes(12048);
		ShadowTrafficStats.setMobileTxBytes(6024);
		idle(1000);
		rows = rows(page);
		// Shown in bits: 2048 × 8 = 16384 bits per second is 16 Kbps, and 1024 × 8 = 8192 is 8
		// Kbps.
		assertEquals("Download Speed|16 Kbps", rows.get(4));
		assertEquals("Upload Speed|8 Kbps", rows.get(5));

		// The speed rows open no dialog, while the connection row does.
		tap(page, 5);
		assertNull(dialogTitle());
		tap(page, 0);
		assertEquals("Data Connection : Connected", dialogTitle());
	}

	@Test
	public void networkPageOnWifiShowsWifiRowsAndTotalSpeedsInBytes() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowTrafficStats.setTotalRxBytes(10000);
		Fragment page = open(3);
		idle(1000);
		ShadowTrafficStats.setTotalRxBytes(12048);
		idle(1000);
		List<String> rows = rows(page);
		assertEquals("Data Connection|Connected", rows.get(0));
		// 2048 bytes in a second, shown here in bytes per second as 2 KB/s rather than in bits.
		assertEquals("Download Speed|2 KB/s", rows.get(4));
		// Wi-Fi adds rows after the six mobile ones, from SSID at index 6 to Link Speed at the
		// end.
		assertTrue(rows.get(6).startsWith("SSID|"));
		assertTrue(rows.get(rows.size() - 1).startsWith("Link Speed|"));
	}

	@Test
	public void networkSwitchStartsSpeedServiceIsRememberedAndStops() {
		Fragment page = open(3);
		CompoundButton toggle = (CompoundButton) page.getView().findViewById(R.id.switch1);
		// Turning the switch on starts Netspeed_service and stores speedmeter as true in the
		// default shared preferences.
		toggle.performClick();
		assertEquals(Netspeed_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertTrue(prefs.getBoolean(app.getString(R.string.speedmeter), false));

		// A fresh activity takes the switch state from that preference.
		toggle = (CompoundButton) open(3).getView().findViewById(R.id.switch1);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		assertEquals(Netspeed_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// The default of true makes this pass only if false was stored.
		assertFalse(prefs.getBoolean(app.getString(R.string.speedmeter), true));
	}

	@Test
	public void batteryPageShowsStickyBroadcastAndRefreshesEverySecond() {
		Fragment page = open(4);
		List<String> rows = rows(page);
		// Level 80 on a scale of 100 shows as 80.0 %.
		assertEquals("Battery Level|80.0 %", rows.get(0));
		// Temperature 300 is in tenths of a degree: 30 °C, and 30 × 9 / 5 + 32 = 86 °F.
		assertEquals("Temperature|30 \u00B0C   ( 86 \u00B0F )", rows.get(1));
		assertEquals("Battery Voltage|4000 mV", rows.get(2));
		// The host has no current reading: Integer.MIN_VALUE, which gives no row.
		assertFalse(rows.toString(), labels(rows).contains("Current"));
		assertTrue(rows.contains("Technology|Li-ion"));
		assertTrue(rows.contains("Status|Discharging"));
		assertTrue(rows.contains("Power Source|Battery"));

		// The new sticky broadcast reaches the page on its next one-second refresh.
		battery(50, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
		idle(1000);
		rows = rows(page);
		assertEquals("Battery Level|50.0 %", rows.get(0));
		assertFalse(rows.toString(), labels(rows).contains("Current"));
		assertTrue(rows.contains("Status|Charging"));
		assertTrue(rows.contains("Power Source|AC"));
		tap(page, 0);
		assertEquals("Battery Level : 50.0 %", dialogTitle());
	}

	@Test
	public void batteryCurrentRowKeepsMilliampereUnitAndSignFollowsCharging() {
		ShadowBatteryManager battery = shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE));
		battery.setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -450); // a device reporting mA
		Fragment page = open(4);
		idle(1000);
		// After a refresh the current row sits at index 3 and shows the reported value with an mA
		// unit while discharging.
		assertEquals("Current|-450 mA", rows(page).get(3));
		battery(80, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
		idle(1000);
		// Once charging, the same reading is shown as positive.
		assertEquals("Current|450 mA", rows(page).get(3));
	}

	@Test
	public void sensorsPageListsSensorsWithCountAndTapOpensDetailsOfThatType() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Sensor types 1 and 4 are the accelerometer and the gyroscope, so their names become
		// Sensor 1 and Sensor 4.
		for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GYROSCOPE }) {
			Sensor s = ShadowSensor.newInstance(type);
			shadowOf(s).setName("Sensor " + type);
			shadowOf(sm).addSensor(s);
		}
		Fragment page = open(5);
		assertEquals("2 Sensors are available on your device",
				((TextView) page.getView().findViewById(R.id.textView1)).getText().toString());
		// Row 1 is the second sensor added, the gyroscope.
		assertEquals("Sensor 4", text(list(page).getAdapter().getView(1, null, list(page)), R.id.notice));
		tap(page, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(SensorsActivity.class.getName(), started.getComponent().getClassName());
		// The tapped sensor's type travels in the m1 extra.
		assertEquals(Sensor.TYPE_GYROSCOPE, started.getIntExtra("m1", -1));
	}

	@Test
	public void featuresPageMarksAvailableAndMissingFeaturesAndOpensDialog() {
		// Wi-Fi is reported present and NFC absent; rows 0 and 5 show them, and rows 11 to 13 hold
		// the three labels listed below.
		shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.wifi", true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
		Fragment page = open(6);
		List<String> rows = rows(page);
		assertEquals("WIFI|Available", rows.get(0));
		assertEquals("NFC|Not Supported", rows.get(5));
		assertEquals(Arrays.asList("Removable Storage", "Printing", "Fingerprint sensor"), labels(rows).subList(11, 14));
		tap(page, 5);
		assertEquals("NFC : Not Supported", dialogTitle());
	}

	@Test
	public void cameraPageWithoutPermissionShowsPromptAndListsOnceGranted() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Fragment page = open(7);
		// Without the camera permission, the prompt text and the grant button are shown.
		assertEquals(View.VISIBLE, page.getView().findViewById(R.id.textView3).getVisibility());
		View grant = page.getView().findViewById(R.id.buttonGrant);
		assertEquals(View.VISIBLE, grant.getVisibility());
		grant.performClick();
		// The grant button requests CAMERA alone.
		assertArrayEquals(new String[] { Manifest.permission.CAMERA },
				shadowOf(main).getLastRequestedPermission().requestedPermissions);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		// After granting, a pause and resume hide the button and list the camera: 800 × 600 =
		// 480000 pixels, shown as 0.5 MP.
		controller.pause().resume();
		assertEquals(View.GONE, grant.getVisibility());
		assertEquals("Camera|0.5 MP (800 x 600)", rows(page).get(0));
	}

	@Test
	public void cameraPageListsBackCameraParametersAndCachesThem() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera 0 faces back.
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Fragment page = open(7);
		List<String> rows = rows(page);
		assertEquals("Camera|0.5 MP (800 x 600)", rows.get(0));
		assertTrue(rows.contains("Preview size|640x480"));
		// The parameters are cached as a string under C1param in the named preference file.
		assertTrue(prefs().getString("C1param", "").contains("preview-size=640x480"));

		// later visits read the cache, without the permission
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		// A new activity with the permission denied still lists the cached parameters and shows no
		// grant button.
		page = open(7);
		assertEquals(View.GONE, page.getView().findViewById(R.id.buttonGrant).getVisibility());
		rows = rows(page);
		assertEquals("Camera|0.5 MP (800 x 600)", rows.get(0));
		int preview = rows.indexOf("Preview size|640x480");
		tap(page, preview);
		// The dialog title names the camera, and its message holds the label and the value.
		assertEquals("Back Camera", dialogTitle());
		assertEquals("Preview size : 640x480", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void cameraPageListsEachParameterOnce() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		List<String> rows = rows(open(7));
		// There must be exactly one Preview size row; the failure message prints the rows
		// otherwise.
		assertEquals(rows.toString(), 1, Collections.frequency(rows, "Preview size|640x480"));
	}

	@Test
	public void cameraPageResumedAfterFrontCameraListsBackCameraOnceUnderItsTitle() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Facing 0 is back and 1 is front, so camera 0 faces back and camera 1 faces front.
			info.facing = id;
			ShadowCamera.addCameraInfo(id, info);
		}
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Fragment page = open(7);
		List<String> back = rows(page);
		// After button2 is clicked and the activity is paused and resumed, the list must equal the
		// back camera's rows, with nothing doubled, and row 0 must name Back Camera.
		page.getView().findViewById(R.id.button2).performClick();
		controller.pause().resume();
		assertEquals(back, rows(page));
		tap(page, 0);
		assertEquals("Back Camera", dialogTitle());
	}

	@Test
	public void pagesLeftBehindStopTheirRefreshes() {
		open(0);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int page = 1; page <= 8; page++) {
			pager.setCurrentItem(page, false);
			// Each page gets a second to start and run its refresh before the next page is shown.
			idle(1000);
		}
		// Only the Camera and FlashLight pages are left, and neither refreshes itself.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void flashPageWithoutFlashShowsMessageAndHidesToggle() {
		Fragment page = open(8);
		// No flash feature is set, so the page shows a support-library alert dialog with the
		// message.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof android.support.v7.app.AlertDialog);
		assertTrue(dialog.isShowing());
		assertEquals("Sorry, your device doesn't support flash light!",
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The toggle is hidden with INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.toggleButton1).getVisibility());
	}

	@Test
	public void flashToggleRunsTorchServiceAndSwatchOpensFullScreenColour() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		View page = open(8).getView();
		// With the flash feature present, no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		View toggle = page.findViewById(R.id.toggleButton1);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		// Each click flips the torch: the first starts Flash_service and the second stops it.
		toggle.performClick();
		assertEquals(Flash_service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		toggle.performClick();
		assertEquals(Flash_service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// button15 sets the swatch button1 to red.
		page.findViewById(R.id.button15).performClick();
		View swatch = page.findViewById(R.id.button1);
		assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
		swatch.performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(Blankactivity.class.getName(), started.getComponent().getClassName());
		// The colour is passed to Blankactivity as a hex string in the m1 extra.
		assertEquals("#FF0000", started.getStringExtra("m1"));
		// Built from that intent, Blankactivity paints its blankscrn view with the colour.
		View screen = Robolectric.buildActivity(Blankactivity.class, started).setup().get().findViewById(R.id.blankscrn);
		assertEquals(Color.RED, ((ColorDrawable) screen.getBackground()).getColor());
	}
}
