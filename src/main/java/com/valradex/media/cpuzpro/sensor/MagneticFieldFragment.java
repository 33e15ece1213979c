/*
 * Shows the device's default magnetic field sensor as a list of label and value rows, and keeps
 * live X, Y and Z readings in that list. onCreateView looks up the sensor. If it is missing, a
 * warning text is shown; otherwise updateAdapter and buildRows fill the shared rows list with
 * seven fixed property rows. Between onResume and onStop the fragment receives sensor events,
 * rewrites three reading rows in that same list and asks the list to redraw. Tapping a row opens a
 * dialog whose message comes from a string resource named after the row's label.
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

public class MagneticFieldFragment extends Fragment implements SensorEventListener {
	   private SensorManager sensorManager;
	    private boolean sensorAvailable;
	    private ListView listView;
	    Context activity;
	    private NoticeAdapter adapter; 
	    private Sensor sensor;
	    /**
	     * The same list object is handed to NoticeAdapter, so edits made here appear once
	     * notifyDataSetChanged is called.
	     */
	    private ArrayList<HashMap<String, String>> rows;
		@Override
		  public View onCreateView(LayoutInflater inflater, ViewGroup container,
			      Bundle savedInstanceState) {
			  View rootView = inflater.inflate(R.layout.accerlometer_laout, container, false);
			  
			  listView = (ListView) rootView.findViewById(R.id.listView1);
			  rows = new ArrayList<HashMap<String, String>>();

			    activity = getActivity();
			    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
			    sensorManager.getSensorList(Sensor.TYPE_ALL);

			    // A non-null default sensor is the only availability test. When it is null the
			    // flag stays false, no adapter is built and onResume registers nothing.
			    if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
			        // Success! There's a magnetometer.
			    	sensorAvailable = true;
			        }
			    TextView warningTextView = (TextView) rootView.findViewById(R.id.textView1);
				if(!sensorAvailable){
					warningTextView.setText("Sensor not available");
					warningTextView.setVisibility(View.VISIBLE);
				}
			    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			    // Must come after sensor and rows are set, because buildRows reads both.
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
		    	}
		    }
			/**
			 * Appends seven rows in fixed order (Name, Max Range, Resolution, Minimum Delay, Power
			 * Consumption, Vendor, Version) to the rows field and returns that same list. Key date
			 * holds the shown value and key notice the label.
			 */
			public ArrayList<HashMap<String, String>> buildRows()
			{
				HashMap<String,String> temp = new HashMap<String,String>();

				temp.put("date", sensor.getName());
				temp.put("notice","Name");
				rows.add(temp);
				
				temp = new HashMap<String,String>();
				temp.put("date",Float.toString(sensor.getMaximumRange())+" \u03BCT");
				temp.put("notice","Max Range");
				rows.add(temp);
				
				temp = new HashMap<String,String>();
				temp.put("date",Float.toString(sensor.getResolution())+" \u03BCT");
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
			public void onResume()
				  {
				    super.onResume();
				    // Registering only when the sensor exists means onSensorChanged never runs
				    // while adapter is still unset.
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
				    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				      float x = event.values[0];
				      float y = event.values[1];
				      float z = event.values[2];

				      HashMap<String, String> xRow = new HashMap<String, String>();
				      xRow.put("date", Float.toString(x)+"  \u03BCT");
				      xRow.put("notice", "Magnetic field X");		      
				      HashMap<String, String> yRow = new HashMap<String, String>();
				      yRow.put("date", Float.toString(y)+"  \u03BCT");
				      yRow.put("notice", "Magnetic field Y");
				      HashMap<String, String> zRow = new HashMap<String, String>();
				      zRow.put("date",Float.toString(z)+"  \u03BCT");
				      zRow.put("notice","Magnetic field Z");
				      // replace the previous X/Y/Z rows that follow the first two entries
				      if(rows.size()>7)
				  		for(int i = 0; i<3; i++){
				  			// Trace: the first event finds only the seven property rows, so size
				  			// is 7 and nothing is removed, and three inserts give 10. Every later
				  			// event sees 10, removes the three rows at index 2 and inserts fresh
				  			// ones.
				  			rows.remove(2);
				              }
				      // Inserting Z, then Y, then X at index 2 pushes each earlier insert down one
				      // place. The result is X, Y, Z at indices 2 to 4, just after Name and Max
				      // Range.
				      rows.add(2, zRow);
				      rows.add(2, yRow);
				      rows.add(2, xRow);
	
				      // The adapter reads this same list, so this call makes the ListView show the
				      // new values.
				      adapter.notifyDataSetChanged();
				    }
				  }

				  @Override
				  public void onStop() {
				    super.onStop();
				    // Pairs with the registration in onResume so events stop while the fragment is
				    // not visible.
				    sensorManager.unregisterListener(this);
				  }
				  class ItemClickListener implements AdapterView.OnItemClickListener {
					   final MagneticFieldFragment fragment;
					   ItemClickListener(MagneticFieldFragment magneticFieldFragment)
					   {
						   fragment = magneticFieldFragment;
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
							  // getIdentifier returns 0 when no such resource exists, so the
							  // dialog then has an empty message.
							  if(resultId!=0)
								  info = getResources().getString(resultId);
							  

							  // The title joins label and value from the tapped row, e.g.
							  // Resolution : followed by the resolution text.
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
								// Dismisses the dialog last stored in the enclosing item
								// listener's field.
								itemListener.dialog.dismiss();
							}
					   }
				   	}
}
