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

/**
 * Shows the default step detector's fixed properties as list rows.
 */
public class StepDetectorFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private ListView listView;
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;
    /**
     * Set in onCreateView. It keeps buildInfoList and listener registration from touching a null
     * sensor.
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
        // Null when the device has no step detector. Uses of sensor are all guarded by
        // sensorAvailable.
        sensor=sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);


        refreshList();
        listView.setOnItemClickListener(new StepDetectorItemClickListener());

        return view;
    }

    /**
     * Builds rows only when the sensor exists. Otherwise only the "Sensor not available" label is
     * visible.
     */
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

    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes this listener from every sensor. It pairs with the registration in onResume.
        sensorManager.unregisterListener(this);
    }

    /**
     * Appends seven rows to the list onCreateView just created and returns that same list, which
     * the adapter then shares.
     */
    public ArrayList<HashMap<String,String>> buildInfoList(){
        HashMap<String,String> map = new HashMap<>();
        map.put("date", sensor.getName());
        map.put("notice", "Name");

        HashMap<String,String> map2 = new HashMap<>();
        map2.put("date", Float.toString(sensor.getMaximumRange()));
        map2.put("notice", "Max Range");

        HashMap<String,String> map3 = new HashMap<>();
        map3.put("date", Float.toString(sensor.getResolution()));
        map3.put("notice", "Resolution");

        HashMap<String,String> map4 = new HashMap<>();
        // getMinDelay is in microseconds. 0 means the sensor reports only on change.
        map4.put("date", String.valueOf(sensor.getMinDelay())+" microsecond");
        map4.put("notice", "Minimum Delay");

        HashMap<String,String> map5 = new HashMap<>();
        map5.put("date", Float.toString(sensor.getPower())+" mA");
        map5.put("notice", "Power Consumption");

        HashMap<String,String> map6 = new HashMap<>();
        map6.put("date", sensor.getVendor());
        map6.put("notice", "Vendor");

        HashMap<String,String> map7 = new HashMap<>();
        map7.put("date", String.valueOf(sensor.getVersion()));
        map7.put("notice", "Version");

        infoList.add(map);
        infoList.add(map2);
        infoList.add(map3);
        infoList.add(map4);
        infoList.add(map5);
        infoList.add(map6);
        infoList.add(map7);

        return infoList;
    }
    class StepDetectorItemClickListener implements AdapterView.OnItemClickListener {
        private AlertDialog dialog;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView noticeT = (TextView)view.findViewById(R.id.notice);
            TextView dateT = (TextView)view.findViewById(R.id.date);

            String notice = noticeT.getText().toString();
            // An empty label opens no dialog.
            if(!notice.equals("")) {
                String explanation="";
                // The label minus whitespace names a string resource, e.g. "Max Range" becomes
                // "MaxRange". 0 means no such resource and an empty message.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                // Stored in the field so the OK handler dismisses the newest dialog.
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
