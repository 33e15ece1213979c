/*
 * Charts one weekday's hourly battery readings (level, temperature or voltage) from a private
 * SharedPreferences file whose keys are built as "day/hour" plus a per-reading suffix. The
 * selectedDay and chartMode fields are the shared state: the spinner listener sets chartMode, the
 * previous/next buttons move selectedDay, and each then sets the left axis maximum and calls
 * drawChart. drawChart reads both fields, rebuilds the single dataset from scratch and updates the
 * day label. A menu action clears the whole preferences file after confirmation and redraws the
 * chart empty.
 */
package com.valradex.media.cpuzpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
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

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Batterymonitor extends Activity implements OnChartGestureListener, OnChartValueSelectedListener {
	
	/**
	 * Holds the activity itself, set in onCreate; the inner listener classes use it to load
	 * animations and create label views.
	 */
	Context context;
	/**
	 * A Calendar DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday, starting at today; it prefixes
	 * every storage key and indexes dayNames directly.
	 */
	public int selectedDay = 0;
	/**
	 * Replaced in onCreate by the days string array; because it is indexed by selectedDay up to 7,
	 * that array needs at least eight entries with index 0 unused.
	 */
	String[] dayNames = { "", "", "", "", "", "", "", "" };
	private LineChart chart;
	private TextView dayLabel;
	private TextSwitcher dayLabelSwitcher;
	/**
	 * Spinner position as drawChart reads it: 0 plots level, 1 temperature, 2 voltage; any other
	 * value plots nothing.
	 */
	private int chartMode = 0;
	private View.OnClickListener nextDayListener = new NextDayListener(this);
	private View.OnClickListener previousDayListener = new PreviousDayListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batterymonitor_layout);
		context = this;
		
		dayNames = getResources().getStringArray(R.array.days);
		dayLabel = (TextView) findViewById(R.id.textView1);
		
		dayLabelSwitcher = (TextSwitcher) findViewById(R.id.textSwitcher);
		// The factory must be set before the first drawChart call, because drawChart calls setText
		// on the switcher and that needs the views this factory creates.
		dayLabelSwitcher.setFactory(new DayLabelFactory(this));
		
		Button prevButton = (Button) findViewById(R.id.button1);
		prevButton.setOnClickListener(previousDayListener);
		Button nextButton = (Button) findViewById(R.id.button2);
		nextButton.setOnClickListener(nextDayListener);
		
		selectedDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		chart = (LineChart) findViewById(R.id.chart);
		chart.setOnChartGestureListener(this);
		chart.setOnChartValueSelectedListener(this);
		
		chart.setDrawGridBackground(false);
		chart.setDescription("");
		chart.setNoDataTextDescription("Not enough Data.");
		
		chart.setHighlightEnabled(true);
		
		// enable touch gestures
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		chart.setPinchZoom(true);
		
		CandleMarkerView mv = new CandleMarkerView(this, R.layout.custom_marker_view);
		chart.setMarkerView(mv);
		
		chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
		
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
		leftAxis.setAxisMinValue(0f);
		
		leftAxis.setStartAtZero(false);
		
		// limit lines are drawn behind data (and not on top)
		leftAxis.enableGridDashedLine(10f, 10f, 0f);
		leftAxis.setDrawLimitLinesBehindData(true);
		
		chart.getAxisRight().setEnabled(false);
		// This later call overrides the setPinchZoom(true) above, so the X and Y axes are scaled
		// separately.
		chart.setPinchZoom(false);
		// The first label fades in without an out animation; the day buttons swap in slide
		// animations later.
		dayLabelSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		dayLabelSwitcher.setOutAnimation(null);
		// The spinner listener set below normally also fires for its initial position 0 after
		// layout, which draws the chart a second time.
		drawChart(24, 100);
		chart.getLegend().setForm(Legend.LegendForm.LINE);
		
		Spinner spinner = (Spinner) findViewById(R.id.spinnerbattery);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.action_list,
				android.R.layout.simple_spinner_dropdown_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Apply the adapter to the spinner
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new ChartModeSelectedListener(this));
	}
	
	/**
	 * Only totalPoints is used here, and only for the number of x labels; the loop always reads
	 * hours 0 to 23 of selectedDay and skips zero or missing readings, which leaves gaps in the
	 * line.
	 */
	private void drawChart(int totalPoints, float axisMax) {
		
		SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_battery), Context.MODE_PRIVATE);
		
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		boolean unitSwitch = settings.getBoolean(getString(R.string.temperatureunit), false);
		
		Calendar cal = Calendar.getInstance();
		
		YAxis leftAxis = chart.getAxisLeft();
		
		List<String> label = new ArrayList<String>();
		
		for (int i = 0; i < totalPoints; i++) {
			label.add(i + "");
		}
		String yLabel = "";
		List<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < 24; i++) {
			
			// values are stored per day of week and hour
			String key = selectedDay + "/" + i;
			// Level is stored as a fraction, so 0.85 is plotted as 85 percent.
			float level = preferences.getFloat(key + getString(R.string.level), 0);
			// Stored in tenths, so 367 becomes 36.7.
			double temp = preferences.getInt(key + getString(R.string.temp), 0) / 10.0;
			int voltage = preferences.getInt(key + getString(R.string.voltage), 0);
			
			if (unitSwitch) {
				
				// converting degree C to F
				temp = 1.8 * temp + 32;
			}
			
			if (chartMode == 0) {
				if (level > 0) {
					yVals.add(new Entry(level * 100, i));
				}
				
			} else if (chartMode == 1) {
				if (unitSwitch) {
					// This runs after the listener's setAxisMaxValue call, so in Fahrenheit mode
					// the 80 it set becomes 200.
					leftAxis.setAxisMaxValue(200);
					// A missing hour reads as 0 °C, which converts to exactly 32 °F; testing
					// against 32 drops those hours just as the Celsius branch drops 0.
					if (temp > 32) {
						yVals.add(new Entry((float) temp, i));
					}
				} else {
					if (temp > 0.0) {
						yVals.add(new Entry((float) temp, i));
					}
				}
			} else if (chartMode == 2) {
				
				if (voltage > 0) {
					yVals.add(new Entry(voltage, i));
					
				}
			}
			
		}
		
		if (chartMode == 0) {
			yLabel = "Level (%)";
		} else if (chartMode == 1) {
			yLabel = "Temperature (\u00b0 C)";
			if (unitSwitch) {
				yLabel = "Temperature (\u00b0 F)";
			}
		} else if (chartMode == 2) {
			yLabel = "Voltage (mV)";
		}
		
		// create a dataset and give it a type
		LineDataSet set1 = new LineDataSet(yVals, "Battery " + yLabel + " Vs. Time in hours");
		set1.setColor(Color.BLUE);
		set1.setCircleColor(ColorTemplate.JOYFUL_COLORS[1]);
		set1.setLineWidth(1f);
		set1.setCircleSize(3f);
		set1.setDrawCircleHole(false);
		set1.setDrawValues(false);
		
		// create a data object with the datasets
		
		List<LineDataSet> datasets = new ArrayList<LineDataSet>();
		datasets.add(set1); // add the datasets
		
		// The x labels "0" to "23" line up with the hour index given to each Entry.
		LineData data = new LineData(label, datasets);
		
		// set data
		chart.setData(data);
		// Both the plain label and the switcher show the day name first; the checks below replace
		// it with Today or Yesterday.
		dayLabel.setText(dayNames[selectedDay]);
		dayLabelSwitcher.setText(dayNames[selectedDay]);
		
		if (selectedDay == cal.get(Calendar.DAY_OF_WEEK)) {
			dayLabel.setText("Today");
			dayLabelSwitcher.setText("Today");
		} else if (selectedDay == (cal.get(Calendar.DAY_OF_WEEK) - 1)) {
			dayLabel.setText("Yesterday");
			dayLabelSwitcher.setText("Yesterday");
		}
		
		// X animates over 500 ms and Y over 1000 ms.
		chart.animateXY(500, 1000, Easing.EasingOption.EaseInOutQuart, Easing.EasingOption.EaseInOutQuart);
		
		// dont forget to refresh the drawing
		chart.getLegend().setForm(Legend.LegendForm.LINE);
		chart.invalidate();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getMenuInflater().inflate(R.menu.monitorclear, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			
			case R.id.clear:
				
				dayLabelSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
				dayLabelSwitcher.setOutAnimation(null);
				// The data is cleared only from the positive button; the fade-in set just above
				// applies to the label change that the redraw triggers.
				new AlertDialog.Builder(this)
						.setTitle("Reset Data")
						.setMessage("Do you want to reset data")
						.setPositiveButton(android.R.string.yes, new ResetDataListener(this))
						.setNegativeButton(android.R.string.no, new CancelResetListener(this))
						.setIcon(R.drawable.ic_warning_black_24px).show();
				break;
			
			case android.R.id.home:
				
				// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and removes the
				// activities above it, instead of stacking a new one.
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				
				break;
			
		}
		return true;
	}
	
	/**
	 * The chart gesture and selection callbacks are required by the two implemented interfaces and
	 * do nothing.
	 */
	@Override
	public void onChartLongPressed(MotionEvent me) {
		
	}
	
	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		
	}
	
	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		
	}
	
	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		
	}
	
	@Override
	public void onChartSingleTapped(MotionEvent me) {
		
	}
	
	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		
	}
	
	@Override
	public void onNothingSelected() {
		
	}
	
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}
	
	/**
	 * Steps selectedDay back by one day, stopping at 1 (Sunday), and sets the axis maximum for the
	 * current mode: 100 for level, 80 for temperature, 5000 for voltage.
	 */
	class PreviousDayListener implements View.OnClickListener {
		
		final Batterymonitor	activity;
		
		PreviousDayListener(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			
			// The slide animations make the new label enter from the left as the old one leaves to
			// the right.
			Animation slideLeftIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_left);
			Animation slideRightOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_right);
			dayLabelSwitcher.setInAnimation(slideLeftIn);
			dayLabelSwitcher.setOutAnimation(slideRightOut);
			YAxis axis = chart.getAxisLeft();
			
			if (chartMode == 0) {
				if (selectedDay > 1) {
					
					selectedDay--;
					axis.setAxisMaxValue(100f);
					drawChart(24, 100);
				}
			} else if (chartMode == 1) {
				if (selectedDay > 1) {
					
					selectedDay--;
					axis.setAxisMaxValue(80f);
					drawChart(24, 100);
				}
			} else if (chartMode == 2) {
				if (selectedDay > 1) {
					
					selectedDay--;
					axis.setAxisMaxValue(5000f);
					
					drawChart(24, 5000);
				}
			}
		}
	}
	
	/**
	 * Steps selectedDay forward, stopping at today's weekday; for example, on a Wednesday (4) it
	 * goes no further than 4.
	 */
	class NextDayListener implements View.OnClickListener {
		
		final Batterymonitor	activity;
		
		NextDayListener(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {
			
			Animation slideLeftOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
			Animation slideRightIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
			dayLabelSwitcher.setInAnimation(slideRightIn);
			dayLabelSwitcher.setOutAnimation(slideLeftOut);
			
			Calendar cal = Calendar.getInstance();
			YAxis axis = chart.getAxisLeft();
			
			if (chartMode == 0) {
				if (selectedDay < cal.get(Calendar.DAY_OF_WEEK)) {
					
					selectedDay++;
					axis.setAxisMaxValue(100f);
					drawChart(24, 100);
				}
				
			} else if (chartMode == 1) {
				
				if (selectedDay < cal.get(Calendar.DAY_OF_WEEK)) {
					selectedDay++;
					axis.setAxisMaxValue(80f);
					drawChart(24, 100);
				}
				
			} else if (chartMode == 2) {
				if (selectedDay < cal.get(Calendar.DAY_OF_WEEK)) {
					selectedDay++;
					axis.setAxisMaxValue(5000f);
					
					drawChart(24, 5000);
				}
			}
			
		}
		
	}
	
	/**
	 * Builds the centred, black, 16-unit TextViews that the switcher alternates between when the
	 * label changes.
	 */
	class DayLabelFactory implements ViewSwitcher.ViewFactory {
		
		final Batterymonitor	activity;
		
		DayLabelFactory(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public View makeView() {
			
			TextView myText = new TextView(context);
			myText.setGravity(Gravity.CENTER_HORIZONTAL);
			myText.setTextSize(16);
			myText.setTextColor(Color.BLACK);
			return myText;
		}
	}
	
	/**
	 * Stores the chosen spinner position as chartMode and redraws with the matching axis maximum.
	 */
	class ChartModeSelectedListener implements AdapterView.OnItemSelectedListener {
		
		final Batterymonitor	activity;
		
		ChartModeSelectedListener(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// chartMode must be set before drawChart runs, since drawChart reads it to choose
			// which reading to plot.
			chartMode = position;
			YAxis axis = chart.getAxisLeft();
			
			dayLabelSwitcher.setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
			dayLabelSwitcher.setOutAnimation(null);
			
			if (position == 0) {
				
				axis.setAxisMaxValue(100f);
				drawChart(24, 100);
				
			} else if (position == 1) {
				
				axis.setAxisMaxValue(80f);
				drawChart(24, 100);
			} else if (position == 2) {
				axis.setAxisMaxValue(5000f);
				drawChart(24, 5000);
			}
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	}
	
	/**
	 * Removes every stored reading and redraws; with all keys gone, every hour reads 0 and the
	 * chart gets no entries.
	 */
	class ResetDataListener implements android.content.DialogInterface.OnClickListener {
		
		final Batterymonitor	activity;
		
		ResetDataListener(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			SharedPreferences preferences = getSharedPreferences(getString(R.string.preference_battery), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			// commit writes synchronously, so the redraw below reads the emptied file.
			editor.commit();
			drawChart(24, 100);
			
		}
	}
	
	/**
	 * Does nothing; the dialog closes on its own when the button is pressed.
	 */
	class CancelResetListener implements android.content.DialogInterface.OnClickListener {
		
		final Batterymonitor	activity;
		
		CancelResetListener(Batterymonitor activity) {
			
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
		}
		
	}
	
}
