/*
 * Shows the device's default step counter sensor as label and value rows, plus one live step
 * reading. onCreateView looks up the sensor and shows a notice when it is absent. Otherwise it
 * fills infoList with seven fixed property rows through refreshList and buildInfoList. The
 * fragment registers for sensor events in onResume and unregisters in onStop; in between,
 * onSensorChanged writes the latest count into row 2 of the same list. Tapping a row opens a
 * dialog explaining that row.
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

public class StepCounterFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private ListView listView;
    /**
     * Rows shown by the list view, each with "notice" and "date" keys. buildInfoList fills it and
     * onSensorChanged edits it in place, so the adapter sees both through this one object.
     */
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;
    /**
     * Set once in onCreateView. refreshList and onResume check it, so without a step counter no
     * adapter is created and nothing is registered.
     */
    public boolean sensorAvailable=false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.accerlometer_laout, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        infoList = new ArrayList<>();
        context = getActivity();



        sensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!=null)
            sensorAvailable=true;
        else
            sensorAvailable=false;

        TextView label = (TextView)view.findViewById(R.id.textView1);
        if(!sensorAvailable){
            label.setText("Sensor not available");
            label.setVisibility(View.VISIBLE);
        }
        // Null when there is no step counter; the later reads of sensor only happen when
        // sensorAvailable is true.
        sensor=sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);


        // Must follow the assignment of sensor, because buildInfoList reads every row value from
        // it.
        refreshList();
        listView.setOnItemClickListener(new StepCounterItemClickListener());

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
        if(event.sensor.getType()==Sensor.TYPE_STEP_COUNTER){
            // values[0] is the step count the sensor reports, written with Float.toString, so a
            // count of 1234 appears as "1234.0 Step".
            float steps=event.values[0];

            HashMap<String,String> map = new HashMap<>();
            map.put("date",Float.toString(steps)+" Step");
            map.put("notice","Steps");

            // The first event finds seven rows, skips the removal and inserts at index 2, giving
            // eight rows. Every later event finds eight, so it removes the previous count at index
            // 2 before inserting the new one.
            if(infoList.size()>7)
                infoList.remove(2);
            infoList.add(2,map);
            // adapter is set here because events only arrive after registration, which, like
            // adapter creation, happens only when sensorAvailable is true.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        sensorManager.unregisterListener(this);
    }

    /**
     * Appends seven rows to infoList and returns that same list. Max Range and Resolution are
     * plain numbers, while Minimum Delay and Power Consumption get " microsecond" and " mA"
     * appended.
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
    class StepCounterItemClickListener implements AdapterView.OnItemClickListener {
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
                // All whitespace is removed from the label to form a string resource name, so
                // "Minimum Delay" looks up MinimumDelay. When getIdentifier returns 0, the dialog
                // is shown with an empty message.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                dialog=new AlertDialog.Builder(context)
                        .setTitle(notice +" : "+date)
                        .setMessage(explanation)
                        .setPositiveButton("OK", new StepCounterDismissListener()).create();
                dialog.show();
            }
        }
        class StepCounterDismissListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }
    }
}
