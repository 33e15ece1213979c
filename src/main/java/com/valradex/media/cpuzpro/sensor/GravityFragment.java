/*
 * Looks up the default gravity sensor in onCreateView. When the sensor exists, it builds seven
 * property rows into dataList and shows them through a NoticeAdapter; otherwise only a warning
 * shows. Tapping a row opens an AlertDialog whose body is a string resource named after the row's
 * label. While registered, each gravity event rewrites the three live rows at positions 2 to 4 of
 * the same list and notifies the adapter. dataList, adapter and sensor are the state the callbacks
 * share, and all are set in onCreateView before onResume can register the listener.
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

/**
 * Shows the default gravity sensor's fixed properties as a list. Between onResume and onStop, its
 * live X, Y and Z readings are spliced in after the first two rows.
 */
public class GravityFragment extends Fragment implements SensorEventListener
{
	
	Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView;
	private NoticeAdapter adapter;
	/**
	 * Starts false for each instance and is set only to true, in onCreateView. It gates both
	 * refreshAdapter and the listener registration.
	 */
	public boolean sensorAvailable=false;
	
	/**
	 * Appends seven rows and never clears, so it expects dataList to be empty; a second call would
	 * duplicate every row. Needs sensor to be non-null, so it only runs behind the sensorAvailable
	 * check.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo()
	{
		// Each row keeps its shown value under "date" and its label under "notice". The click
		// listener later reads the label back to look up help text.
		HashMap<String, String> nameItem = new HashMap<String, String>();
		nameItem.put("date", sensor.getName());
		nameItem.put("notice", "Name");
		HashMap<String, String> maxRangeItem = new HashMap<String, String>();
		maxRangeItem.put("date",
				Float.toString(sensor.getMaximumRange()) + " m/s2");
		maxRangeItem.put("notice", "Max Range");
		HashMap<String, String> resolutionItem = new HashMap<String, String>();
		resolutionItem.put("date",
				Float.toString(sensor.getResolution()) + " m/s2");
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
		// The order of adds fixes the rows: Name, Max Range, Resolution, Minimum Delay, Power
		// Consumption, Vendor, Version at 0 to 6. onSensorChanged relies on Name and Max Range
		// staying at 0 and 1.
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
		// Same layout as AccelerometerFragment: listView1 holds the rows and textView1 holds the
		// warning.
		View rootView = inflater.inflate(R.layout.accerlometer_laout, container, false);
		this.listView=(ListView) rootView.findViewById(R.id.listView1);
		// A fresh list on every view creation keeps rows from an earlier view from stacking up
		// before buildSensorInfo appends.
		dataList=new ArrayList<HashMap<String,String>>();
		this.context=getActivity();
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device lacks this sensor type.
		if(sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)!=null){
			this.sensorAvailable=true;
		}
		TextView warningTextView=(TextView) rootView.findViewById(R.id.textView1);
		if(!this.sensorAvailable){
			warningTextView.setText("Sensor not available");
			warningTextView.setVisibility(View.VISIBLE);
		}
		// Must be assigned before refreshAdapter, because buildSensorInfo reads from it.
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		// Builds rows only when sensorAvailable. Otherwise adapter stays null and the list view
		// keeps the visibility the layout gives it.
		this.refreshAdapter();	
		// The listener gets this fragment and reaches its resources and context through it.
		this.listView.setOnItemClickListener(new GravityItemClickListener(this));
		return rootView;
	}
	
	class GravityItemClickListener implements AdapterView.OnItemClickListener
	{
		
		private AlertDialog dialog;
		/**
		 * The fragment this listener reads resources and context from.
		 */
		final GravityFragment fragment;
		
		GravityItemClickListener (final GravityFragment fragment)
		{
			this.fragment=fragment;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// A row with an empty label opens no dialog.
			String notice=((TextView) v.findViewById(R.id.notice)).getText().toString();
			if(!notice.equals("")) {
				// The label with all whitespace removed names a string resource, so "Max Range"
				// looks up MaxRange and "Gravity X" looks up GravityX. A result of 0 means no such
				// resource, and the dialog body stays empty.
				int messageId=fragment.getResources().getIdentifier(notice.replaceAll("\\s"

						, ""), "string", fragment.context.getPackageName());
				CharSequence message="";
				if(messageId!=0) {
					message=fragment.getResources().getString(messageId);
				}
				// Each click replaces the stored dialog, and the OK listener dismisses whichever
				// dialog is stored at that moment.
				this.dialog=new AlertDialog.Builder(fragment.context)
						.setTitle(notice+" : "+((TextView) v.findViewById(R.id.date)).getText().toString())
						.setMessage(message)
						.setPositiveButton("OK",new GravityDialogOkListener(this)).create();
				this.dialog.show();
			}
			
		}
		
		class GravityDialogOkListener implements DialogInterface.OnClickListener {
			/**
			 * Holds the item listener rather than a dialog, so it reads that listener's dialog
			 * field only when OK is pressed.
			 */
			final GravityItemClickListener itemListener;
			
			GravityDialogOkListener(final GravityItemClickListener itemListener) {
				this.itemListener=itemListener;
			}
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.itemListener.dialog.dismiss();
			}
			
		}
		
	}
	
	
	
	/**
	 * Creates a new adapter over dataList on each call and sets it on the list view. That adapter
	 * is the one onSensorChanged later notifies.
	 */
	public void refreshAdapter(){
		if(this.sensorAvailable){
			this.adapter=new NoticeAdapter(context,buildSensorInfo());
			this.listView.setAdapter(this.adapter);
			this.listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registers only when the sensor exists, so onSensorChanged never runs while adapter is
		// still null.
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
		// values[0..2] are the three axes for this sensor type.
		if (event.sensor.getType() == Sensor.TYPE_GRAVITY) { 
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// Float.toString gives the plain float text, so 9.80665 shows as "9.80665 m/s2".
			HashMap<String, String> xitem = new HashMap<String, String>();
			xitem.put("date", Float.toString(x)+" m/s2");
			xitem.put("notice", "Gravity X");
			HashMap<String, String> yitem = new HashMap<String, String>();
			yitem.put("date", Float.toString(y)+" m/s2");
			yitem.put("notice", "Gravity Y");
			HashMap<String, String> zitem = new HashMap<String, String>();
			zitem.put("date", Float.toString(z)+" m/s2");
			zitem.put("notice", "Gravity Z");	
			// Live readings sit at index 2; drop the previous ones before inserting
			if (dataList.size() > 7) {
				// The list holds 7 rows before the first event and 10 after it, so this removal
				// only runs once three old readings are present.
				dataList.remove(2);
				dataList.remove(2);
				dataList.remove(2);
			}
			// Inserting Z, then Y, then X at the same index leaves them in X, Y, Z order at
			// positions 2 to 4.
			dataList.add(2, zitem);
			dataList.add(2, yitem);		
			dataList.add(2, xitem);
			// Redraws the list after the in-place edits to dataList.
			this.adapter.notifyDataSetChanged();
			}
	}
		
	@Override
	public void onStop() {
		super.onStop();
		// Undoes the registration made in onResume.
		sensorManager.unregisterListener(this);
	}

	
}
