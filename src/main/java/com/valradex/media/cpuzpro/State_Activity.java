/*
 * Shows how long the CPU has spent at each frequency, using the entries and total time of a
 * CpuStateStore. Each entry with a positive duration becomes a row with its percent of the total
 * and its time, and it also becomes a pie chart slice. onCreate refreshes the store synchronously
 * to fill the chart. onResume starts a DataUpdateTask that refreshes the store off the main thread
 * and then rebuilds the list on it. dataUpdating keeps a second task from starting while one is
 * running.
 */
package com.valradex.media.cpuzpro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class State_Activity extends AppCompatActivity implements OnChartValueSelectedListener{
    private CpuStateStore cpuStateData;
    protected String[] stateLabels = { "Deep Sleep", };
    private LinearLayout statesView = null;
    private TextView totalStateTimeView = null;
    private TextView headerTotalTimeView = null;
    private TextView warningView = null;
    private boolean dataUpdating = false;
    private PieChart pieChart;

    /**
     * Inflates a row without attaching it, fills it, then adds it to container. Example: a
     * duration of 2500 out of a total of 10000 gives "25%". The duration is divided by 100 before
     * being formatted as seconds, and frequency 0 is labelled "Deep Sleep".
     */
    private View addStateRow(CpuStateStore.StateEntry state, ViewGroup container) {
        LayoutInflater inflater= LayoutInflater.from(this);
        LinearLayout row = (LinearLayout) inflater.inflate(
                R.layout.state_row, container, false);
        float percent=state.duration*100f/cpuStateData.getTotalTime();
        String percentText=formatPercent(percent)+"%";
        String frequencyText;
        if (state.frequency == 0)
            frequencyText="Deep Sleep";
        else
            frequencyText=formatFrequency(state.frequency);

        String durationText=formatDuration(state.duration/100);
        TextView durationView=(TextView) row.findViewById(R.id.ui_duration_text);
        TextView percentageView=(TextView)row.findViewById(R.id.ui_percentage_text);
        TextView frequencyView=(TextView)row.findViewById(R.id.ui_freq_text);
         frequencyView.setText(frequencyText);
        percentageView.setText(percentText);
        durationView.setText(durationText);
        container.addView(row);
        return row;
    }
    public static String formatPercent(double percentage){
        DecimalFormat decim=new DecimalFormat("#.#");
        return decim.format(percentage);
    }
    /**
     * The input is treated as kHz. Below 1000 the label is String.valueOf in KHz, e.g. "800.0
     * KHz". From 1000 up to 999999 it is divided by 1000, e.g. 300000 gives "300.0 MHz". From
     * 1,000,000 up to 999,999,999 it is divided by 1,000,000 and rounded to two decimals, e.g.
     * 1512000 gives "1.51 GHz". The MHz branch changes the value before the GHz test, so a MHz
     * result never falls through.
     */
    public static String formatFrequency(int frequency){
        double frequ=frequency;
        String value="1";
        if(frequ<1000)
            value=String.valueOf(frequ)+" KHz";
            if(!(frequ<1000) && !(frequ>=1000000)){
                frequ=frequ/1000;
                value=String.valueOf(frequ)+" MHz";
            }
                    if(!(frequ<1000000) && !(frequ>=1000*1000000)){
                        frequ=frequ/1000000;
                        value=formatDecimal(frequ)+" GHz";
                    }


                            return value;
    }
    /**
     * Splits whole seconds into h:mm:ss, padding only minutes and seconds. Example: 3725 gives 1
     * hour, 125 s left, 2 minutes and 5 seconds, so "1:02:05".
     */
    private static String formatDuration(long timeInSeconds){
        long seconds;
        long minutes;
        long hours;
        hours=(long) Math.floor(timeInSeconds/3600);
        minutes=timeInSeconds-(hours*60*60);
        minutes=(long) Math.floor(minutes/60);
        seconds=timeInSeconds%60;
        String format=hours+":";
        if(minutes<10)
            format+="0";
        format+=minutes+":";
        if(seconds<10)
            format+="0";
        format+=seconds;
        return format;
    }

    /**
     * Only positive durations become slices. Each slice's x index is labels.size(), so indexes
     * stay contiguous when states are skipped. PercentFormatter together with setUsePercentValues
     * in onCreate shows each slice as a percentage, and highlightValues(null) clears any earlier
     * selection.
     */
    private void populatePieChart(int xVal, float range){
        ArrayList<Entry> entries=new ArrayList<Entry>();
        ArrayList<String> labels=new ArrayList<String>();
        Entry entry;
        int index;
        List<CpuStateStore.StateEntry> states =cpuStateData.getEntries();

        for(index=0;index<states.size();index++){
            CpuStateStore.StateEntry state=states.get(index);
            if(state.duration>0){
                entry=new Entry(state.duration,labels.size());
                entries.add(entry);
                labels.add(formatFrequency(state.frequency));
            }
        }
        PieDataSet piesDataSet=new PieDataSet(entries,"CPU Frequency");
        piesDataSet.setSliceSpace(1f);
        piesDataSet.setSelectionShift(7f);
        int[] colors={Color.rgb(25, 105, 204),
                Color.rgb(228, 60, 13),
                Color.rgb(254, 153, 0),
                Color.rgb(9, 147, 25),
                Color.rgb(156, 23, 151),
                Color.rgb(0, 154, 198),
                Color.rgb(228, 73, 117),
                Color.rgb(100, 166, 4),
                Color.rgb(191, 48, 42),
                Color.rgb(249, 236, 0),
                };
        List<Integer> list = new ArrayList<Integer>();
        list.add(ColorTemplate.getHoloBlue());
        piesDataSet.setColors(colors);
        PieData pieData=new PieData(labels,piesDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(12f);
        pieData.setValueTextColor(Color.WHITE);

        pieChart.setData(pieData);
        pieChart.setDrawSliceText(false);
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    private void logMessage(String message){
        Log.d("statecpu",message);
    }

    public static String formatDecimal(double value){
        DecimalFormat decim=new DecimalFormat("#.##");
        return decim.format(value);
    }

    /**
     * Must run after setContentView, or the lookups find nothing.
     */
    private void bindViews(){
        statesView=(LinearLayout)findViewById(R.id.ui_states_view);
        headerTotalTimeView =(TextView) findViewById(R.id.ui_header_total_state_time);
        warningView=(TextView)findViewById(R.id.ui_states_warning);
        totalStateTimeView=(TextView)findViewById(R.id.ui_total_state_time);
    }
    /**
     * removeAllViews first, so repeated refreshes do not duplicate rows. Zero-duration states get
     * no row; their names are collected in omittedStates instead, where 1512000 kHz becomes "1512
     * MHz".
     */
    public void refreshStateList(){
        String states="";
        statesView.removeAllViews();
        List<String> omittedStates = new ArrayList<String>();

        for(CpuStateStore.StateEntry entry:cpuStateData.getEntries()){
            if(entry.duration>0)
                addStateRow(entry,statesView);
            else
                if(entry.frequency==0)
                    omittedStates.add("Deep Sleep");
                else
                    omittedStates.add(entry.frequency/1000+" MHz");
        }
        // An empty store shows only the warning and hides the list and both total views.
        if(cpuStateData.getEntries().size()==0 ){
            warningView.setVisibility(View.VISIBLE);
            headerTotalTimeView.setVisibility(View.GONE);
            totalStateTimeView.setVisibility(View.GONE);
            statesView.setVisibility(View.GONE);
        }else{
            warningView.setVisibility(View.GONE);
            headerTotalTimeView.setVisibility(View.VISIBLE);
            totalStateTimeView.setVisibility(View.VISIBLE);
            statesView.setVisibility(View.VISIBLE);
        }

        // The total goes through the same /100 scaling as each row's duration.
        totalStateTimeView.setText(formatDuration(cpuStateData.getTotalTime()/100));
        if(omittedStates.size()>0){
            int count=0;
            for(String stateName:omittedStates){
                if(count>0)
                    states+=", ";
                states+=stateName;
                count++;
            }
        }

    }

    /**
     * dataUpdating is set in onPreExecute, which runs on the calling thread during execute, so a
     * second call before onPostExecute is ignored.
     */
    public void startDataUpdate(){
        if(!dataUpdating){
            new DataUpdateTask(this).execute((Void)null);

        }
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {

    }

    /**
     * doInBackground refreshes the store off the main thread. onPreExecute and onPostExecute run
     * on the UI thread, so views and dataUpdating are touched only there.
     */
    protected class DataUpdateTask extends AsyncTask<Void, Void, Void> {
        final State_Activity activity;



        protected DataUpdateTask(State_Activity activity) {
            this.activity=activity;
        }

        @Override
        protected Void doInBackground(Void... params) {
            activity.cpuStateData.refresh();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            activity.logMessage("finished data update");
          activity.dataUpdating=false;
            activity.refreshStateList();
        }

        @Override
        protected void onPreExecute() {
            activity.logMessage("starting data update");
            activity.dataUpdating = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpustate_layout);
        bindViews();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        // The store is refreshed synchronously here because populatePieChart reads its entries at
        // once. The list is filled later by the task that onResume starts.
        cpuStateData = new CpuStateStore();


        cpuStateData.refresh();
        pieChart=(PieChart)findViewById(R.id.chart1);
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setHoleRadius(58F);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setOnChartValueSelectedListener(this);
        pieChart.setCenterText("% of Time CPU run in Frequency \n state since device switched on");
        populatePieChart(3,100);
        pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
        Legend legend=pieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cpustatemenu, menu);
        return true;
    }

    /**
     * Refresh rebuilds the pie from the store's current data without calling refresh on it. Home
     * goes back to an existing MainActivity using CLEAR_TOP and SINGLE_TOP. Every item, known or
     * not, is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_refresh:pieChart.clear();
                populatePieChart(3,100);
                pieChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
                break;
            case android.R.id.home:
        Intent intent=new Intent(this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
            case R.id.menu_infor:
                new AlertDialog.Builder(this).setTitle("Note")
                        .setMessage("In case if you are unable to scroll down on this page , just scroll fast")

                        .setPositiveButton(android.R.string.ok, new DialogOkListener(this)).show();
                break;
        }
        return true;
    }
/**
 * The OK handler takes no action; the dialog closes on the button press as AlertDialog does by
 * default.
 */
class DialogOkListener implements DialogInterface.OnClickListener{
    final State_Activity activity;
    DialogOkListener(State_Activity activity){
    this.activity=activity;
    }
    public void onClick(DialogInterface dialog,int i){

    }
}
    @Override
    public void onResume(){
        super.onResume();
        startDataUpdate();

    }
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saves the in-progress flag under the key "updatingData".
        outState.putBoolean("updatingData",dataUpdating);
    }
}
