/*
 * Shows stored mobile and Wi-Fi traffic as stacked download/upload bar charts, either per hour of
 * one day or per day of one month. Counters are read from a SharedPreferences file under keys
 * built as year/month/day/hour plus a suffix string, where month is the zero-based Calendar.MONTH.
 * Two spinners set wifiMode and viewMode, and two buttons move the shared currentDate back or
 * forward. Each handler then calls the matching show method, which rebuilds the chart and writes
 * the same caption to dateLabel and dateSwitcher.
 */
package com.valradex.media.cpuzpro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Registered in onCreate as the chart's value-selected listener; all of its chart callbacks have
 * empty bodies.
 */
public class Datamonitor extends Activity implements
		OnChartGestureListener, OnChartValueSelectedListener {

	/**
	 * Set to the activity itself in onCreate and used by the show methods and inner listeners for
	 * resources, preferences and animations.
	 */
	Context context;
	/**
	 * Replaced in onCreate by the months string array and indexed with Calendar.MONTH, so entry 0
	 * is the first month.
	 */
	protected String[] monthNames = { "", "", "", "", "", "", "", "", "", "",
			"", "" };

	/**
	 * Has an empty body, so calling it changes nothing on screen.
	 */
	public void refresh() {

	}

	private TextSwitcher dateSwitcher;
	private TextView dateLabel;
	/**
	 * 0 means the hourly view of currentDate's day and 1 the daily view of its month; the button
	 * and data-type listeners test exactly these two values.
	 */
	private int viewMode = 0;
	private int currentMonth = 0;
	/**
	 * True selects the Wi-Fi figures; it is seeded from NetworkUtils.isWifi in onCreate and later
	 * set by the data-type spinner.
	 */
	private boolean wifiMode = false;
	/**
	 * The buttons shift this object in place with add. The show methods read it through their parameter
	 * and never copy it.
	 */
	public Calendar currentDate;
	private BarChart chart;

	/**
	 * Views are looked up and configured before the first show call at the end, because every show
	 * method writes to chart, dateLabel and dateSwitcher.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.datamonitor_layout);
		context = this;
		monthNames = getResources().getStringArray(R.array.months);

		dateLabel = (TextView) findViewById(R.id.textView1);

		dateSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
		// The factory must be set before any setText call, since the switcher builds its TextViews
		// through it.
		dateSwitcher.setFactory(new TextViewFactory(this));

		Button previousButton = (Button) findViewById(R.id.button1);
		previousButton.setOnClickListener(previousClickListener);

		Button nextButton = (Button) findViewById(R.id.button2);
		nextButton.setOnClickListener(nextClickListener);

		// The current connection picks which chart is drawn first and which data-type spinner row
		// is selected.
		wifiMode = NetworkUtils.isWifi(context);

		// Holds the current time of day as well as the date; the Next button's comparison with
		// yesterday depends on that time.
		currentDate = Calendar.getInstance();
		currentMonth = currentDate.get(Calendar.MONTH);

		chart = (BarChart) findViewById(R.id.chart1);
		chart.setOnChartValueSelectedListener(this);
		chart.setDescription("");

		// scaling can now only be done on x- and y-axis separately
		chart.setPinchZoom(false);
		// Bar values are drawn inside the bars instead of above them.
		chart.setDrawValueAboveBar(false);

		// create a custom MarkerView (extend MarkerView) and specify the layout
		// to use for it
		MemoryMarkerView mv = new MemoryMarkerView(context,
				R.layout.custom_marker_view);

		// set the marker to the chart
		chart.setMarkerView(mv);

		XAxis xAxis;
		{ // // X-Axis Style // //
			xAxis = chart.getXAxis();
		}

		YAxis yAxis;
		{ // // Y-Axis Style // //
			yAxis = chart.getAxisLeft();
		}

		{ // // Axis positions // //

			yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
			chart.getAxisRight().setDrawGridLines(false);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		}

		// Legend sits below the chart on the right, with small colour boxes for the Download and
		// Upload stack labels.
		Legend l = chart.getLegend();
		l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
		l.setFormSize(8f);
		l.setFormToTextSpace(4f);
		l.setXEntrySpace(6f);

		// Row 0 selects mobile and any other row selects Wi-Fi, as DataTypeSpinnerListener reads
		// it.
		Spinner spinnerDataType = (Spinner) findViewById(R.id.spinner4);
		ArrayAdapter<CharSequence> adapterDataType = ArrayAdapter
				.createFromResource(this, R.array.dataaction_type,
						android.R.layout.simple_spinner_dropdown_item);
		adapterDataType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDataType.setAdapter(adapterDataType);
		spinnerDataType.setOnItemSelectedListener(new DataTypeSpinnerListener(
				this));

		// Row 1 selects the hourly view and any other row the daily view, as
		// ViewModeSpinnerListener reads it.
		Spinner spinnerList = (Spinner) findViewById(R.id.spinner3);
		ArrayAdapter<CharSequence> adapterList = ArrayAdapter
				.createFromResource(this, R.array.dataaction_list,
						android.R.layout.simple_spinner_item);
		adapterList
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerList.setAdapter(adapterList);
		spinnerList.setOnItemSelectedListener(new ViewModeSpinnerListener(this));

		// The daily chart is drawn first, then the spinner is moved to the row that matches
		// wifiMode.
		if (wifiMode) {
			showDailyWifi(currentDate);
			spinnerDataType.setSelection(1);
		} else {
			showDailyMobile(currentDate);
			spinnerDataType.setSelection(0);
		}

	}

	/**
	 * The pattern keeps at most two decimals and drops trailing zeros: 1.5 gives "1.5", 2.0 gives
	 * "2" and 1.234 gives "1.23".
	 */
	public static String formatNumber(double value) {
		return new DecimalFormat("#.##").format(value);
	}

	/**
	 * Picks the unit from powers of 1024: 1536 falls in the KB range and prints "1.5 KB", and
	 * 5,242,880 prints "5 MB". Values below 1024, negatives included, print with " byte". eb is 2
	 * to the 60th, which still fits in a long.
	 */
	public static String formatBytes(long value) {
		long mb = 1024 * 1024;
		long gb = mb * 1024;
		long tb = gb * 1024;
		long pb = tb * 1024;
		long eb = pb * 1024;

		return value < 1024 ? formatNumber(value) + " byte" : value >= 1024 && value < mb ? formatNumber(value / (double) 1024)
				+ " KB" : value >= mb && value < gb ? formatNumber((double) value / mb) + " MB" : value >= gb
				&& value < tb ? formatNumber((double) value / gb) + " GB" : value >= tb && value < pb ? formatNumber((double) value / tb)
				+ " TB" : value >= pb && value < eb ? formatNumber((double) value / pb) + " Pb"
				: value >= eb ? formatNumber((double) value / eb) + " Eb" : "0";
	}

	/**
	 * Draws 24 stacked bars for the day in selectedDate from the mobile down and up counters, and
	 * captions it with the day, month name and day total.
	 */
	private void showHourlyMobile(Calendar selectedDate) {

		int year = selectedDate.get(Calendar.YEAR);
		int month = selectedDate.get(Calendar.MONTH);
		int day = selectedDate.get(Calendar.DAY_OF_MONTH);

		SharedPreferences prefs = context.getSharedPreferences(
				getString(R.string.preference_data), Context.MODE_PRIVATE);

		List<String> x = new ArrayList<String>();
		List<BarEntry> values = new ArrayList<BarEntry>();

		// The labels are "0" to "23", so each hour's entry index equals its label position.
		for (int hour = 0; hour < 24; hour++) {
			x.add(String.valueOf(hour));
		}

		long sumforday = 0;
		for (int hour = 0; hour < 24; hour++) {
			// For example, hour 5 of the first day of month index 2 in year 2000 reads key
			// "2000/2/1/5" followed by the suffix string.
			String hourKey = String.valueOf(year) + "/" + String.valueOf(month)
					+ "/" + String.valueOf(day) + "/" + String.valueOf(hour);
			long hourDown = prefs.getLong(hourKey
					+ context.getString(R.string.mdown), 0);
			long hourUp = prefs.getLong(hourKey
					+ context.getString(R.string.mup), 0);

			// The two-element array makes a stacked bar; its order matches the names and colors
			// arrays below.
			values.add(new BarEntry(new float[] { hourDown / 1024f,
					hourUp / 1024f }, hour));
			// With hourDown 2 and hourUp 1, 3 * 1024f = 3072 is added; the compound assignment
			// converts the float back to long, and formatBytes then shows "3 KB".
			sumforday += (hourDown + hourUp) * 1024f;
		}

		BarDataSet set1;
		String[] names = { "Download", "Upload" };
		int[] colors = { ColorTemplate.COLORFUL_COLORS[3],
				ColorTemplate.JOYFUL_COLORS[1] };

		set1 = new BarDataSet(values, "Mobile Data usage per hour in MB");
		set1.setColors(colors);
		set1.setStackLabels(names);

		List<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(set1);
		BarData data = new BarData(x, sets);
		chart.setData(data);
		chart.invalidate();
		// Caption is day, month name and the formatted total, for example "14 " plus the month
		// name plus "  (3 KB)".
		dateLabel.setText(String.valueOf(day) + " "
				+ monthNames[selectedDate.get(Calendar.MONTH)
						% monthNames.length]
				+ "  (" + formatBytes(sumforday) + ")");

		dateSwitcher.setText(String.valueOf(day) + " "
				+ monthNames[selectedDate.get(Calendar.MONTH)
						% monthNames.length]
				+ "  (" + formatBytes(sumforday) + ")");
		// Animates the bars growing along Y over 1000 ms after the new data is set.
		chart.animateY(1000);
	}

	/**
	 * Same layout as showHourlyMobile, but each hour's values are one counter minus another, read
	 * from the wdown/mdown and wup/mup keys.
	 */
	private void showHourlyWifi(Calendar selectedDate) {

		int year = selectedDate.get(Calendar.YEAR);
		int month = selectedDate.get(Calendar.MONTH);
		int day = selectedDate.get(Calendar.DAY_OF_MONTH);

		SharedPreferences prefs = context.getSharedPreferences(
				getString(R.string.preference_data), Context.MODE_PRIVATE);

		List<String> x = new ArrayList<String>();
		List<BarEntry> values = new ArrayList<BarEntry>();

		for (int hour = 0; hour < 24; hour++) {
			x.add(String.valueOf(hour));
		}
		long sumforday = 0;
		for (int hour = 0; hour < 24; hour++) {
			String hourKey = String.valueOf(year) + "/" + String.valueOf(month)
					+ "/" + String.valueOf(day) + "/" + String.valueOf(hour);
			// Wi-Fi traffic is the total minus the mobile share
			long hourDown = prefs.getLong(hourKey
					+ context.getString(R.string.wdown), 0) - prefs.getLong(hourKey
					+ context.getString(R.string.mdown), 0);
			long hourUp = prefs.getLong(hourKey
					+ context.getString(R.string.wup), 0) - prefs.getLong(hourKey
					+ context.getString(R.string.mup), 0);

			// An hour with a negative difference gets no entry at all, so its slot stays empty and
			// it adds nothing to sumforday.
			if (hourDown < 0 || hourUp < 0) {
				continue;
			}
			values.add(new BarEntry(new float[] { hourDown / 1024f,
					hourUp / 1024f }, hour));
			sumforday += (hourDown + hourUp) * 1024f;
		}

		BarDataSet set1;
		String[] names = { "Download", "Upload" };
		int[] colors = { ColorTemplate.COLORFUL_COLORS[3],
				ColorTemplate.JOYFUL_COLORS[1] };

		set1 = new BarDataSet(values, "WIFI Data usage per hour in MB");
		set1.setColors(colors);
		set1.setStackLabels(names);

		List<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(set1);
		BarData data = new BarData(x, sets);
		chart.setData(data);
		chart.invalidate();
		dateLabel.setText(String.valueOf(day) + " "
				+ monthNames[selectedDate.get(Calendar.MONTH)
						% monthNames.length]
				+ "  (" + formatBytes(sumforday) + ")");
		chart.animateY(1000);
		dateSwitcher.setText(String.valueOf(day) + " "
				+ monthNames[selectedDate.get(Calendar.MONTH)
						% monthNames.length]
				+ "  (" + formatBytes(sumforday) + ")");
	}

	// Show the Mobile data record of the selected month per day as a chart
	private void showDailyMobile(Calendar selectedDate) {
		// Only year and month are used; the loops below cover day numbers 1 to 31 in that month.
		int year = selectedDate.get(Calendar.YEAR);
		int month = selectedDate.get(Calendar.MONTH);

		SharedPreferences prefs = context.getSharedPreferences(
				getString(R.string.preference_data), Context.MODE_PRIVATE);

		List<String> x = new ArrayList<String>();
		List<BarEntry> values = new ArrayList<BarEntry>();

		// Always 31 labels whatever the month's length; days that the month lacks use keys read
		// with default 0, so they show no bar unless such keys exist.
		for (int day = 1; day < 32; day++) {

			x.add(String.valueOf(day));
		}

		long sumForMonth = 0;

		// Each day's bar is the sum of its 24 hourly down and up counters.
		for (int day = 1; day < 32; day++) {
			long dayUp = 0;
			long dayDown = 0;

			for (int hour = 0; hour < 24; hour++) {
				String hourKey = String.valueOf(year) + "/"
						+ String.valueOf(month) + "/" + String.valueOf(day)
						+ "/" + String.valueOf(hour);
				long hourDown = prefs.getLong(hourKey
						+ context.getString(R.string.mdown), 0);
				dayDown = dayDown + hourDown;

				long hourUp = prefs.getLong(hourKey
						+ context.getString(R.string.mup), 0);

				dayUp = dayUp + hourUp;
			}
			// The x index is day - 1 so that it lines up with label "1" at slot 0.
			values.add(new BarEntry(new float[] { dayDown / 1024f,
					dayUp / 1024f }, day - 1));

			// Uses the same times-1024 scaling as the hourly total before the caption is
			// formatted.
			sumForMonth += (dayUp + dayDown) * 1024f;
		}

		BarDataSet set1;
		String[] names = { "Download", "Upload" };
		int[] colors = { ColorTemplate.COLORFUL_COLORS[3],
				ColorTemplate.JOYFUL_COLORS[1] };

		set1 = new BarDataSet(values, "Mobile Data usage per day in MB");
		set1.setColors(colors);
		set1.setStackLabels(names);

		List<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(set1);

		BarData data = new BarData(x, sets);

		chart.setData(data);
		chart.invalidate();
		// The daily caption is the month name and the month total, without a day number.
		dateLabel.setText(monthNames[month
				% monthNames.length]
				+ "  (" + formatBytes(sumForMonth) + ")");

		dateSwitcher.setText(monthNames[month
				% monthNames.length]
				+ "  (" + formatBytes(sumForMonth) + ")");

		chart.animateY(1000);

	}

	// Show the Wi-Fi data record of the selected month per day as a chart
	private void showDailyWifi(Calendar selectedDate) {

		// Same layout as showDailyMobile, with each hour's value taken as the difference between
		// the w and m counters.
		int year = selectedDate.get(Calendar.YEAR);
		int month = selectedDate.get(Calendar.MONTH);

		SharedPreferences prefs = context.getSharedPreferences(
				getString(R.string.preference_data), Context.MODE_PRIVATE);

		ArrayList<String> x = new ArrayList<String>();
		ArrayList<BarEntry> values = new ArrayList<BarEntry>();

		for (int day = 1; day < 32; day++) {

			x.add(String.valueOf(day));
		}

		long sumForMonth = 0;

		for (int day = 1; day < 32; day++) {
			long dayUp = 0;
			long dayDown = 0;

			for (int hour = 0; hour < 24; hour++) {
				String hourKey = String.valueOf(year) + "/"
						+ String.valueOf(month) + "/" + String.valueOf(day)
						+ "/" + String.valueOf(hour);
				long hourDown = prefs.getLong(hourKey
						+ context.getString(R.string.wdown), 0) - prefs.getLong(hourKey
						+ context.getString(R.string.mdown), 0);

				long hourUp = prefs.getLong(hourKey
						+ context.getString(R.string.wup), 0) - prefs.getLong(hourKey
						+ context.getString(R.string.mup), 0);
				// A negative hour is left out of that day's sums only; the day's bar is still
				// added below.
				if (hourDown < 0 || hourUp < 0) {
					continue;
				}
				dayDown = dayDown + hourDown;

				dayUp = dayUp + hourUp;
			}

			values.add(new BarEntry(new float[] { dayDown / 1024f,
					dayUp / 1024f }, day - 1));

			sumForMonth += (dayUp + dayDown) * 1024f;

		}

		BarDataSet set1;
		String[] names = { "Download", "Upload" };
		int[] colors = { ColorTemplate.COLORFUL_COLORS[3],
				ColorTemplate.JOYFUL_COLORS[1] };

		set1 = new BarDataSet(values, "WIFI Data usage per day in MB");
		set1.setColors(colors);
		set1.setStackLabels(names);

		List<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(set1);

		BarData data = new BarData(x, sets);

		chart.setData(data);
		chart.invalidate();
		dateLabel.setText(monthNames[month
				% monthNames.length]
				+ "  (" + formatBytes(sumForMonth) + ")");

		chart.animateY(1000);
		dateSwitcher.setText(monthNames[month
				% monthNames.length]
				+ "  (" + formatBytes(sumForMonth) + ")");
	}

	/**
	 * Ends the activity at once with finish.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onNothingSelected() {

	}

	/**
	 * Selecting a bar calls this, and it changes no state here.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {

	}

	/**
	 * Sets viewMode and resets currentDate to now each time a view is chosen, so an earlier day or
	 * month the buttons reached is dropped.
	 */
	class ViewModeSpinnerListener implements AdapterView.OnItemSelectedListener {
		final Datamonitor activity;

		ViewModeSpinnerListener(Datamonitor datamonitor) {
			activity = datamonitor;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// 0 :daily
			// 1 :hourly

			Animation fadeOut = AnimationUtils.loadAnimation(activity.context,
					android.R.anim.fade_out);
			// New text fades in and the old text has no exit animation.
			dateSwitcher.setInAnimation(AnimationUtils.loadAnimation(
					activity.context, android.R.anim.fade_in));
			dateSwitcher.setOutAnimation(null);

			// Row 1 draws the hourly chart for now and stores viewMode 0; any other row draws the
			// daily chart and stores 1.
			if (position == 1) {

				Calendar cal = Calendar.getInstance();

				if (activity.wifiMode) {
					activity.showHourlyWifi(cal);
				} else {
					activity.showHourlyMobile(cal);
				}

				viewMode = 0;
				currentDate = cal;

			} else {

				Calendar cal = Calendar.getInstance();

				if (activity.wifiMode) {
					activity.showDailyWifi(cal);
				} else {
					activity.showDailyMobile(cal);
				}

				viewMode = 1;
				currentDate = cal;

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Keeps a reference to the activity, but its click handler has an empty body.
	 */
	class NoOpDialogListener implements DialogInterface.OnClickListener {

		final Datamonitor activity;

		NoOpDialogListener(Datamonitor datamonitor) {

			activity = datamonitor;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {

		}

	}

	/**
	 * Built with the activity object itself, before onCreate runs, so the listener exists when
	 * onCreate attaches it to the Next button.
	 */
	private View.OnClickListener nextClickListener = new NextPeriodClickListener(
			this);

	private View.OnClickListener previousClickListener = new PreviousPeriodClickListener(
			this);

	/**
	 * Sets wifiMode and redraws the current view for the date already in currentDate, so the
	 * chosen day or month is kept.
	 */
	class DataTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
		final Datamonitor activity;

		DataTypeSpinnerListener(Datamonitor datamonitor) {
			activity = datamonitor;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			if (position == 0) {

				Animation fadeOut = AnimationUtils.loadAnimation(activity.context,
						android.R.anim.fade_out);
				dateSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						activity.context, android.R.anim.fade_in));
				dateSwitcher.setOutAnimation(null);

				activity.wifiMode = false;

				// If viewMode were anything other than 0 or 1, nothing would be redrawn.
				if (viewMode == 0) {
					activity.showHourlyMobile(currentDate);
				} else if (viewMode == 1) {
					activity.showDailyMobile(currentDate);
				}

			} else {

				// 0 mobile
				// 1 wifi
				activity.wifiMode = true;
				Animation fadeOut = AnimationUtils.loadAnimation(activity.context,
						android.R.anim.fade_out);
				dateSwitcher.setInAnimation(AnimationUtils.loadAnimation(
						activity.context, android.R.anim.fade_in));
				dateSwitcher.setOutAnimation(null);

				if (viewMode == 0) {
					activity.showHourlyWifi(currentDate);
				} else if (viewMode == 1) {
					activity.showDailyWifi(currentDate);
				}

			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Moves currentDate back one day in the hourly view or one month in the daily view, with no
	 * lower limit, then redraws.
	 */
	class PreviousPeriodClickListener implements View.OnClickListener {

		final Datamonitor activity;

		PreviousPeriodClickListener(Datamonitor datamonitor) {
			activity = datamonitor;
		}

		@Override
		public void onClick(View v) {

			// Animations are set before setText in the show method so the caption slides to the
			// right.
			Animation in = AnimationUtils.loadAnimation(activity.context,
					R.anim.slide_in_left);
			Animation out = AnimationUtils.loadAnimation(activity.context,
					R.anim.slide_out_right);
			dateSwitcher.setInAnimation(in);
			dateSwitcher.setOutAnimation(out);

			if (viewMode == 0) {

				currentDate.add(Calendar.DAY_OF_MONTH, -1);

				if (wifiMode) {
					showHourlyWifi(currentDate);
				} else {
					showHourlyMobile(currentDate);
				}
			} else if (viewMode == 1) {

				currentDate.add(Calendar.MONTH, -1);

				if (wifiMode) {
					showDailyWifi(currentDate);
				} else {
					showDailyMobile(currentDate);
				}
			}
		}
	}

	/**
	 * The TextSwitcher calls makeView for each child it needs, so every caption view gets the same
	 * centring, size 16 and black text.
	 */
	class TextViewFactory implements ViewSwitcher.ViewFactory {

		final Datamonitor activity;

		TextViewFactory(Datamonitor datamonitor) {
			activity = datamonitor;
		}

		@Override
		public View makeView() {
			TextView tv = new TextView(activity.context);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextSize(16);
			tv.setTextColor(Color.BLACK);

			return tv;
		}
	}

	/**
	 * Moves currentDate forward one day or one month, but only while it is before yesterday at the
	 * current time.
	 */
	class NextPeriodClickListener implements View.OnClickListener {
		final Datamonitor activity;

		NextPeriodClickListener(Datamonitor datamonitor) {

			activity = datamonitor;

		}

		@Override
		public void onClick(View v) {
			// Yesterday is now minus one day at the current time of day, so it is compared with
			// currentDate's stored time as well.
			Calendar yesterday = Calendar.getInstance();
			yesterday.add(Calendar.DAY_OF_MONTH, -1);
			Animation in, out;

			in = AnimationUtils.loadAnimation(activity.context,
					R.anim.slide_in_right);
			out = AnimationUtils.loadAnimation(activity.context,
					R.anim.slide_out_left);

			dateSwitcher.setInAnimation(in);
			dateSwitcher.setOutAnimation(out);

			if (viewMode == 0) {

				// With today the 10th, yesterday is the 9th at the current time. From the 8th, at
				// an earlier time of day, one press reaches the 9th and a second reaches the 10th;
				// a third returns, since the 10th is not before the 9th.
				if (currentDate.before(yesterday)) {
					currentDate.add(Calendar.DAY_OF_MONTH, 1);
				} else {
					// The slide animations are already set, but no text is changed, so nothing
					// moves.
					return;
				}

				if (wifiMode) {
					showHourlyWifi(currentDate);
				} else {
					showHourlyMobile(currentDate);
				}
			} else if (viewMode == 1) {

				// A date a month back moves into the current month, for example to the 20th while
				// today is the 10th; the next press returns, because that date is not before
				// yesterday.
				if (currentDate.before(yesterday)) {
					currentDate.add(Calendar.MONTH, 1);
				} else {
					return;
				}

				if (wifiMode) {
					showDailyWifi(currentDate);
				} else {
					showDailyMobile(currentDate);
				}
			}
		}
	}
}
