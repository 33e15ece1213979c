/*
 * Lists every sensor the device reports, one row per sensor, and opens a detail screen for the
 * tapped one. onCreateView inflates the layout, queries the SensorManager, records which common
 * sensor types have a default sensor, then builds sensorRows with the numeric type under the
 * date-string key and the name under the notice-string key. updateAdapter wraps that same list in
 * a SensorListAdapter, and SensorItemClickListener reads the type back from it by position.
 * listView and activity must be assigned before updateAdapter runs.
 */
package com.valradex.media.cpuzpro;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.media.cpuzpro.sensor.SensorsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SensorsFragment extends Fragment {

    Context activity;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor ambientTemperature;
    private Sensor gravity;
    private Sensor gyroscope;
    private Sensor light;
    private Sensor linearAcceleration;
    private Sensor magneticField;
    private Sensor pressure;
    private Sensor proximity;
    private Sensor orientation;
    private Sensor humidity;
    private Sensor rotationVector;
    private ListView listView;
    private TextView countText;
    private ArrayList<HashMap<String, String>> sensorRows;
    private SensorListAdapter adapter;
    /**
     * Set true in onCreateView when getDefaultSensor returns a sensor for the matching type; they
     * stay false until the view is created and are never reset afterward.
     */
    public boolean hasPressure = false;
    public boolean hasProximity = false;
    public boolean hasHumidity = false;
    public boolean hasRotationVector = false;
    public boolean hasAccelerometer = false;
    public boolean hasAmbientTemperature = false;
    public boolean hasGravity = false;
    public boolean hasGyroscope = false;
    public boolean hasLight = false;
    public boolean hasLinearAcceleration = false;
    public boolean hasMagneticField = false;
    public boolean hasOrientation = false;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view)	{

        }
    };

    public SensorsFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sensors_fragment, container, false);

        countText = (TextView)rootView.findViewById(R.id.textView1);
        listView = (ListView)rootView.findViewById(R.id.listView1);

        // A fresh list on each view creation, so recreating the view does not duplicate rows.
        sensorRows = new ArrayList<HashMap<String, String>>();

        activity = getActivity();

        HashMap<String, String> row;

        sensorManager = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);

        // TYPE_ALL returns every sensor, including several of one type, so the list can hold more
        // rows than there are has* flags.
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
        {
            this.hasAccelerometer=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null)
        {
            this.hasAmbientTemperature=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) != null)
        {
            this.hasGravity=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null)
        {
            this.hasGyroscope=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null)
        {
            this.hasLight=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) != null)
        {
            this.hasLinearAcceleration=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)
        {
            this.hasMagneticField=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null)
        {
            this.hasOrientation=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null)
        {
            this.hasPressure=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null)
        {
            this.hasProximity=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) != null)
        {
            this.hasHumidity=true;
        }
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null)
        {
            this.hasRotationVector=true;
        }

        // Each field is null when the device has no default sensor of that type.
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        ambientTemperature = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        linearAcceleration = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        humidity = sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
        rotationVector = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);

        String   listString = new String("");

        // Declared outside the loop so its final value, equal to sensors.size(), can be tested
        // after it.
        int index;

        for( index=0; index<sensors.size(); index++) {
            Sensor s = sensors.get(index);

            listString = " " +  listString + s.getName();
            int type = s.getType();

            row = new HashMap<String, String>();

            // The type is stored as its decimal string, e.g. 1 becomes "1", and parsed back by the
            // click listener.
            row.put(activity.getString(R.string.date), String.valueOf(type));
            row.put(activity.getString(R.string.notice), s.getName());

            sensorRows.add(row);

        }
        // Runs after listView is found and activity is set, since updateAdapter uses both.
        updateAdapter(sensorRows);

        // With 3 sensors the loop ends at index 3 and the text reads "3 Sensors are available on
        // your device"; with none, the layout's own text is left as is.
        if (index>0) {
            countText.setText(String.valueOf(sensors.size()) + " Sensors are available on your device");
        }

        listView.setOnItemClickListener(new SensorItemClickListener());

        return rootView;
    }


    /**
     * Positions map directly to sensorRows because the adapter is built on that same list in the
     * same order.
     */
    class SensorItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            String selectedValue = sensorRows.get(position).get(activity.getString(R.string.date));
            // The value came from String.valueOf(int) in onCreateView, so it parses back to the
            // same type.
            int sensorType = Integer.parseInt(selectedValue);

            Intent detailIntent = new Intent(activity, SensorsActivity.class);
            // The sensor type is passed under the extra key "m1".
            detailIntent.putExtra("m1", sensorType);
            startActivity(detailIntent);
        }
    }


    public void updateAdapter(ArrayList<HashMap<String, String>> data) {
        // A new adapter replaces the old one on each call rather than being notified of changes.
        adapter = new SensorListAdapter(activity, data);
        listView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onStop() {
        super.onStop();
    }

}
