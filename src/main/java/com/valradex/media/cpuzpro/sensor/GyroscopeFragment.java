/*
 * Shows the device's default gyroscope as a list of label/value rows: seven fixed rows describing
 * the sensor, plus three live rotation-rate rows that are updated from onResume until onStop.
 * onCreateView looks up the sensor and shows a warning text when it is absent. Otherwise it fills
 * one shared list of maps and hands that list to a NoticeAdapter. onSensorChanged edits the same
 * list in place and notifies the adapter. Tapping a row opens a dialog whose message is a string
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

public class GyroscopeFragment extends Fragment implements SensorEventListener
{
	
	/**
	 * Set to the hosting activity in onCreateView. The click listener uses it to build dialogs and
	 * to get the package name for resource lookups.
	 */
	Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Rows shown by the list. Each map holds the displayed value under "date" and its label under
	 * "notice". buildSensorInfo and onSensorChanged share this list and edit it by position.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView;
	/**
	 * Created only when the sensor exists, so it stays null otherwise.
	 */
	private NoticeAdapter adapter;
	/**
	 * Becomes true once onCreateView finds a default gyroscope. It gates building the list and
	 * registering the listener, and so every use of sensor and adapter.
	 */
	public boolean sensorAvailable=false;
	
	/**
	 * Appends seven static rows to dataList and returns that same list, not a new one. It does not
	 * clear the list first, so a second call would add seven more rows. sensor must be non-null
	 * here.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo()
	{
		HashMap<String, String> nameItem = new HashMap<String, String>();
		nameItem.put("date", sensor.getName());
		nameItem.put("notice", "Name");
		HashMap<String, String> maxRangeItem = new HashMap<String, String>();
		maxRangeItem.put("date",
				Float.toString(sensor.getMaximumRange()) + " rad/s");
		maxRangeItem.put("notice", "Max Range");
		HashMap<String, String> resolutionItem = new HashMap<String, String>();
		resolutionItem.put("date",
				Float.toString(sensor.getResolution()) + " rad/s");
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
		// The order matters: onSensorChanged inserts live rows at index 2, just after Name and Max
		// Range.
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
		View rootView = inflater.inflate(R.layout.gyroscope_layout, container, false);
		this.listView=(ListView) rootView.findViewById(R.id.listView1);
		// A fresh list on each view creation, so rows from an earlier view are not carried into
		// the new adapter.
		dataList=new ArrayList<HashMap<String,String>>();
		this.context=getActivity();
		sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if(sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!=null){
			this.sensorAvailable=true;
		}
		TextView warningTextView=(TextView) rootView.findViewById(R.id.textView1);
		if(!this.sensorAvailable){
			warningTextView.setText("Sensor not available");
			warningTextView.setVisibility(View.VISIBLE);	
		}	
		// Null when no gyroscope exists. It is only dereferenced on paths guarded by
		// sensorAvailable.
		sensor=sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		this.refreshAdapter();	
		this.listView.setOnItemClickListener(new GyroscopeFragment.GyroscopeItemClickListener(this));
		return rootView;
	}

	class GyroscopeItemClickListener implements AdapterView.OnItemClickListener
	{
		
		private AlertDialog dialog;
		final GyroscopeFragment fragment;

		GyroscopeItemClickListener (final GyroscopeFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Rows with an empty label open no dialog.
			String notice = ((TextView) view.findViewById(R.id.notice)).getText().toString();
			if (!notice.equals("")) {
				// The label with all whitespace removed names a string resource; for example, "Max
				// Range" becomes "MaxRange". getIdentifier returns 0 when no such resource exists,
				// and the message then stays empty.
				int messageId = fragment.getResources().getIdentifier(notice.replaceAll("\\s"

																  , ""), "string", fragment.context.getPackageName());
				CharSequence message = "";
				if (messageId != 0) {
					message = fragment.getResources().getString(messageId);
				}
				// The title joins the label with the value shown in the same row. Each click
				// replaces the stored dialog, and the OK button dismisses whatever dialog this
				// listener holds at that moment.
				this.dialog = new AlertDialog.Builder(fragment.context)
					.setTitle(notice + " : " + ((TextView) view.findViewById(R.id.date)).getText().toString())
					.setMessage(message)
					.setPositiveButton("OK", new GyroscopeFragment.GyroscopeItemClickListener.GyroscopeDialogOkListener(this)).create();
				this.dialog.show();
			}
		}
		
		class GyroscopeDialogOkListener implements DialogInterface.OnClickListener {
			final GyroscopeFragment.GyroscopeItemClickListener itemListener;

			GyroscopeDialogOkListener(final GyroscopeFragment.GyroscopeItemClickListener itemListener) {
				this.itemListener = itemListener;
			}

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.itemListener.dialog.dismiss();
			}

		}

	}

	
	/**
	 * Does nothing when the sensor is missing, which leaves adapter null and the list empty.
	 */
	public void refreshAdapter(){
		if(this.sensorAvailable){
			this.adapter=new NoticeAdapter(context,buildSensorInfo());
			this.listView.setAdapter(this.adapter);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Because the listener is registered only when the sensor exists, onSensorChanged never
		// runs with a null adapter.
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
		// values[0], values[1] and values[2] are the X, Y and Z rotation rates, each shown as its
		// own row.
		if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){
			float x=event.values[0];
			float y=event.values[1];
			float z=event.values[2];
			HashMap<String, String> xitem = new HashMap<String, String>();
			xitem.put("date", Float.toString(x)+" rad/s");
			xitem.put("notice", "Rotation Rate X");
			HashMap<String, String> yitem = new HashMap<String, String>();
			yitem.put("date", Float.toString(y)+" rad/s");
			yitem.put("notice", "Rotation Rate Y");
			HashMap<String, String> zitem = new HashMap<String, String>();
			zitem.put("date", Float.toString(z)+" rad/s");
			zitem.put("notice", "Rotation Rate Z");
			// Live readings sit at index 2; drop the previous ones before inserting
			if (dataList.size() > 8) {
				// The list starts with seven rows. The first event grows it to 10. Every later
				// event finds more than eight rows, removes the three old ones at index 2 and
				// re-inserts new ones, so the list stays at 10.
				dataList.remove(2);
				dataList.remove(2);
				dataList.remove(2);
			}
			// Inserting Z, then Y, then X at the same index leaves them in X, Y, Z order.
			dataList.add(2, zitem);
			dataList.add(2, yitem);		
			dataList.add(2, xitem);
			this.adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Removes this listener from every sensor it is registered for. onResume registers it
		// again when the fragment comes back.
		sensorManager.unregisterListener(this);
	}
	
}
