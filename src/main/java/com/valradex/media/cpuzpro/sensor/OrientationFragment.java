/*
 * Lists properties of the device's default orientation sensor and keeps its latest azimuth, pitch
 * and roll in the same list. onCreateView finds the sensor, shows a warning when it is absent, and
 * otherwise builds seven property rows through updateAdapter and buildRows. Sensor events arriving
 * between onResume and onStop replace three reading rows in the rows list shared with
 * NoticeAdapter. A tap on a row opens a dialog titled with its label and value.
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

public class OrientationFragment extends Fragment implements SensorEventListener {
	  private SensorManager sensorManager;
	    /**
	     * Set only by the null check in onCreateView, and it gates both adapter creation and
	     * listener registration.
	     */
	    public boolean sensorAvailable = false;
	    private ListView listView;
	    Context activity;
	    private NoticeAdapter adapter; 
	    private Sensor sensor;
	    private ArrayList<HashMap<String, String>> rows;
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    View rootView = inflater.inflate(R.layout.orientation_layout, container, false);
	    listView = (ListView) rootView.findViewById(R.id.listView1);
		  // Created here and passed by reference to the adapter, so both always see the same rows.
		  rows = new ArrayList<HashMap<String, String>>();
		  activity = getActivity();
		  sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
	    
		    if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
			        // Success! There's a orientation sensor.
			    	sensorAvailable = true;
			        }
		    TextView warningTextView = (TextView) rootView.findViewById(R.id.textView1);
			if(!sensorAvailable){
				warningTextView.setText("Sensor not available");
				warningTextView.setVisibility(View.VISIBLE);
			}
	      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		     // Runs after sensor and rows are assigned, since buildRows dereferences both.
		     updateAdapter();
			//add click item
			listView.setOnItemClickListener(new ItemClickListener(this));
	    return rootView;
	  }
	  public void updateAdapter()
	    {
	    	if(sensorAvailable)
	    	{
	    		adapter = new NoticeAdapter(activity, buildRows());
					listView.setAdapter(adapter);
					// The list is made visible only when the sensor exists; otherwise only the
					// warning text is shown.
					listView.setVisibility(View.VISIBLE);
	    	}
	    }
		/**
		 * Adds Name, Max Range, Resolution, Minimum Delay, Power Consumption, Vendor and Version
		 * rows in that order, with range and resolution suffixed by a degree sign. It returns the
		 * rows field itself.
		 */
		public ArrayList<HashMap<String, String>> buildRows()
		{
			HashMap<String,String> temp = new HashMap<String,String>();

			temp.put("date", sensor.getName());
			temp.put("notice","Name");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",Float.toString(sensor.getMaximumRange())+"\u00B0");
			temp.put("notice","Max Range");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",Float.toString(sensor.getResolution())+"\u00B0");
			temp.put("notice","Resolution");
			rows.add(temp);
				
			temp = new HashMap<String,String>();
			temp.put("date", String.valueOf(sensor.getMinDelay())+" microsecond");
			temp.put("notice","Minimum Delay");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",Float.toString(sensor.getPower())+" mA");
			temp.put("notice","Power Consumption");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",sensor.getVendor());
			temp.put("notice","Vendor");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",String.valueOf(sensor.getVersion()));
			temp.put("notice","Version");
			rows.add(temp);
			return rows;
		}
	  @Override
	  public void onResume() {
	    super.onResume();
	    // No listener without a sensor, so onSensorChanged never reaches the unset adapter.
	    if (sensorAvailable) {
	      sensorManager.registerListener(this,
	                                     sensor,
	                                     SensorManager.SENSOR_DELAY_NORMAL);
	    }
	  }

	  @Override
	  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	  @Override
	  public void onSensorChanged(SensorEvent event) {
		    if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
		      float azimuth = event.values[0];
		      float pitch = event.values[1];
		      float roll = event.values[2];

		      HashMap<String, String> azimuthRow = new HashMap<String, String>();
		      azimuthRow.put("date", Float.toString(azimuth)+"\u00B0");
		      azimuthRow.put("notice", "Azimuth");
		      HashMap<String, String> pitchRow = new HashMap<String, String>();
		      pitchRow.put("date", Float.toString(pitch)+"\u00B0");
		      pitchRow.put("notice", "Pitch");
		      HashMap<String, String> rollRow = new HashMap<String, String>();
		      rollRow.put("date",Float.toString(roll)+"\u00B0");
		      rollRow.put("notice","Roll");
		      
		      // replace the previous azimuth/pitch/roll rows that follow the first two entries
		      if(rows.size()>7)
			  		for(int i = 0; i<3; i++){
			  			// Worked case: the first event sees 7 rows, removes nothing and grows the
			  			// list to 10. Later events see 10 and remove the three old readings at
			  			// index 2 before reinserting.
			  			rows.remove(2);
			              }
		      // Each insert at index 2 shifts the previous one down, so the rows end as Azimuth,
		      // Pitch, Roll at indices 2 to 4.
		      rows.add(2, rollRow);
		      rows.add(2, pitchRow);
		      rows.add(2, azimuthRow);
		      
		      // Redraws from the shared list.
		      adapter.notifyDataSetChanged();
		    }
		  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    // Matches the registration in onResume.
	    sensorManager.unregisterListener(this);
	  }
	  class ItemClickListener implements AdapterView.OnItemClickListener {
		   final OrientationFragment fragment;
		   ItemClickListener(OrientationFragment orientationFragment)
		   {
			   fragment = orientationFragment;
		   }
		   private android.app.AlertDialog dialog;
		   
		   @Override
		   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		     // getting values from selected ListItem
			   String notice = ((TextView) view.findViewById(R.id.notice))
		               .getText().toString();
			  if(!notice.equals(""))
			  {
			   //getText from string
				  int resultId = getResources().getIdentifier(notice.replaceAll("\\s",""), "string", activity.getPackageName());
				  String info = "";
				  if(resultId!=0)
					  info = getResources().getString(resultId);
				  

				  // The title reads like Pitch : followed by the shown degree value.
				  dialog = new AlertDialog.Builder(activity).setTitle(notice + " : " + ((TextView) view.findViewById(R.id.date)).getText().toString())
					      .setMessage(info)
					      .setPositiveButton("OK", new DialogOkListener(this)).create();
					    
				  dialog.show();
			  }
		   }
		   class DialogOkListener implements DialogInterface.OnClickListener {
			   final ItemClickListener itemListener;
			   DialogOkListener(ItemClickListener listener)
			   {
				 itemListener = listener;  
			   }
			   
			   	@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the dialog kept in the outer listener's field.
					itemListener.dialog.dismiss();
				}
		   }
	   }
}
