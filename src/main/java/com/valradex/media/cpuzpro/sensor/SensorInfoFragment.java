/*
 * Shows the device's ambient temperature sensor as a list of labelled properties and adds a live
 * temperature row while the fragment is visible. onCreateView looks up the sensor, sets the
 * availability flag and fills the list through showSensorList and buildSensorInfo. All of these
 * share the infoItems list. onResume registers for readings only when the sensor exists, and
 * onStop unregisters. Tapping a row opens a dialog titled with that row's label and value.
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

public class SensorInfoFragment extends Fragment implements SensorEventListener {

	private SensorManager sensorManager;

	private Sensor sensor;

	/**
	 * Set once in onCreateView; it gates list building, listener registration and the warning
	 * text.
	 */
	public boolean sensorAvailable = false;

	/**
	 * Needs infoItems to be created and sensor to be non-null first, which onCreateView does
	 * before calling showSensorList. It appends seven rows, each holding the value under "date"
	 * and the label under "notice", and returns the same shared list.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("date", sensor.getName());
		map.put("notice", "Name");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", Float.toString(sensor.getMaximumRange()) + " °C");
		map.put("notice", "Max Range");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", Float.toString(sensor.getResolution()) + " °C");
		map.put("notice", "Resolution");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", String.valueOf(sensor.getMinDelay()) + " microsecond");
		map.put("notice", "Minimum Delay");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", Float.toString(sensor.getPower()) + " mA");
		map.put("notice", "Power Consumption");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", sensor.getVendor());
		map.put("notice", "Vendor");
		infoItems.add(map);
		map = new HashMap<String, String>();
		map.put("date", String.valueOf(sensor.getVersion()));
		map.put("notice", "Version");
		infoItems.add(map);
		return infoItems;
	}

	private ListView listView;

	private NoticeAdapter adapter;

	private ArrayList<HashMap<String, String>> infoItems;

	Context context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.temperature_layout, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		// Created before showSensorList runs, because buildSensorInfo appends to this list rather
		// than making its own.
		infoItems = new ArrayList<HashMap<String, String>>();
		context = getActivity();

		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		if (sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null)
			sensorAvailable = true;
		TextView warningTextView = (TextView) rootView.findViewById(R.id.textView1);
		// The warning text only ever changes to visible here; when the sensor is present, the list
		// is shown instead.
		if (!sensorAvailable) {
			warningTextView.setText("Sensor not available");	
			warningTextView.setVisibility(TextView.VISIBLE);
		}
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		showSensorList();
		listView.setOnItemClickListener(new SensorItemClickListener());
		return rootView;
	}

	public void showSensorList() {
		if (sensorAvailable) {
			// adapter stays null when the sensor is missing, but onSensorChanged cannot run then
			// because onResume never registers.
			adapter = new NoticeAdapter(context, buildSensorInfo());
			listView.setAdapter(adapter);
			listView.setVisibility(ListView.VISIBLE);
		}
	}

	class SensorItemClickListener implements AdapterView.OnItemClickListener {

		private AlertDialog dialog;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			TextView notice = (TextView) view.findViewById(R.id.notice);
			String noticeTitle = notice.getText().toString();
			if (!noticeTitle.equals("")) {
				// The resource name is the label with all whitespace removed, so "Max Range" is
				// looked up as string "MaxRange". When no such string exists the id is 0, and the
				// dialog opens with an empty message.
				int strID = getResources().getIdentifier(noticeTitle.replaceAll("\\s", ""), "string", context.getPackageName());
				String content = "";
				if (strID != 0)
					content = getResources().getString(strID);
				dialog = new AlertDialog.Builder(context).setTitle(noticeTitle + " : " + ((TextView) view.findViewById(R.id.date)).getText().toString()).setMessage(content).setPositiveButton("OK", new DialogDismissListener()).create();
				dialog.show();
			}
		}

		/**
		 * The dialog is kept in the outer field so the OK button can dismiss exactly the dialog
		 * shown last.
		 */
		class DialogDismissListener implements AlertDialog.OnClickListener {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SensorItemClickListener.this.dialog.dismiss();
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop unregisters, so readings arrive only between onResume and onStop.
		if (sensorAvailable)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Each reading becomes a "Temperature" row at index 2, shifting Resolution and the later
		// rows down.
		if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
			float currentTemperature = event.values[0];
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("date", Float.toString(currentTemperature) + " °C");
			map.put("notice", "Temperature");
			// replace the previous reading kept at position 2
			if (infoItems.size() > 7)
				infoItems.remove(2);
			infoItems.add(2, map);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		sensorManager.unregisterListener(this);
	}
}
