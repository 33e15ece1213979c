/*
 * Lists the default step detector sensor's fixed properties as label and value rows. onCreateView
 * checks for the sensor and shows a notice when it is absent. Otherwise it fills infoList with
 * seven rows through refreshList and buildInfoList. The fragment registers for events in onResume
 * and unregisters in onStop, but onSensorChanged ignores them, so the list keeps the seven rows
 * built at creation. Tapping a row opens a dialog whose message is a string resource found from
 * that row's label.
 */
package com.valradex.media.cpuzpro.sensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.media.cpuzpro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StepDetectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private ListView listView;
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;
    /**
     * Set once in onCreateView. refreshList and onResume check it, so without a step detector no
     * adapter is created and no listener is registered.
     */
    public boolean sensorAvailable=false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.accerlometer_laout, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        infoList = new ArrayList<>();
        context = getActivity();



        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR)!=null)
            sensorAvailable=true;
        else
            sensorAvailable=false;

        TextView label = (TextView)view.findViewById(R.id.textView1);
        if(!sensorAvailable){
            label.setText("Sensor not available");
            label.setVisibility(View.VISIBLE);
        }
        // Null when there is no step detector; buildInfoList and registerListener only run when
        // sensorAvailable is true.
        sensor=sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);


        // Must follow the assignment of sensor, because buildInfoList reads each value from it.
        refreshList();
        listView.setOnItemClickListener(new StepDetectorItemClickListener());

        return view;
    }

    public void refreshList() {
        if(sensorAvailable) {
            adapter=new NoticeAdapter(context,buildInfoList());
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registration pairs with the unregisterListener call in onStop.
        if(sensorAvailable)
            sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

    /**
     * Appends seven rows to infoList and returns that same list. Only Minimum Delay and Power
     * Consumption carry unit suffixes.
     */
    public ArrayList<HashMap<String,String>> buildInfoList(){
        HashMap<String,String> nameItem = new HashMap<>();
        nameItem.put("date", sensor.getName());
        nameItem.put("notice", "Name");

        HashMap<String,String> maxRangeItem = new HashMap<>();
        maxRangeItem.put("date", Float.toString(sensor.getMaximumRange()));
        maxRangeItem.put("notice", "Max Range");

        HashMap<String,String> resolutionItem = new HashMap<>();
        resolutionItem.put("date", Float.toString(sensor.getResolution()));
        resolutionItem.put("notice", "Resolution");

        HashMap<String,String> minDelayItem = new HashMap<>();
        minDelayItem.put("date", String.valueOf(sensor.getMinDelay())+" microsecond");
        minDelayItem.put("notice", "Minimum Delay");

        HashMap<String,String> powerItem = new HashMap<>();
        powerItem.put("date", Float.toString(sensor.getPower())+" mA");
        powerItem.put("notice", "Power Consumption");

        HashMap<String,String> vendorItem = new HashMap<>();
        vendorItem.put("date", sensor.getVendor());
        vendorItem.put("notice", "Vendor");

        HashMap<String,String> versionItem = new HashMap<>();
        versionItem.put("date", String.valueOf(sensor.getVersion()));
        versionItem.put("notice", "Version");

        infoList.add(nameItem);
        infoList.add(maxRangeItem);
        infoList.add(resolutionItem);
        infoList.add(minDelayItem);
        infoList.add(powerItem);
        infoList.add(vendorItem);
        infoList.add(versionItem);

        return infoList;
    }
    class StepDetectorItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Kept in a field so the nested dismiss listener can close the dialog made by the latest
         * click.
         */
        private AlertDialog dialog;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView noticeT = (TextView)view.findViewById(R.id.notice);
            TextView dateT = (TextView)view.findViewById(R.id.date);

            String notice = noticeT.getText().toString();
            // Rows with an empty label open no dialog.
            if(!notice.equals("")) {
                String explanation="";
                // Whitespace is removed from the label to form a string resource name, so "Power
                // Consumption" looks up PowerConsumption. A result of 0 means there is no such
                // resource, and the dialog message stays empty.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                dialog=new AlertDialog.Builder(context)
                        .setTitle(notice +" : "+date)
                        .setMessage(explanation)
                        .setPositiveButton("OK", new StepDetectorDismissListener()).create();
                dialog.show();
            }
        }
        class StepDetectorDismissListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }
    }
}
