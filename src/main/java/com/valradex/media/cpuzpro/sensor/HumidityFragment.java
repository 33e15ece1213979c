/*
 * Shows the device's default relative-humidity sensor as a list: seven fixed rows describing the
 * sensor and one live humidity row, updated while the listener is registered. onCreateView decides
 * availability, shows a warning text when there is no sensor, and otherwise builds the rows into a
 * shared list backed by a NoticeAdapter. onSensorChanged replaces the live row in that list and
 * notifies the adapter. Tapping a row shows a dialog titled with the row's label and value, with
 * text taken from a string resource named after the label.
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

public class HumidityFragment extends Fragment implements SensorEventListener
{
	/**
	 * The hosting activity, stored in onCreateView. Dialogs and resource lookups in the click
	 * listener depend on it.
	 */
	Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Rows as maps with the value under "date" and the label under "notice". The static rows and
	 * the live row live in this one list and are addressed by index.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView;
	/**
	 * Only created when the sensor exists; otherwise it remains null.
	 */
	private NoticeAdapter adapter;
	/**
	 * Set in onCreateView when a default humidity sensor is found. buildSensorInfo, the adapter
	 * and listener registration all run only when it is true.
	 */
	public boolean sensorAvailable=false;

	/**
	 * Adds seven rows, from Name through Version, to the end of dataList and returns the same list
	 * object. Calling it twice would duplicate the rows, because nothing is removed first. It
	 * assumes sensor is non-null.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo()
	{
		HashMap<String, String> nameItem = new HashMap<String, String>();
		nameItem.put("date", sensor.getName());
		nameItem.put("notice", "Name");
		HashMap<String, String> maxRangeItem = new HashMap<String, String>();
		maxRangeItem.put("date",
						 Float.toString(sensor.getMaximumRange()) + " %");
		maxRangeItem.put("notice", "Max Range");
		HashMap<String, String> resolutionItem = new HashMap<String, String>();
		resolutionItem.put("date",
						   Float.toString(sensor.getResolution()) + " %");
		resolutionItem.put("notice", "Resolution");
		HashMap<String, String> minDelayItem = new HashMap<String, String>();
		minDelayItem.put("date",
						 String.valueOf(sensor.getMinDelay()) + " microsecond");
		minDelayItem.put("notice", "Minimum Delay");
		HashMap<String, String> powerItem = new HashMap<String, String>();
		powerItem.put("date", Float.toString(sensor.getPower()) + " mA");
		powerItem.put("notice", "Power Consumption");
		HashMap<String, String> vendorItem = new HashMap<String, String>();
		vendorItem.put("date", sensor.getVendor());
		vendorItem.put("notice", "Vendor");
		HashMap<String, String> versionItem = new HashMap<String, String>();
		versionItem.put("date", String.valueOf(sensor.getVersion()));
		versionItem.put("notice", "Version");
		// Name and Max Range must stay first, because the live humidity row is inserted at index
		// 2.
		dataList.add(nameItem);
		dataList.add(maxRangeItem);
		dataList.add(resolutionItem);
		dataList.add(minDelayItem);
		dataList.add(powerItem);
		dataList.add(vendorItem);
		dataList.add(versionItem);
		return dataList;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.humidity_layout, container, false);
		this.listView=(ListView) rootView.findViewById(R.id.listView1);
		// Each new view starts from an empty list.
		dataList=new ArrayList<HashMap<String,String>>();
		this.context=getActivity();
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		if(sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY)!=null){
			this.sensorAvailable=true;
		}
		TextView warningTextView=(TextView) rootView.findViewById(R.id.textView1);
		if(!this.sensorAvailable){
			warningTextView.setText("Sensor not available");
			warningTextView.setVisibility(View.VISIBLE);
		}
		// Null when the device has no humidity sensor. Only code guarded by sensorAvailable reads
		// it.
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		this.refreshAdapter();	
		this.listView.setOnItemClickListener(new HumidityFragment.HumidityItemClickListener(this));
		return rootView;
	}

	class HumidityItemClickListener implements AdapterView.OnItemClickListener
	{
		
		private AlertDialog dialog;
		final HumidityFragment fragment;
		
		HumidityItemClickListener (final HumidityFragment fragment)
		{
			this.fragment=fragment;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Rows whose label is empty are ignored.
			String notice=((TextView) v.findViewById(R.id.notice)).getText().toString();
			if(!notice.equals("")) {
				// Whitespace is stripped from the label to form a resource name; for example,
				// "Power Consumption" becomes "PowerConsumption". A result of 0 means no such
				// string exists, so the dialog message stays empty.
				int messageId=fragment.getResources().getIdentifier(notice.replaceAll("\\s"

						, ""), "string", fragment.context.getPackageName());
				CharSequence message="";
				if(messageId!=0) {
					message=fragment.getResources().getString(messageId);
				}
				// The title is "label : value" taken from the clicked row. The dialog is kept in a
				// field so the OK listener can dismiss it. A later click overwrites that field.
				this.dialog=new AlertDialog.Builder(fragment.context)
						.setTitle(notice+" : "+((TextView) v.findViewById(R.id.date)).getText().toString())
						.setMessage(message)
						.setPositiveButton("OK",new HumidityFragment.HumidityItemClickListener.HumidityDialogOkListener(this)).create();
				this.dialog.show();
			}
		}
		
		class HumidityDialogOkListener implements DialogInterface.OnClickListener {
			final HumidityFragment.HumidityItemClickListener itemListener;
			
			HumidityDialogOkListener(final HumidityFragment.HumidityItemClickListener itemListener) {
				this.itemListener=itemListener;
			}
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.itemListener.dialog.dismiss();
			}
			
		}
		
	}

	/**
	 * When the sensor is missing, no adapter is set and adapter stays null.
	 */
	public void refreshAdapter(){
		if(this.sensorAvailable){
			this.adapter=new NoticeAdapter(context,buildSensorInfo());
			this.listView.setAdapter(this.adapter);
			// The list is made visible only once it has an adapter.
			this.listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registering only when the sensor exists guarantees adapter is set before any event
		// arrives.
		if(this.sensorAvailable)
			sensorManager.registerListener(this, this.sensor,SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	@Override
	public void onAccuracyChanged(Sensor s, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if(event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
			// Relative humidity arrives as a single value in values[0].
			float value=event.values[0];
			HashMap<String, String> humidityItem = new HashMap<String, String>();
			humidityItem.put("date", Float.toString(value)+" %");
			humidityItem.put("notice", "Humidity");
			// The live reading sits at index 2; drop the previous one before inserting
			if (dataList.size() > 7) {
				// The list has seven static rows. The first event brings it to 8. From then on
				// each event removes the old live row and inserts the new one, so the size stays
				// 8.
				dataList.remove(2);
			}
			dataList.add(2, humidityItem);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Unregisters from all sensors, matching the registration made in onResume.
		sensorManager.unregisterListener(this);
	}

	
}
