/*
 * Tests the background code under Robolectric. A sticky battery broadcast and the shadow
 * TrafficStats counters feed each tick, which runs one CPUXSchedulingService intent synchronously.
 * The tests then read the shared preferences and the shadow NotificationManager. Other tests start
 * Netspeed_service and Flash_service through service controllers and check their notifications,
 * the camera state and the cleanup on destroy. Robolectric gives each test a fresh application, so
 * preferences and notifications start empty.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/** The recording service and its triggers, the speed notification and the torch service. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	/**
	 * The notification id the battery-full alert is expected to use.
	 */
	private static final int FULL_ID = 564984648;
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	private void battery(int status, int plugged) {
		// Sent sticky so it stays available to later readers. Level 45 of scale 50 is 0.9, the
		// value the recording test expects. Temperature and voltage are expected to be stored
		// unchanged.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4012)
				.putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	private static void tick() {
		// handleIntent runs the service's work on the test thread, so everything the service
		// records is written before tick returns.
		Robolectric.buildIntentService(CPUXSchedulingService.class).create().handleIntent();
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void alarmAndJobStartTheRecorder() {
		// An empty intent is enough: the receiver starts the service and arms the next alarm.
		new CPUXAlarmReceiver().onReceive(app, new Intent());
		assertEquals(CPUXSchedulingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// The alarm is expected 80,000 ms after the current elapsed time. The test clock does not
		// move within the test, so the sum matches exactly.
		assertEquals(SystemClock.elapsedRealtime() + 80000, alarm.triggerAtTime);
		assertEquals(CPUXAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// onStartJob returns false, meaning the job ends at once, but it still starts the
		// recorder.
		assertFalse(Robolectric.buildService(CountJobService.class).create().get().onStartJob(null));
		assertEquals(CPUXSchedulingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void tickRecordsBatteryUnderWeekdayAndHour() {
		Calendar c = Calendar.getInstance();
		// Keys are weekday/hour, such as "3/14", with "level", "temp" or "voltage" appended.
		String key = c.get(Calendar.DAY_OF_WEEK) + "/" + c.get(Calendar.HOUR_OF_DAY);
		// The next hour of the same weekday. At hour 23 this gives "x/24", which the check below
		// skips.
		String next = c.get(Calendar.DAY_OF_WEEK) + "/" + (c.get(Calendar.HOUR_OF_DAY) + 1);
		SharedPreferences prefs = app.getSharedPreferences("preference_battery", Context.MODE_PRIVATE);
		prefs.edit().putFloat(next + "level", 0.5f).commit(); // a week old
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		tick();
		// 45 / 50 = 0.9.
		assertEquals(0.9f, prefs.getFloat(key + "level", 0), 1e-6);
		assertEquals(312, prefs.getInt(key + "temp", 0));
		assertEquals(4012, prefs.getInt(key + "voltage", 0));
		// Later hours still held last week's values: cleared (no later hour at 23:00).
		if (c.get(Calendar.HOUR_OF_DAY) < 23) {
			assertEquals(0f, prefs.getFloat(next + "level", 0), 0);
		}
	}

	@Test
	public void ticksAddTrafficDeltasToHourAndDay() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so January appears as 0 in the key.
		String day = c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
		String hour = day + "/" + c.get(Calendar.HOUR_OF_DAY);
		SharedPreferences data = app.getSharedPreferences("preference_data", Context.MODE_PRIVATE);
		// Given in KiB; counters multiplies by 1024, and the stored figures are expected in the
		// same units as these numbers.
		counters(5000, 1000, 8000, 2000);
		tick();
		// The first tick stores the raw counters under the R keys as a baseline. The hour key is
		// written as 0; the -1 default would show if it were missing.
		assertEquals(5000, data.getLong("RMdown", 0));
		assertEquals(1000, data.getLong("RMup", 0));
		assertEquals(8000, data.getLong("RWdown", 0));
		assertEquals(2000, data.getLong("RWup", 0));
		assertEquals(0, data.getLong(hour + "mdown", -1));

		counters(5300, 1100, 8700, 2150);
		tick();
		// The deltas are 5300 − 5000 = 300, 1100 − 1000 = 100, 8700 − 8000 = 700 and 2150 − 2000 =
		// 150, each added to both the hour and the day totals.
		for (String k : new String[] { hour, day }) {
			assertEquals(300, data.getLong(k + "mdown", 0));
			assertEquals(100, data.getLong(k + "mup", 0));
			assertEquals(700, data.getLong(k + "wdown", 0));
			assertEquals(150, data.getLong(k + "wup", 0));
		}
		// A counter reset (reboot) adds nothing but becomes the new baseline.
		counters(100, 1100, 8700, 2150);
		tick();
		assertEquals(300, data.getLong(hour + "mdown", 0));
		counters(150, 1100, 8700, 2150);
		tick();
		// 150 − 100 = 50 on top of the earlier 300.
		assertEquals(350, data.getLong(hour + "mdown", 0));
		assertEquals(350, data.getLong(day + "mdown", 0));
	}

	private static void counters(int mrx, int mtx, int trx, int ttx) {
		// The shadow returns these bytes on the next TrafficStats read.
		ShadowTrafficStats.setMobileRxBytes(mrx * 1024);
		ShadowTrafficStats.setMobileTxBytes(mtx * 1024);
		ShadowTrafficStats.setTotalRxBytes(trx * 1024);
		ShadowTrafficStats.setTotalTxBytes(ttx * 1024);
	}

	@Test
	public void batteryFullAlertOncePerChargeAndDismiss() {
		// The alert is off unless this key is true in the default preferences, the file Sett_ings
		// edits.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("batteryfullalert", true).commit();
		battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
		tick();
		Notification n = shadowOf(nm).getNotification(FULL_ID);
		assertEquals("Battery fully charged", title(n));
		assertEquals("Settings", n.actions[0].title.toString());
		assertEquals("Dismiss", n.actions[1].title.toString());
		// The intents the Settings action was built from; the test checks the last one.
		Intent[] settings = shadowOf(n.actions[0].actionIntent).getSavedIntents();
		assertEquals(Sett_ings.class.getName(), settings[settings.length - 1].getComponent().getClassName());

		// The Dismiss intent is delivered by hand. It carries the notification id that
		// ButtonReceiver reads.
		new ButtonReceiver().onReceive(app, shadowOf(n.actions[1].actionIntent).getSavedIntent());
		assertNull(shadowOf(nm).getNotification(FULL_ID));
		tick(); // still full: nothing new
		assertNull(shadowOf(nm).getNotification(FULL_ID));

		// A discharging tick in between is what lets the next full charge alert again.
		battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
		tick();
		battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB);
		tick(); // the next full charge alerts again
		assertNotNull(shadowOf(nm).getNotification(FULL_ID));
	}

	@Test
	public void batteryFullAlertOffPostsNothing() {
		// No preference is set, so the alert stays off.
		battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
		tick();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	/** Waits up to 5 s of the service's thread for the speed notification titled with prefix. */
	private Notification awaitSpeed(String prefix) throws InterruptedException {
		// Fifty rounds, each sleeping 100 ms of real time for the service's thread and advancing
		// the main looper 100 ms so posted work runs.
		for (int i = 0; i < 50; i++) {
			Notification n = shadowOf(nm).getNotification(15275);
			if (n != null && title(n).startsWith(prefix)) {
				return n;
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		Notification n = shadowOf(nm).getNotification(15275);
		// fail throws AssertionError, so the return after it never runs.
		fail("speed notification: " + (n == null ? null : title(n)));
		return null;
	}

	@Test
	public void speedNotificationShowsSpeedAndTodayInBytesOrBits() throws Exception {
		Calendar c = Calendar.getInstance();
		String day = c.get(Calendar.YEAR) + "/" + c.get(Calendar.MONTH) + "/" + c.get(Calendar.DAY_OF_MONTH);
		// 2048 + 1024 = 3072 KB of mobile traffic today, expected to show as "3 MB".
		app.getSharedPreferences("preference_data", Context.MODE_PRIVATE).edit()
				.putLong(day + "mdown", 2048).putLong(day + "mup", 1024).commit();
		ShadowTrafficStats.setTotalRxBytes(10000);
		ShadowTrafficStats.setTotalTxBytes(5000);
		ServiceController<Netspeed_service> service = Robolectric.buildService(Netspeed_service.class).create();
		try {
			Notification n = awaitSpeed("Speed : ");
			assertEquals("Speed : 0 B/s", title(n)); // no baseline yet
			assertEquals("Today : 3 MB", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
			// Switches the speed display to bits.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notificationswitch", true).commit();
			// 1536 bytes/s × 8 = 12,288 bits/s, and 12,288 / 1024 = 12, shown as "12 Kbps".
			ShadowTrafficStats.setTotalRxBytes(11536); // 1536 bytes in one second
			assertEquals("Speed : 12 Kbps", title(awaitSpeed("Speed : 12")));
		} finally {
			// In finally, so the service is destroyed even when an assertion fails.
			service.destroy();
		}
		// Destroying the service is expected to remove its notification.
		assertNull(shadowOf(nm).getNotification(15275));
	}

	@Test
	public void torchServiceTurnsTorchOnWithNotificationAndReleasesIt() {
		ServiceController<Flash_service> service = Robolectric.buildService(Flash_service.class).create();
		// camera is a private field of the service, read by reflection.
		Camera camera = ReflectionHelpers.getField(service.get(), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		assertTrue(Flash_service.isRunning);
		Notification n = shadowOf(nm).getNotification(1525);
		assertNotNull(n.getSmallIcon());
		assertEquals("FlashLight is ON", title(n));
		assertEquals("Turn OFF", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent[] open = shadowOf(n.contentIntent).getSavedIntents();
		assertEquals(Tourch.class.getName(), open[open.length - 1].getComponent().getClassName());

		service.destroy();
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(Flash_service.isRunning);
		assertNull(shadowOf(nm).getNotification(1525));
	}

	/** Another app holds the camera. */
	@Implements(Camera.class)
	public static class ShadowBusyCamera {
		/**
		 * For the test below, opening the camera throws as it does when another app holds it.
		 */
		@Implementation
		protected static Camera open() {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowBusyCamera.class)
	public void torchServiceStopsItselfAndSaysSoWhenTheCameraIsBusy() {
		Flash_service service = Robolectric.buildService(Flash_service.class).create().get();
		// When open throws, the service stops itself, posts no notification and shows a toast.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertFalse(Flash_service.isRunning);
		assertNull(shadowOf(nm).getNotification(1525));
		assertEquals("Sorry, the flash light could not be turned on!", ShadowToast.getTextOfLatestToast());
	}
}
