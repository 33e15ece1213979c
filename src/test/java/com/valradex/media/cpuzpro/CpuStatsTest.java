/*
 * Drives the CPU state statistics shown on MainActivity's second page and in State_Activity by
 * writing a time_in_state file into a temporary folder and pointing CpuStateStore.statsPath at it.
 * Each test builds an activity and idles the main looper so the reload's result is delivered. It
 * then reads the state rows, the total and the pie chart back through the helpers at the end. Both
 * static paths are shared by every test, so setUp saves them and tearDown restores them. Durations
 * in the file are in units of 10 ms, so 372500 becomes 3725 s and 100 becomes 1 s.
 */
package com.valradex.media.cpuzpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class CpuStatsTest {
	// 3725 s and 11175 s at two frequencies, none at the third.
	private static final String STATES = "300000 372500\n1200000 1117500\n1800000 0\n";
	/**
	 * Expected rows for STATES: 3725 s is 1:02:05 and 11175 s is 3:06:15, which are 25% and 75% of
	 * their 14900 s total; the 1.8 GHz state with zero time gets no row.
	 */
	private static final List<String> ROWS = Arrays.asList(
			"300.0 MHz 1:02:05 25%", "1.2 GHz 3:06:15 75%");

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The static paths as found before the test, put back in tearDown so a path changed here does
	 * not carry into later tests.
	 */
	private String oldStatsPath;
	private String oldCpuPath;
	private File stats;

	@Before
	public void setUp() throws IOException {
		oldStatsPath = CpuStateStore.statsPath;
		oldCpuPath = CpuFreqReader.cpuPath;
		// The file need not exist yet; each test writes it before building an activity, and tests
		// about a missing file simply never write it.
		stats = new File(tmp.getRoot(), "time_in_state");
		CpuStateStore.statsPath = stats.getPath();
		// The reload task runs in place; its result is delivered by the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		CpuStateStore.statsPath = oldStatsPath;
		CpuFreqReader.cpuPath = oldCpuPath;
	}

	@Test
	public void cpuStatsPageShowsPositiveStatesTotalAndPieSlices() throws IOException {
		write(STATES);
		// statsPage idles the looper first, so the load started during setup has delivered before
		// the rows are read.
		View page = statsPage(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(ROWS, rows(page));
		// 3725 s plus 11175 s is 14900 s, shown as hours, minutes and seconds.
		assertEquals("4:08:20", total(page));
		PieData pie = ((PieChart) page.findViewById(R.id.chart1)).getData();
		// Only states with time get a slice, in file order.
		assertEquals(Arrays.asList("300.0 MHz", "1.2 GHz"), pie.getXVals());
		assertEquals(2, pie.getDataSet().getEntryCount());
		// Slice values are the raw file durations, not seconds or percentages.
		assertEquals(1117500f, pie.getDataSet().getYVals().get(1).getVal(), 0f);
	}

	@Test
	public void cpuStatsPageReloadsOnResume() throws IOException {
		write(STATES);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View page = statsPage(controller.get());
		assertEquals(ROWS, rows(page));
		write("300000 100\n");
		// The file now holds one state of 100 units, that is 1 s at 100%; the pause and resume
		// start a reload and idle delivers it into the same page view.
		controller.pause().resume();
		idle();
		assertEquals(Arrays.asList("300.0 MHz 0:00:01 100%"), rows(page));
		assertEquals("0:00:01", total(page));
	}

	@Test
	public void cpuStatsPageStillReloadsAfterRecreationDuringARefresh() throws IOException {
		write(STATES);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		statsPage(controller.get());
		controller.pause().resume(); // its refresh is yet to deliver
		// Recreating while that refresh is still pending must not stop the new activity from
		// reloading, so the pause and resume below must still pick up the rewritten file.
		controller.recreate();
		write("300000 100\n");
		controller.pause().resume();
		// statsPage idles before reading, which delivers the reload into the recreated activity's
		// page.
		assertEquals(Arrays.asList("300.0 MHz 0:00:01 100%"), rows(statsPage(controller.get())));
	}

	@Test
	public void stateActivityStillReloadsAfterRecreationDuringALoad() throws IOException {
		write(STATES);
		ActivityController<State_Activity> controller = Robolectric.buildActivity(State_Activity.class).setup();
		// Delivers the first load, so the pause and resume below start the load left pending at
		// recreation.
		idle();
		controller.pause().resume(); // its load is yet to deliver
		controller.recreate();
		write("300000 100\n");
		controller.pause().resume();
		idle();
		// State_Activity has no pager, so the rows are read from its whole content view.
		assertEquals(Arrays.asList("300.0 MHz 0:00:01 100%"), rows(controller.get().findViewById(android.R.id.content)));
	}

	@Test
	public void stateActivityShowsRowsToolbarRefreshAndNote() throws IOException {
		write(STATES);
		ActivityController<State_Activity> controller = Robolectric.buildActivity(State_Activity.class).setup();
		State_Activity activity = controller.get();
		idle();
		View root = activity.findViewById(android.R.id.content);
		assertEquals(ROWS, rows(root));
		assertEquals("4:08:20", total(root));
		// The toolbar is the action bar: it carries the activity's menu.
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		assertNotNull(activity.getSupportActionBar());
		assertNotNull(toolbar.getMenu().findItem(R.id.menu_refresh));

		// A resume reloads the rows only; the refresh menu redraws the chart from them.
		write("300000 100\n1200000 100\n1800000 200\n");
		controller.pause().resume();
		idle();
		// All three states now have time (1 s, 1 s and 2 s), so there are three rows, while the
		// chart still holds the two slices of the first load.
		assertEquals(3, rows(root).size());
		PieChart chart = (PieChart) activity.findViewById(R.id.chart1);
		assertEquals(2, chart.getData().getDataSet().getEntryCount());
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		// After menu_refresh the chart is rebuilt from the reloaded rows, with one label per
		// state.
		assertEquals(Arrays.asList("300.0 MHz", "1.2 GHz", "1.8 GHz"), chart.getData().getXVals());

		shadowOf(activity).clickMenuItem(R.id.menu_infor);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(note.isShowing());
		assertEquals("Note", shadowOf(note).getTitle().toString());
	}

	@Test
	public void withoutStatsFileOnlyDeepSleepIsListedWithTimeAsleep() {
		// elapsedRealtime runs 3725 s ahead of uptime.
		ShadowSystemClock.simulateDeepSleep(Duration.ofSeconds(3725));
		// No stats file was written, so the page lists only the deep sleep time taken from the
		// clock.
		View page = statsPage(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals(Arrays.asList("Deep Sleep 1:02:05 100%"), rows(page));
		assertEquals("1:02:05", total(page));
		// The store itself lists nothing else.
		CpuStateStore store = new CpuStateStore();
		// The deep sleep entry uses frequency 0 and keeps its time in the file's 10 ms units, so
		// 3725 s becomes 372500.
		store.refresh();
		assertEquals(1, store.getEntries().size());
		assertEquals(0, store.getEntries().get(0).frequency);
		assertEquals(372500, store.getEntries().get(0).duration);
	}

	@Test
	public void missingFrequencyFilesShowZeroClockRange() {
		// A folder that does not exist, so neither the minimum nor the maximum frequency can be
		// read.
		CpuFreqReader.cpuPath = new File(tmp.getRoot(), "none").getPath();
		Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) page(activity, 0).findViewById(R.id.listView1);
		// Row 3 of the CPU page is the clock speed row, and both of its ends fall back to zero.
		View row = list.getAdapter().getView(3, null, list);
		assertEquals("Clock Speed", ((TextView) row.findViewById(R.id.notice)).getText().toString());
		assertEquals("0.0 KHz - 0.0 KHz", ((TextView) row.findViewById(R.id.date)).getText().toString());
	}

	private static View page(Activity activity, int index) {
		// Returns the view of the pager fragment at index: 0 is the CPU page and 1 is the CPU
		// Stats page.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		return ((Fragment) pager.getAdapter().instantiateItem(pager, index)).getView();
	}

	private static View statsPage(Activity activity) {
		idle();
		return page(activity, 1);
	}

	/** Each state row as "frequency duration percentage". */
	private static List<String> rows(View root) {
		// Each child of ui_states_view is one state row with frequency, duration and percentage
		// texts.
		ViewGroup states = (ViewGroup) root.findViewById(R.id.ui_states_view);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < states.getChildCount(); i++) {
			View row = states.getChildAt(i);
			rows.add(text(row, R.id.ui_freq_text) + " " + text(row, R.id.ui_duration_text) + " "
					+ text(row, R.id.ui_percentage_text));
		}
		return rows;
	}

	private static String total(View root) {
		return text(root, R.id.ui_total_state_time);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void idle() {
		// Runs every main looper task due within the next 100 ms, which includes the posted reload
		// results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private void write(String text) throws IOException {
		// Overwrites the stats file with text; try-with-resources closes the file, so the next
		// read sees all of it.
		try (FileWriter out = new FileWriter(stats)) {
			out.write(text);
		}
	}
}
