/*
 * Shows the device's default pressure sensor's properties and its latest reading in one list. When
 * no pressure sensor exists, onCreateView reveals a warning text and builds no adapter. Otherwise
 * updateAdapter and buildRows add seven property rows, and each sensor event between onResume and
 * onStop swaps a single Pressure row into the list shared with NoticeAdapter. Tapping a row opens
 * a dialog described by a string resource matching its label.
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

public class PressureFragment extends Fragment  implements SensorEventListener  {
	  private SensorManager sensorManager;
	    /**
	     * True only when the default pressure sensor lookup returned non-null.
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
	    View rootView = inflater.inflate(R.layout.pressure_layout, container, false);
	    listView = (ListView) rootView.findViewById(R.id.listView1);
		  // This list is the one the adapter displays, so later edits reach the screen after
		  // notifyDataSetChanged.
		  rows = new ArrayList<HashMap<String, String>>();
		  activity = getActivity();
		  sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		  sensorManager.getSensorList(Sensor.TYPE_ALL);
		  
		    if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null) {
			        // Success! There's a pressure sensor.
			    	sensorAvailable = true;
			        }
		    TextView warningTextView = (TextView) rootView.findViewById(R.id.textView1);
			if(!sensorAvailable){
				warningTextView.setText("Sensor not available");
				warningTextView.setVisibility(View.VISIBLE);
			}
	      sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		     // Needs sensor and rows already set, because buildRows reads both.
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
					// Only reached when the sensor exists, so the warning and the list are never
					// both revealed by this code.
					listView.setVisibility(View.VISIBLE);
	    	}
	    }
		/**
		 * Appends seven property rows to the rows field in fixed order, with range and resolution
		 * in mbar, and returns that same list.
		 */
		public ArrayList<HashMap<String, String>> buildRows()
		{
			HashMap<String,String> temp = new HashMap<String,String>();

			temp.put("date", sensor.getName());
			temp.put("notice","Name");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",Float.toString(sensor.getMaximumRange())+" mbar");
			temp.put("notice","Max Range");
			rows.add(temp);
			
			temp = new HashMap<String,String>();
			temp.put("date",Float.toString(sensor.getResolution())+" mbar");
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
	    // Skipping registration without a sensor keeps onSensorChanged from using the unset
	    // adapter.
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
		    if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
		      // Only the first value is read; the row shows it with an mbar suffix.
		      float pressure = event.values[0];

		      HashMap<String, String> pressureRow = new HashMap<String, String>();
		      pressureRow.put("date", Float.toString(pressure)+" mbar");
		      pressureRow.put("notice", "Pressure");
		      
		      // replace the previous pressure row that follows the first two entries
		      if(rows.size()>7)
			  		for(int i = 0; i<1; i++){
			  			// Trace: the first event sees the seven property rows, removes nothing and
			  			// inserts one, giving 8. Each later event sees 8, removes the old reading
			  			// at index 2 and inserts the new one.
			  			rows.remove(2);
			              }
		      // Placed at index 2, right after Name and Max Range.
		      rows.add(2, pressureRow);
		      
		      // Redraws the list from the shared rows.
		      adapter.notifyDataSetChanged();
		    }
		  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    // Stops the events begun in onResume.
	    sensorManager.unregisterListener(this);
	  }
	  class ItemClickListener implements AdapterView.OnItemClickListener {
		   final PressureFragment fragment;
		   ItemClickListener(PressureFragment pressureFragment)
		   {
			   fragment = pressureFragment;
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
				  

				  // Title example: Pressure : followed by the reading shown in that row.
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
					// Dismisses the dialog held in the enclosing listener's field.
					itemListener.dialog.dismiss();
				}
		   }
	   }
}
