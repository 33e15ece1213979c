/*
 * Shows how long the CPU has spent at each frequency, as one row per state and as a pie chart,
 * both read from a CpuStateStore. onCreateView binds the views, refreshes the store once on the
 * main thread and fills the chart. Each onResume starts a DataUpdateTask, which refreshes the
 * store on a worker thread and then rebuilds the rows through refreshStateViews. The updatingData
 * flag, set in onPreExecute and cleared in onPostExecute, stops startDataUpdate from starting a
 * second task while one is running. Both the rows and the chart leave out states whose duration is
 * zero.
 */
package com.valradex.media.cpuzpro;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CPUStastFrag extends Fragment implements OnChartValueSelectedListener {
    protected String[] stateLabels = new String[]{"Deep Sleep"};

    private LinearLayout statesView = null;
    private TextView totalStateTime = null;
    private TextView headerTotalStateTime = null;
    private TextView statesWarning = null;
    /**
     * True from DataUpdateTask.onPreExecute until its onPostExecute. Both run on the main thread,
     * so startDataUpdate reads it without locking.
     */
    private boolean updatingData = false;

    private CpuStateStore stateData;
    private PieChart pieChart;

    /**
     * Inflates with attachToRoot false, then adds the row to vg itself. The percentage uses float
     * math, so a duration of 250 out of a total of 1000 gives 25.0, shown as "25%".
     */
    private View createStateRow(CpuStateStore.StateEntry entry, ViewGroup vg) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout mview = (LinearLayout) inflater.inflate(R.layout.state_row, vg, false);

        String percentage = formatPercent(entry.duration * 100f / stateData.getTotalTime()) + "%";
        // A frequency of 0 stands for the deep sleep state in this store's entries, and
        // refreshStateViews labels it the same way.
        String frequency = (entry.frequency == 0 ? "Deep Sleep" : formatFrequency(entry.frequency));
        // Durations are divided by 100 before being formatted as seconds, and the integer division
        // truncates. The total in refreshStateViews uses the same scale.
        String duration = formatDuration(entry.duration / 100);

        TextView ui_duration = (TextView) mview.findViewById(R.id.ui_duration_text);
        TextView ui_percent = (TextView) mview.findViewById(R.id.ui_percentage_text);
        TextView ui_frequency = (TextView) mview.findViewById(R.id.ui_freq_text);

        ui_frequency.setText(frequency);
        ui_percent.setText(percentage);
        ui_duration.setText(duration);
        vg.addView(mview);
        return mview;
    }

    /**
     * Gives at most one decimal and drops trailing zeros: 33.333 becomes "33.3" and 25.0 becomes
     * "25".
     */
    public static String formatPercent(double pct) {
        return new DecimalFormat("#.#").format(pct);
    }

    /**
     * The input is taken as KHz. 800 gives "800.0 KHz", because a double is concatenated directly.
     * 300000 gives "300.0 MHz", with no formatting applied. 1512000 goes through formatDecimal and
     * gives "1.51 GHz". Any value of 1e9 or more returns "1".
     */
    public static String formatFrequency(int freq) {
        double f = freq;
        if (f < 1e3) return f + " KHz";
        else if ((1e6 > f && f >= 1e3)) return (f / 1e3) + " MHz";
        else if (1e6 <= f && f < 1e9) return formatDecimal(f / 1e6) + " GHz";
        else return "1";
    }

    /**
     * Formats as h:mm:ss with the hours not padded, so 3725 gives h=1, m=(3725-3600)/60=1 and s=5,
     * shown as "1:01:05". The divisions are already integer, so Math.floor changes nothing.
     */
    private static String formatDuration(long seconds) {
        final long h = (long) Math.floor(seconds / (60 * 60));
        final long m = (long) Math.floor((seconds - (h * 60 * 60)) / 60);
        final long s = seconds % 60;
        String rt = h + ":";
        if (m < 10) {
            rt += "0";
        }
        rt += m + ":";
        if (s < 10) {
            rt += "0";
        }
        rt += s;
        return rt;
    }


    private void updatePieChart(int count, float range) {
        List<Entry> entries = new ArrayList<Entry>();
        List<String> labels = new ArrayList<String>();

        int i = 0;

        List<CpuStateStore.StateEntry> states = stateData.getEntries();
        int stateCount = states.size();
        while (i < stateCount) {
            CpuStateStore.StateEntry entry = states.get(i);
            if (entry.duration > 0) {
                // The x-index is labels.size() rather than i, which keeps indexes contiguous when
                // zero-duration states are skipped. For durations [0, 50, 30] the entries become
                // (50,0) and (30,1), each matching its label.
                entries.add(new Entry(entry.duration, labels.size()));
                labels.add(formatFrequency(entry.frequency));
            }
            ++i;
        }
        PieDataSet chartSet = new PieDataSet(entries, "CPU Frequency");
        chartSet.setSliceSpace(1f);
        chartSet.setSelectionShift(7f);

        // Slices take these ten colors in the order of their entries.
        int[] sliceColors = new int[]{Color.rgb(25, 105, 204), Color.rgb(228, 60, 13), Color.rgb(254, 153, 0), Color.rgb(9, 147, 25), Color.rgb(156, 23, 151),
        Color.rgb(0, 154, 198), Color.rgb(228, 73, 117), Color.rgb(100, 166, 4), Color.rgb(191, 48, 42), Color.rgb(249, 236, 0)};

        List<Integer> colors = new ArrayList<Integer>();
        colors.add(ColorTemplate.getHoloBlue());

        chartSet.setColors(sliceColors);

        PieData data = new PieData(labels, chartSet);
        // Together with setUsePercentValues(true) in onCreateView, each slice shows its share of
        // the total as a percentage rather than the raw duration.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.setDrawSliceText(false);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    class EmptyClickListener implements DialogInterface.OnClickListener {
        final State_Activity activity;

        EmptyClickListener(State_Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    private void logStatus(String message) {
        Log.d("statecpu", message);
    }

    public static String formatDecimal(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    /**
     * Runs on the main thread and needs a context, which is why onPostExecute calls it only while
     * the fragment is added. Rows are cleared first so that repeated refreshes don't stack them.
     */
    public void refreshStateViews() {
        int i = 0;
        statesView.removeAllViews();
        List<String> zeroStates = new ArrayList<>();

        for (CpuStateStore.StateEntry entry : stateData.getEntries()) {
            if (entry.duration > 0) {
                createStateRow(entry, statesView);
            } else {
                if (entry.frequency == 0) {
                    zeroStates.add("Deep Sleep");
                } else {
                    // Integer division truncates, so 300000 becomes "300 MHz". This is not the
                    // decimal GHz form that formatFrequency gives.
                    zeroStates.add(entry.frequency / 1000 + " MHz");
                }
            }
        }
        // The warning shows only when the store has no entries at all. If every entry has zero
        // duration, the list stays visible but holds no rows.
        if (stateData.getEntries().size() == 0) {
            statesWarning.setVisibility(View.VISIBLE);
            headerTotalStateTime.setVisibility(View.GONE);
            totalStateTime.setVisibility(View.GONE);
            statesView.setVisibility(View.GONE);
        } else {
            statesWarning.setVisibility(View.GONE);
            headerTotalStateTime.setVisibility(View.VISIBLE);
            totalStateTime.setVisibility(View.VISIBLE);
            statesView.setVisibility(View.VISIBLE);
        }

        totalStateTime.setText(formatDuration(stateData.getTotalTime() / 100));
        // Joins the names with ", ", using i so that the separator goes only before the second
        // name and later ones. For example, ["Deep Sleep", "300 MHz"] becomes "Deep Sleep, 300
        // MHz".
        if(zeroStates.size() > 0) {
            String zeroStatesText = "";
            for (String state : zeroStates) {
                if (i > 0) zeroStatesText += ", ";
                zeroStatesText += state;
                ++i;
            }
        }
    }

    @Override
    public void onNothingSelected() {
    }



    /**
     * Holds the fragment explicitly. doInBackground runs the store refresh on a worker thread,
     * while onPreExecute and onPostExecute run on the main thread.
     */
    protected class DataUpdateTask extends AsyncTask<Void, Void, Void> {
        final CPUStastFrag fragment;

        protected DataUpdateTask(CPUStastFrag fragment) {
            this.fragment = fragment;
        }

        protected Void doInBackground(Void... param) {
            fragment.stateData.refresh();
            return null;
        }

        protected void onPostExecute(Void result) {
            fragment.logStatus("finished data update");
            // Cleared before the isAdded check, so a fragment that was detached can still start a
            // new update later.
            fragment.updatingData = false;
            // A fragment left or re-created meanwhile has no context to build rows with.
            if (fragment.isAdded()) {
                fragment.refreshStateViews();
            }



        }

        protected void onPreExecute() {
            fragment.logStatus("starting data update");
            fragment.updatingData = true;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The store is refreshed here on the main thread, so the chart has data before it is first
        // drawn. The update started in onResume then refreshes it again.
        View mview = inflater.inflate(R.layout.cpustate_layout, container, false);
        statesView = (LinearLayout) mview.findViewById(R.id.ui_states_view);
        headerTotalStateTime = (TextView) mview.findViewById(R.id.ui_header_total_state_time);
        statesWarning = (TextView) mview.findViewById(R.id.ui_states_warning);
        totalStateTime = (TextView) mview.findViewById(R.id.ui_total_state_time);
        stateData = new CpuStateStore();
        stateData.refresh();

        pieChart = (PieChart) mview.findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);

        pieChart.setTransparentCircleColor(Color.WHITE);


        pieChart.setHoleRadius(58f);
        // With a radius slightly above the hole's 58, this draws a thin see-through ring around
        // the hole.
        pieChart.setTransparentCircleRadius(61f);

        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);

        pieChart.setOnChartValueSelectedListener(this);

        pieChart.setCenterText("% of Time CPU run in Frequency \n state since device switched on");

        // add data
        updatePieChart(3, 100f);

        // The slices grow vertically over 1500 ms.
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();

        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        return mview;
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. If an update is still in flight, startDataUpdate skips it.
        startDataUpdate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key "updatingData".
        outState.putBoolean("updatingData", updatingData);
    }

    public void startDataUpdate() {
        // execute() calls onPreExecute right away on this thread, so the flag is already true for
        // any later call made before the task finishes.
        if (!updatingData) {

            new DataUpdateTask(this).execute((Void) null);
        }
    }
}
