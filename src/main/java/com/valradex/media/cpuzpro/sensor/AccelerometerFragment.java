/*
 * Builds a list of label and value rows for the default sensor of sensorType and shows it through
 * a NoticeAdapter. Tapping a row opens a help dialog. The same dataList is the adapter's data and
 * also where live updates go: onSensorChanged edits it in place and then notifies the adapter.
 * Subclasses change only the three protected fields, and they must do so before onCreateView,
 * where the sensor is looked up and the units are appended.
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
 * Shows the default accelerometer's fixed properties as a list. Between onResume and onStop, its
 * live X, Y and Z readings are spliced in after the first two rows. RotationVectorFragment reuses
 * it with another sensor type, unit and label.
 */
public class AccelerometerFragment extends Fragment implements SensorEventListener
{
	protected int sensorType = Sensor.TYPE_ACCELEROMETER;
	protected String unit = " m/s2";
	protected String label = "Acceleration";

	Context context;
	private SensorManager sensorManager;
	private Sensor sensor;
	private ArrayList<HashMap<String, String>> dataList;
	private ListView listView;
	private NoticeAdapter adapter;
	public boolean sensorAvailable = false;

	/**
	 * The shown value goes under "date" and the label under "notice". The label is also the key
	 * for the help text.
	 */
	private void addRow(String date, String notice)
	{
		HashMap<String, String> row = new HashMap<String, String>();
		row.put("date", date);
		row.put("notice", notice);
		dataList.add(row);
	}

	/**
	 * Appends seven rows without clearing, so it relies on onCreateView having just made an empty
	 * list. sensor must be non-null.
	 */
	public ArrayList<HashMap<String, String>> buildSensorInfo()
	{
		addRow(sensor.getName(), "Name");
		addRow(Float.toString(sensor.getMaximumRange()) + unit, "Max Range");
		addRow(Float.toString(sensor.getResolution()) + unit, "Resolution");
		addRow(String.valueOf(sensor.getMinDelay()) + " microsecond", "Minimum Delay");
		addRow(Float.toString(sensor.getPower()) + " mA", "Power Consumption");
		addRow(sensor.getVendor(), "Vendor");
		addRow(String.valueOf(sensor.getVersion()), "Version");
		return dataList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.accerlometer_laout, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		dataList = new ArrayList<HashMap<String, String>>();
		context = getActivity();
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// Null when the device has no sensor of this type. In that case no rows are built and
		// onResume never registers.
		sensor = sensorManager.getDefaultSensor(sensorType);
		sensorAvailable = sensor != null;
		TextView warningTextView = (TextView) rootView.findViewById(R.id.textView1);
		if (!sensorAvailable) {
			warningTextView.setText("Sensor not available");
			warningTextView.setVisibility(View.VISIBLE);
		} else {
			adapter = new NoticeAdapter(context, buildSensorInfo());
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
		}
		// Also set when there are no rows, in which case there is nothing to click.
		listView.setOnItemClickListener(new ItemClickListener());
		return rootView;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener
	{
		private AlertDialog dialog;

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			String notice = ((TextView) v.findViewById(R.id.notice)).getText().toString();
			if (!notice.equals("")) {
				// The label without whitespace names the string resource holding its explanation.
				int messageId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
				CharSequence message = "";
				// 0 means no such string, and the dialog body stays empty. For example, "Max
				// Range" looks up MaxRange.
				if (messageId != 0) {
					message = getResources().getString(messageId);
				}
				dialog = new AlertDialog.Builder(context)
						.setTitle(notice + " : " + ((TextView) v.findViewById(R.id.date)).getText().toString())
						.setMessage(message)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								// dialog is the field holding the most recently created dialog, so
								// a later click replaces what OK dismisses.
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Registers only when the sensor exists, so onSensorChanged never runs while adapter is
		// null.
		if (sensorAvailable)
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	public void onAccuracyChanged(Sensor s, int accuracy)
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == sensorType) {
			// The previous readings sit at 2 to 4; the new X, Y and Z take their place.
			if (dataList.size() > 7) {
				// Trace: there are 7 fixed rows before the first event. The first event adds
				// three, making 10. Each later event sees 10 > 7, clears indices 2 to 4 and adds
				// three more, so the count stays at 10. Resolution through Version move to indices
				// 5 to 9.
				dataList.subList(2, 5).clear();
			}
			String[] axes = { "X", "Y", "Z" };
			for (int i = 0; i < 3; i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("date", Float.toString(event.values[i]) + unit);
				item.put("notice", label + " " + axes[i]);
				// Inserting at 2 + i in ascending order puts X, Y and Z at 2, 3 and 4.
				dataList.add(2 + i, item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// No callbacks arrive after this until onResume registers again.
		sensorManager.unregisterListener(this);
	}
}
