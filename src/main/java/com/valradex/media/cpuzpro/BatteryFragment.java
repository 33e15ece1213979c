/*
 * Shows a live list of battery readings taken from the sticky ACTION_BATTERY_CHANGED broadcast and
 * from BatteryManager: level, temperature, voltage, current, design capacity, technology, status
 * and power source. onCreateView builds the first rows, binds them through setItems to a
 * NoticeAdapter2 over the shared items list, and then calls scheduleRefresh. That starts a chain
 * of RefreshRunnable posts on refreshHandler, and each one rebuilds the same list in place and
 * notifies the adapter. Design capacity comes from a per-device string resource or a saved
 * preference. The unit divisor for the current reading is stored once by saveMilliampere and read
 * on every update. Tapping a row opens a dialog with the row's label, its value and an explanation
 * looked up by the label.
 */
package com.valradex.media.cpuzpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment whose fields are shared by onCreateView, the refresh runnables and the click listener.
 * All of them read context, prefs, items and designCapacity.
 */
public class BatteryFragment extends Fragment {
	Context		context;
	ListView	listView;
	/**
	 * The one list the adapter is built over. RefreshRunnable clears and refills this same object
	 * rather than replacing it, so notifyDataSetChanged picks up the new rows.
	 */
	ArrayList<HashMap<String, String>> items;
    private NoticeAdapter2 adapter;
    /**
     * Text for the capacity row. It is set in onCreateView and then reused unchanged by every
     * refresh.
     */
    private String designCapacity = "";
    SharedPreferences prefs;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the fragment, and every refresh runs there.
     */
    private Handler refreshHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String strKey;
        String savedCapacity;
        View rootView = inflater.inflate(R.layout.battery_fragment, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView1);
        items = new ArrayList<HashMap<String, String>>();

        context = getActivity();
        // The resource name is built from the device identity. For manufacturer "Abc" and model
        // "De-F 2": "Abc_De-F 2_battery" loses whitespace ("Abc_De-F2_battery"), then hyphens
        // ("Abc_DeF2_battery"), then is lower-cased to "abc_def2_battery".
        strKey = Build.MANUFACTURER + "_" + Build.MODEL + "_battery";
        strKey = strKey.replaceAll("\\s", "");
        strKey = strKey.replaceAll("-", "");
        strKey = strKey.toLowerCase();
        designCapacity = "";
        // getIdentifier returns 0 when no string resource has that name, so a device without an
        // entry starts with empty capacity text.
        int resourceId = getResources().getIdentifier(strKey, "string", context.getPackageName());
        if (resourceId != 0) {
            designCapacity = getResources().getString(resourceId);
        } else {
            designCapacity = "";
        }

        prefs = context.getSharedPreferences(
                getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // A non-empty value saved under the key named by R.string.f_battery replaces the resource
        // value. An empty or absent preference keeps it.
        savedCapacity = prefs.getString(getString(R.string.f_battery), "");
        if (!savedCapacity.equalsIgnoreCase("")) {
            designCapacity = savedCapacity;
        }

        // filter for battery changing intents
        IntentFilter battFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // A null receiver registers nothing and just returns the last sticky battery broadcast, so
        // this is a one-off read, not a subscription.
        Intent batteryIntent = context.registerReceiver(null, battFilter);

        // check if battery charging
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery on the charger shows "Charging" and its
        // current is made positive below.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

        // strKey is reused here to hold the status text for the status row.
        strKey = "Discharging";
        if (isCharging)
            strKey = "Charging";

        // battery type
        String strType = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        // battery temperature
        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);
        // The extra is in tenths of a degree Celsius. For example, 315 gives 31.5 °C and 32 + 1.8
        // × 31.5 = 88.7 °F.
        double dTemperature = temperature / 10.0;

        // convert Celsius to Fahrenheit
        double dFahrenheit = 32 + 1.8 * dTemperature;

        // battery voltage
        int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,-1);

        // battery source
        int source = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                -1);
        boolean sourceUsb = (source == BatteryManager.BATTERY_PLUGGED_USB);
        boolean sourceAc = (source == BatteryManager.BATTERY_PLUGGED_AC);
        boolean sourceWireless = (source == BatteryManager.BATTERY_PLUGGED_WIRELESS);

        // show power source
        String strSource = "Battery";
        // At most one flag can be true because source holds a single value. Any other value,
        // including 0 and the missing-extra default -1, keeps "Battery".
        if (sourceUsb)
            strSource = "USB";
        if (sourceAc)
            strSource = "AC";
        if (sourceWireless)
            strSource = "Wireless";

        // battery level
        int intLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                -1); // current battery level (the scale varies by device)
        // The level is a fraction of the scale. Level 50 on scale 100 gives 0.5, which is shown as
        // "50.0 %" after the ×100 below.
        int intScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
                -1); // variable needed to calculate battery level

        // convert battery to a percent for array
        float fPercent = ((float) intLevel / intScale);

        // milliampere
        int iMilliampere = 0;
        // getIntProperty exists from API 21. On older releases the reading stays 0 and the current
        // row is left out.
        if (Build.VERSION.SDK_INT >= 21) {
            BatteryManager mBatteryManager = (BatteryManager)context.getSystemService(Context.BATTERY_SERVICE);
            // Both the sign and the unit of this reading are normalised below. For example, a
            // discharging raw 450000 with divisor 1000 becomes -450000 and then -450.0, shown as
            // "-450 mA".
            iMilliampere = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        }
        // Integer.MIN_VALUE means the device has no current reading; it counts as none.
        if (iMilliampere == Integer.MIN_VALUE)
            iMilliampere = 0;
        // positive while charging, negative while discharging
        iMilliampere = isCharging ? ((iMilliampere < 0) ? iMilliampere * -1 : iMilliampere) :
                ((iMilliampere > 0) ? iMilliampere * -1 : iMilliampere);
        // stored divisor: 1 if the device reports mA, 1000 (also before one is stored) if µA
        float fMilliampere = (float) iMilliampere / prefs.getInt("cmilliampere", 1000);

        // format values for display
        String strTemperature = formatOneDecimal(dTemperature) + " \u00B0C   ( " + formatOneDecimal(dFahrenheit) + " \u00B0F )";
        // Voltage is shown as reported, in millivolts. For example 4200 gives "4200 mV", and a
        // missing extra gives "-1 mV".
        String strVoltage = String.valueOf(voltage) + " mV";
        // "#.##" drops trailing zeros, so -450.0 gives "-450" and 1.5 gives "1.5".
        String strMilliampere = formatTwoDecimals(fMilliampere) + " mA";

        // convert Float to String for array
        String strPercent = Float.toString(fPercent * 100) + " %";

        // populate battery list
        HashMap<String, String> item = new HashMap<String, String> ();
        // Each row is a map with two entries: the value text under the key named by R.string.date,
        // and the label under the key named by R.string.notice.
        item.put(context.getString(R.string.date), strPercent);
        item.put(context.getString(R.string.notice), context.getString(R.string.battery_level));

        HashMap<String, String> item1 = new HashMap<String, String> ();
        item1.put(context.getString(R.string.date), strTemperature);
        item1.put(context.getString(R.string.notice), context.getString(R.string.battery_temperature));

        HashMap<String, String> item2 = new HashMap<String, String> ();
        item2.put(context.getString(R.string.date), strVoltage);
        item2.put(context.getString(R.string.notice), context.getString(R.string.battery_voltage));

        HashMap<String, String> item3 = new HashMap<String, String> ();
        item3.put(context.getString(R.string.date), strType);
        item3.put(context.getString(R.string.notice), context.getString(R.string.battery_technology));

        HashMap<String, String> item4 = new HashMap<String, String> ();
        item4.put(context.getString(R.string.date), strKey);
        item4.put(context.getString(R.string.notice), context.getString(R.string.battery_status));

        HashMap<String, String> item5 = new HashMap<String, String> ();
        item5.put(context.getString(R.string.date), strSource);
        item5.put(context.getString(R.string.notice), context.getString(R.string.power_source));

        HashMap<String, String> item6 = new HashMap<String, String> ();
        item6.put(context.getString(R.string.date), designCapacity);
        item6.put(context.getString(R.string.notice), context.getString(R.string.battery_capacity));

        HashMap<String, String> item7 = new HashMap<String, String> ();
        item7.put(context.getString(R.string.date), strMilliampere);
        item7.put(context.getString(R.string.notice), context.getString(R.string.current_meter));

        // Row order is level, temperature, voltage, optional current, optional capacity,
        // technology, status, source. RefreshRunnable adds rows in the same order, so positions
        // stay stable between updates.
        items.add(item);
        items.add(item1);
        items.add(item2);
        // The current row is omitted when the reading is 0. That covers API levels below 21, a
        // device reporting Integer.MIN_VALUE, and a true zero.
        if (iMilliampere != 0) {
            items.add(item7);
        }
        if (designCapacity != "") {
            items.add(item6);
        }
        items.add(item3);
        items.add(item4);
        items.add(item5);
        // The adapter field is assigned here, and every RefreshRunnable relies on it when it calls
        // notifyDataSetChanged.
        setItems(items);
        listView.setOnItemClickListener(new ItemClickListener());

        // The first update comes about one second after the view is created.
        scheduleRefresh();

    	return rootView;
    }

    // format it to 1 decimal place
    public static String formatOneDecimal(double d)
    {
         // "#.#" keeps at most one decimal and drops a trailing zero, so 31.5 gives "31.5" and
         // 30.0 gives "30".
         return new DecimalFormat("#.#").format(d);
    }

    // format it to 2 decimal places
    public static String formatTwoDecimals(double d)
    {
        return new DecimalFormat("#.##").format(d);
    }

    /** a runnable to update battery data */
    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            String strStatus = "Discharging";

            // filter for battery changing intents
            IntentFilter battFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // The broadcast is read afresh on each tick, so the status, level and source rows
            // follow changes to the plug and charge.
            Intent batteryIntent = context.registerReceiver(null, battFilter);

            // check if battery charging
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

            if (isCharging)
                strStatus = "Charging";

            // battery type
            String strType = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            // battery temperature
            int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);
            double dTemperature = temperature / 10.0;

            // convert Celsius to Fahrenheit
            double dFahrenheit = 32 + 1.8 * dTemperature;

            // battery voltage
            int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE,-1);

            // battery source
            int source = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED,
                    -1);
            boolean sourceUsb = (source == BatteryManager.BATTERY_PLUGGED_USB);
            boolean sourceAc = (source == BatteryManager.BATTERY_PLUGGED_AC);
            boolean sourceWireless = (source == BatteryManager.BATTERY_PLUGGED_WIRELESS);

            // show power source
            String strSource = "Battery";
            if (sourceUsb)
                strSource = "USB";
            if (sourceAc)
                strSource = "AC";
            if (sourceWireless)
                strSource = "Wireless";

            // battery level
            int intLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
                    -1); // current battery level (the scale varies by device)
            int intScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
                    -1); // variable needed to calculate battery level

            // convert battery to a percent for array
            float fPercent = ((float) intLevel / intScale);

            // milliampere
            int iMilliampere = 0;
            if (Build.VERSION.SDK_INT >= 21) {
                BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                iMilliampere = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            }
            if (iMilliampere == Integer.MIN_VALUE)
                iMilliampere = 0;
            // Sign is normalised as in onCreateView: negative while discharging, positive while
            // charging or full.
            if (!isCharging) {
                if (iMilliampere > 0)
                    iMilliampere = iMilliampere * (-1);
                // The divisor is written only while discharging and only if it was never stored,
                // so the first nonzero discharging sample decides the unit for every later refresh.
                if (iMilliampere != 0 && !prefs.contains("cmilliampere"))
                    saveMilliampere(iMilliampere);
            } else if (iMilliampere < 0) {
                // A charging or full battery reported with a negative current is flipped to
                // positive.
                iMilliampere = iMilliampere * (-1);
            }
            // stored divisor: 1 if the device reports mA, 1000 if it reports µA
            float fMilliampere = (float)iMilliampere / prefs.getInt("cmilliampere", 1000);

            // format values for display
            String strTemperature = formatOneDecimal(dTemperature) + " \u00B0C   ( " + formatOneDecimal(dFahrenheit) + " \u00B0F )";
            String strVoltage = String.valueOf(voltage) + " mV";
            String strMilliampere = formatTwoDecimals(fMilliampere) + " mA";

            // convert Float to String for array
            String strPercent = Float.toString(fPercent * 100) + " %";

            // populate battery list
            HashMap<String, String> item = new HashMap<String, String> ();
            item.put(context.getString(R.string.date), strPercent);
            item.put(context.getString(R.string.notice), context.getString(R.string.battery_level));

            HashMap<String, String> item1 = new HashMap<String, String> ();
            item1.put(context.getString(R.string.date), strTemperature);
            item1.put(context.getString(R.string.notice), context.getString(R.string.battery_temperature));

            HashMap<String, String> item2 = new HashMap<String, String> ();
            item2.put(context.getString(R.string.date), strVoltage);
            item2.put(context.getString(R.string.notice), context.getString(R.string.battery_voltage));

            HashMap<String, String> item3 = new HashMap<String, String> ();
            item3.put(context.getString(R.string.date), strType);
            item3.put(context.getString(R.string.notice), context.getString(R.string.battery_technology));

            HashMap<String, String> item4 = new HashMap<String, String> ();
            item4.put(context.getString(R.string.date), strStatus);
            item4.put(context.getString(R.string.notice), context.getString(R.string.battery_status));

            HashMap<String, String> item5 = new HashMap<String, String> ();
            item5.put(context.getString(R.string.date), strSource);
            item5.put(context.getString(R.string.notice), context.getString(R.string.power_source));

            HashMap<String, String> item6 = new HashMap<String, String> ();
            item6.put(context.getString(R.string.date), designCapacity);
            item6.put(context.getString(R.string.notice), context.getString(R.string.battery_capacity));

            HashMap<String, String> item7 = new HashMap<String, String> ();
            item7.put(context.getString(R.string.date), strMilliampere);
            item7.put(context.getString(R.string.notice), context.getString(R.string.current_meter));

            // The list is emptied and refilled rather than replaced, because the adapter keeps a
            // reference to this exact list object.
            items.clear();
            items.add(item);
            items.add(item1);
            items.add(item2);
            if (iMilliampere != 0) {
                items.add(item7);
            }
            if (designCapacity != "") {
                items.add(item6);
            }
            items.add(item3);
            items.add(item4);
            items.add(item5);
            // The adapter is notified only after the list is complete, so the ListView redraws
            // once with a consistent set of rows.
            adapter.notifyDataSetChanged(); // refresh the list
            // Each run reposts itself, so updates continue until onDestroyView removes pending
            // callbacks.
            scheduleRefresh(); // call next
        }
    }

    /** Schedule a runnable to update battery data */
    public void scheduleRefresh() {
        // Each run posts the next one about 1000 ms later, so once started the chain keeps itself
        // going until onDestroyView empties refreshHandler.
        refreshHandler.postDelayed(new RefreshRunnable(), 1000);
    }

    @Override
    public void onDestroyView() {
        // Passing null to removeCallbacksAndMessages drops every pending runnable on
        // refreshHandler, so no refresh touches the old view's list or adapter afterwards.
        super.onDestroyView();
        // onCreateView starts a new chain for the new view.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    /** Assign adapter to list */
    public void setItems(ArrayList<HashMap<String, String>> items) {
    	// Each call makes a new adapter, but it wraps the same list object that the items field
    	// holds.
    	adapter = new NoticeAdapter2(context, items);
    	listView.setAdapter(adapter);
    }

    /** Item OnClick Listener */
    class ItemClickListener implements AdapterView.OnItemClickListener {
    	/**
    	 * Holds the most recently shown dialog so the OK listener can dismiss it. Each click
    	 * replaces it.
    	 */
    	private AlertDialog dialog;

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The label is read back from the tapped row's view. An empty label means no dialog is
            // opened.
            String strTitle = ((TextView) view.findViewById(R.id.notice)).getText().toString();
            if (strTitle.equals("")) { return; }
            // The explanation resource is named after the label with its whitespace removed. For
            // example "Battery Level" becomes "BatteryLevel".
            String strKey = strTitle.replaceAll("\\s", "");
            int resourceId = getResources().getIdentifier(strKey, "string", context.getPackageName());
            // Stays null when no resource matches, so the dialog is built without explanatory
            // text.
            String strMessage = null;
            if (resourceId != 0) {
                strMessage = getResources().getString(resourceId);
            }
            // The value is appended only after the lookup, so it never affects the resource name.
            // The title then reads, for example, "Battery Level : 50.0 %".
            strTitle += " : " + ((TextView) view.findViewById(R.id.date)).getText().toString();

            // dialog listener
            DialogInterface.OnClickListener dismissListener = new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialogInterface, int which) {dialog.dismiss();}};

    		// create a dialog box
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		builder.setTitle(strTitle);
    		builder.setMessage(strMessage);
    		builder.setPositiveButton("OK", dismissListener);
    		dialog = builder.create();
    		dialog.show();
        }
    }

    /** Item save milliampere */
    public void saveMilliampere(int milliampere) {
        // Changes made through the editor take effect only after commit below.
        SharedPreferences.Editor edit = prefs.edit();
        milliampere = milliampere * (-1);
        // Negates the discharging reading and uses its size to pick the unit divisor. For -450 the
        // value 450 gives 450 / 1000 = 0, which is under 1, so the divisor is 1 and the reading is
        // taken as mA. For -450000 the value 450000 gives 450, so the divisor is 1000 and the
        // reading is taken as µA.
        if ((milliampere / 1000) < 1)
            edit.putInt("cmilliampere", 1);
        else
            edit.putInt("cmilliampere", 1000);
        // commit writes synchronously, so the same refresh already reads the new divisor.
        // Magnitudes up to 999 count as mA, and 1000 or more count as µA.
        edit.commit();
    }
}
