/*
 * Shows the device's default proximity sensor as a list of label and value rows, and keeps one
 * live distance reading in that list. onCreateView looks up the sensor and shows a notice when it
 * is absent. Otherwise it fills infoList with seven fixed property rows through refreshList and
 * buildInfoList. The fragment registers for sensor events in onResume and unregisters in onStop;
 * in between, onSensorChanged writes the current distance into row 2 of the same list. Tapping a
 * row opens a dialog whose message is a string resource found from that row's label.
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

public class ProximityFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private ListView listView;
    /**
     * Rows shown by the list view, each a map with a "notice" label and a "date" value.
     * buildInfoList fills it and onSensorChanged edits it in place, so both reach the adapter
     * through this one object.
     */
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;
    /**
     * Set once in onCreateView. refreshList and onResume both check it, so with no proximity
     * sensor no adapter is created and no listener is registered.
     */
    public boolean sensorAvailable=false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.proximiti_layout, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        infoList = new ArrayList<>();
        context = getActivity();


        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        sensorManager.getSensorList(Sensor.TYPE_ALL);
        if(sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)!=null)
            sensorAvailable=true;
        else
            sensorAvailable=false;

        TextView label = (TextView)view.findViewById(R.id.textView1);
        if(!sensorAvailable){
            label.setText("Sensor not available");
            label.setVisibility(View.VISIBLE);
        }
        // Null when the device has no proximity sensor; buildInfoList and registerListener only
        // run when sensorAvailable is true, so that null is never read.
        sensor=sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);


        // Must come after sensor is assigned above, because buildInfoList reads every row value
        // from it.
        refreshList();
        listView.setOnItemClickListener(new ProximityItemClickListener());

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
        if(sensorAvailable)
            sensorManager.registerListener(this,sensor,SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType()==Sensor.TYPE_PROXIMITY){
            // For the proximity sensor, values[0] is the distance in centimetres, written with
            // Float.toString, so 5.0 becomes "5.0 cm".
            float distance=event.values[0];

            HashMap<String,String> map = new HashMap<>();
            map.put("date",Float.toString(distance)+" cm");
            map.put("notice","Proximity");

            // buildInfoList leaves seven rows, so the first event skips the removal and inserts at
            // index 2, giving eight rows with Name and Max Range above the reading. From then on
            // size is 8, so each event removes the previous reading at index 2 before inserting
            // the new one, keeping eight rows.
            if(infoList.size()>7)
                infoList.remove(2);
            infoList.add(2,map);
            // adapter is set here because the listener is registered only when sensorAvailable is
            // true, which is also the only case in which refreshList creates it.
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }
    /**
     * Appends seven rows in this order to infoList and returns that same list. Values come from
     * sensor with the units shown appended, so a maximum range of 5.0 becomes "5.0 cm".
     */
    public ArrayList<HashMap<String,String>> buildInfoList(){
        HashMap<String,String> nameItem = new HashMap<>();
        nameItem.put("date", sensor.getName());
        nameItem.put("notice", "Name");

        HashMap<String,String> maxRangeItem = new HashMap<>();
        maxRangeItem.put("date", Float.toString(sensor.getMaximumRange())+" cm");
        maxRangeItem.put("notice", "Max Range");

        HashMap<String,String> resolutionItem = new HashMap<>();
        resolutionItem.put("date", Float.toString(sensor.getResolution())+" cm");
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
    class ProximityItemClickListener implements AdapterView.OnItemClickListener {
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
                // All whitespace is removed from the label to form a string resource name in the
                // app's package, so "Max Range" looks up MaxRange. getIdentifier returns 0 when
                // there is no such resource, and the message then stays empty.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                dialog=new AlertDialog.Builder(context)
                        .setTitle(notice +" : "+date)
                        .setMessage(explanation)
                        .setPositiveButton("OK", new ProximityDismissListener()).create();
                dialog.show();
            }
        }
        class ProximityDismissListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }
    }
}
