/*
 * Exercises MainActivity: its nine pager pages, the CPU page's list rows, the GPU rows added by
 * GpuInfoRenderer, row dialogs, menu navigation, the compass sensor check, and the alarm and job
 * scheduled at start. setUp builds a cpufreq tree in a temporary folder, cpu0/cpufreq with minimum
 * 300000 and maximum 1800000. It points the static CpuFreqReader.cpuPath at the folder's root, and
 * tearDown restores the old path. The helpers read rows through the list adapter and tap them with
 * performItemClick, while idle advances the main looper so the periodic list updates run.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.microedition.khronos.opengles.GL10;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private String oldCpuPath;
	private MainActivity activity;

	@Before
	public void setUp() throws IOException {
		oldCpuPath = CpuFreqReader.cpuPath;
		// newFolder creates both nested folders; the reader is pointed at the root, and the two
		// files below it supply the clock speed row.
		File freq = tmp.newFolder("cpu0", "cpufreq");
		write(new File(freq, "cpuinfo_min_freq"), "300000\n");
		write(new File(freq, "cpuinfo_max_freq"), "1800000\n");
		CpuFreqReader.cpuPath = tmp.getRoot().getPath();
	}

	@After
	public void tearDown() {
		CpuFreqReader.cpuPath = oldCpuPath;
	}

	@Test
	public void launcherShowsNinePagesAndCpuPageWithCoresClockRangeAndLiveCoreRows() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must resolve to MainActivity, and the activity is then built from
		// that same intent.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.add(pager.getAdapter().getPageTitle(i).toString());
		}
		assertEquals(Arrays.asList("CPU", "CPU Stats", "System", "Network", "Battery", "Sensors",
				"Features", "Camera", "FlashLight"), titles);

		ListView list = cpuList();
		int cores = Runtime.getRuntime().availableProcessors();
		assertRow(list, 2, "Cores", String.valueOf(cores));
		// The frequencies 300000 and 1800000 are shown as 300.0 MHz and 1.8 GHz.
		assertRow(list, 3, "Clock Speed", "300.0 MHz - 1.8 GHz");
		// Before the first update, each core row reads Idle.
		assertRow(list, 4, "   Core 1", "Idle");
		// After 500 ms the core rows have been updated: rows 4 onward hold one row per core, each
		// value ending in Hz, and the Load Average row follows them.
		idle(500);
		for (int c = 0; c < cores; c++) {
			assertEquals("   Core " + (c + 1), text(list, 4 + c, R.id.notice));
			assertTrue(text(list, 4 + c, R.id.date).endsWith("Hz"));
		}
		assertEquals("Load Average", text(list, 4 + cores, R.id.notice));
	}

	@Test
	public void gpuRendererSavesVendorAndCpuPageAddsGpuSectionOnce() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = cpuList();
		idle(500);
		int before = list.getAdapter().getCount();
		// A proxy GL10 whose glGetString returns VendorX for GL_VENDOR and RendererY for any other
		// name; every other method returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				(proxy, method, args) -> method.getName().equals("glGetString")
						? ((Integer) args[0] == GL10.GL_VENDOR ? "VendorX" : "RendererY") : null);
		// GpuInfoRenderer is an inner class, so it needs the activity as its outer instance;
		// calling onSurfaceCreated directly feeds it the proxy.
		activity.new GpuInfoRenderer().onSurfaceCreated(gl, null);
		idle(500);
		// The GPU section adds four rows after the existing ones: a blank spacer, a GPU header,
		// then the vendor and renderer rows.
		assertEquals(before + 4, list.getAdapter().getCount());
		assertRow(list, before, "", "");
		assertRow(list, before + 1, "GPU", "");
		assertRow(list, before + 2, "Vendor", "VendorX");
		assertRow(list, before + 3, "Renderer", "RendererY");
		// Another second of list updates must not append the section again, so the count stays at
		// before plus 4.
		idle(1000);
		assertEquals(before + 4, list.getAdapter().getCount());
		// The blank spacer row opens no dialog.
		tap(list, before);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tapOnCpuRowOpensDialogTitledLabelAndValue() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Row 3 is Clock Speed, and its dialog title joins the label and the value with a spaced
		// colon.
		tap(cpuList(), 3);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Clock Speed : 300.0 MHz - 1.8 GHz", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity sa = shadowOf(activity);
		int[] ids = {R.id.menu_states, R.id.menu_battery, R.id.menu_data, R.id.menu_settings};
		Class<?>[] screens = {State_Activity.class, Batterymonitor.class, Datamonitor.class, Sett_ings.class};
		// getNextStartedActivity removes the intent it returns, so each pass sees only the
		// activity its own click started.
		for (int i = 0; i < ids.length; i++) {
			assertTrue(sa.clickMenuItem(ids[i]));
			assertEquals(screens[i].getName(), sa.getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void compassEntryNeedsAccelerometerAndMagnetometer() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity sa = shadowOf(activity);
		ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		// Only one of the two sensors at a time: message, nothing started.
		for (Sensor only : new Sensor[] {accel, magnet}) {
			sensors.addSensor(only);
			AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
			sa.clickMenuItem(R.id.menu_compass);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// assertNotSame shows that this click opened a new dialog rather than leaving the one
			// from before.
			assertNotSame(last, dialog);
			assertTrue(dialog.isShowing());
			assertTrue(shadowOf(dialog).getMessage().toString().contains("Compass can not work"));
			assertNull(sa.getNextStartedActivity());
			// The sensor is removed again, so the next pass has only the other sensor.
			sensors.removeSensor(only);
		}
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		sa.clickMenuItem(R.id.menu_compass);
		assertEquals(CompassActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void startSchedulesRecordingAlarmAndPeriodicJob() {
		// Read before setup, so the alarm's trigger time must lie between start plus 80000 ms and
		// the current time plus 80000 ms.
		long start = SystemClock.elapsedRealtime();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// 80 s after the moment it was set during start.
		assertTrue(alarm.triggerAtTime >= start + 80000 && alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 80000);
		// The alarm's PendingIntent is a broadcast addressed to CPUXAlarmReceiver.
		assertTrue(shadowOf(alarm.operation).isBroadcast());
		assertEquals(CPUXAlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		List<JobInfo> jobs = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(1, jobs.size());
		assertEquals(CountJobService.class.getName(), jobs.get(0).getService().getClassName());
		assertTrue(jobs.get(0).isPeriodic());
		// 15 minutes is 900000 ms.
		assertEquals(15 * 60 * 1000, jobs.get(0).getIntervalMillis());
	}

	private ListView cpuList() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 0 is the CPU page, and its list is listView1.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
		return (ListView) page.getView().findViewById(R.id.listView1);
	}

	private static void tap(ListView list, int position) {
		// performItemClick needs a row view, and the position doubles as the item id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(ListView list, int position, int id) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertRow(ListView list, int position, String label, String value) {
		// Every list row holds its label in notice and its value in date.
		assertEquals(label, text(list, position, R.id.notice));
		assertEquals(value, text(list, position, R.id.date));
	}

	private static void idle(long ms) {
		// Runs the main looper tasks due within ms, so posted and delayed list updates take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void write(File file, String text) throws IOException {
		try (FileWriter out = new FileWriter(file)) {
			out.write(text);
		}
	}
}
