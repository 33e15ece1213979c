/*
 * Shows the device's default light sensor as a list: seven fixed rows describing the sensor and
 * one live light-level row, updated while the listener is registered. onCreateView checks for the
 * sensor and shows a warning text when it is absent. Otherwise it fills a shared list of
 * label/value maps and binds it to a NoticeAdapter. onSensorChanged swaps the live row in that
 * same list and notifies the adapter. Clicking a row opens a dialog whose text comes from a string
 * resource named after the row's label.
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

public class LightFragment extends Fragment  implements SensorEventListener
{
	/**
	 * The hosting activity, assigned in onCreateView and used by the click listener for dialogs
	 * and resource lookups.
	 */
	Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Each map stores the shown value under "date" and its label under "notice". The static and
	 * live rows share this list and are located by position.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView;
	/**
	 * Exists only when a light sensor was found; otherwise it is null.
	 */
	private NoticeAdapter adapter;
	/**
	 * True after onCreateView finds a default light sensor. It guards building rows, creating the
	 * adapter and registering for events.
	 */
	public boolean sensorAvailable=false;
	
	/**
	 * Appends seven static rows, Name first and Version last, to dataList and returns that same
	 * list. Nothing is cleared first, so repeated calls would duplicate rows. sensor must not be
	 * null.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo()
	{
		HashMap<String, String> nameItem = new HashMap<String, String>();
		nameItem.put("date", sensor.getName());
		nameItem.put("notice", "Name");
		HashMap<String, String> maxRangeItem = new HashMap<String, String>();
		maxRangeItem.put("date",
						 Float.toString(sensor.getMaximumRange()) + " lx");
		maxRangeItem.put("notice", "Max Range");
		HashMap<String, String> resolutionItem = new HashMap<String, String>();
		resolutionItem.put("date",
						   Float.toString(sensor.getResolution()) + " lx");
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
		// Keep Name and Max Range at indexes 0 and 1, because the live light row is inserted at
		// index 2.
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
		View rootView = inflater.inflate(R.layout.light_layout, container, false);
		this.listView=(ListView) rootView.findViewById(R.id.listView1);
		// A new empty list is created for every view creation.
		dataList=new ArrayList<HashMap<String,String>>();
		this.context=getActivity();
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.getSensorList(Sensor.TYPE_ALL);
		if(sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)!=null){
			this.sensorAvailable=true;
		}
		TextView warningTextView=(TextView) rootView.findViewById(R.id.textView1);
		if(!this.sensorAvailable){
			warningTextView.setText("Sensor not available");
			warningTextView.setVisibility(View.VISIBLE);
		}
		// Null on devices without a light sensor. Reads of it are guarded by sensorAvailable.
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		this.refreshAdapter();	
		this.listView.setOnItemClickListener(new LightFragment.LightItemClickListener(this));
		return rootView;
	}
	
	class LightItemClickListener implements AdapterView.OnItemClickListener
	{
		
		private AlertDialog dialog;
		final LightFragment fragment;
		
		LightItemClickListener (final LightFragment fragment)
		{
			this.fragment=fragment;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// Clicks on rows with an empty label do nothing.
			String notice=((TextView) v.findViewById(R.id.notice)).getText().toString();
			if(!notice.equals("")) {
				// The resource name is the label without whitespace; for example, "Minimum Delay"
				// becomes "MinimumDelay". When getIdentifier returns 0, the dialog shows an empty
				// message.
				int messageId=fragment.getResources().getIdentifier(notice.replaceAll("\\s"

						, ""), "string", fragment.context.getPackageName());
				CharSequence message="";
				if(messageId!=0) {
					message=fragment.getResources().getString(messageId);
				}
				// The title combines the row's label and value. The dialog is saved in a field for
				// the OK listener to dismiss, and each click replaces it.
				this.dialog=new AlertDialog.Builder(fragment.context)
						.setTitle(notice+" : "+((TextView) v.findViewById(R.id.date)).getText().toString())
						.setMessage(message)
						.setPositiveButton("OK",new LightFragment.LightItemClickListener.LightDialogOkListener(this)).create();
				this.dialog.show();
			}
		}
		
		class LightDialogOkListener implements DialogInterface.OnClickListener {
			final LightFragment.LightItemClickListener itemListener;
			
			LightDialogOkListener(final LightFragment.LightItemClickListener itemListener) {
				this.itemListener=itemListener;
			}
			
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.itemListener.dialog.dismiss();
			}
			
		}
		
	}

	/**
	 * Without the sensor this is a no-op, so adapter stays null.
	 */
	public void refreshAdapter(){
		if(this.sensorAvailable){
			this.adapter=new NoticeAdapter(context,buildSensorInfo());
			this.listView.setAdapter(this.adapter);
			// The list is shown only after an adapter is set.
			this.listView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Registration happens only with a sensor, so onSensorChanged can count on adapter being
		// set.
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
		if(event.sensor.getType() == Sensor.TYPE_LIGHT) {
			// The light level arrives as the single value values[0].
			float value=event.values[0];
			HashMap<String, String> lightItem = new HashMap<String, String>();
			lightItem.put("date", Float.toString(value)+" lux");
			lightItem.put("notice", "Light");
			// The live reading sits at index 2; drop the previous one before inserting
			if (dataList.size() > 7) {
				// There are seven static rows. The first event makes the list 8 long. After that,
				// each event removes the previous live row at index 2 before inserting the new
				// one, so the size stays 8.
				dataList.remove(2);
			}
			dataList.add(2, lightItem);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Removes this listener from all sensors. onResume registers it again.
		sensorManager.unregisterListener(this);
	}

	
}
