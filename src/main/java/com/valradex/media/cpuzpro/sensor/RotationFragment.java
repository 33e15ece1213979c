/*
 * Shows the current screen rotation as a list of label and value rows, without registering any
 * sensor listener. onCreateView reads the default display's rotation once and turns it into
 * rotationLabel. It then builds eight rows through refreshList and buildInfoList, so the label
 * changes only when the view is created again. Tapping a row opens a dialog whose message is a
 * string resource found from that row's label.
 */
package com.valradex.media.cpuzpro.sensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valradex.media.cpuzpro.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RotationFragment extends Fragment {

    private ListView listView;
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;

    /**
     * Text for the Rotation row. It is reset to "Natural" on each onCreateView, and that value
     * also covers Surface.ROTATION_0.
     */
    private String rotationLabel="Natural";
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rotation_layout, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        infoList = new ArrayList<>();
        context = getActivity();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // getRotation returns one of the Surface.ROTATION_ constants, and each non-zero one maps
        // to a label below; for example, ROTATION_270 gives "90° Clockwise".
        int rotation = wm.getDefaultDisplay().getRotation();
        rotationLabel="Natural";
        if(rotation==Surface.ROTATION_90)
            rotationLabel="90° Counter Clockwise";
        else if(rotation==Surface.ROTATION_180)
            rotationLabel="180° Clockwise";
        else if(rotation==Surface.ROTATION_270)
            rotationLabel="90° Clockwise";

        // Runs after rotationLabel is set, because buildInfoList copies it into the third row.
        refreshList();
        listView.setOnItemClickListener(new RotationItemClickListener());

        return view;
    }

    /**
     * There is no availability check here, since every row is fixed text or read from the display
     * and Build.
     */
    public void refreshList() {
            adapter=new NoticeAdapter(context,buildInfoList());
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Appends eight rows to infoList and returns the same list. Only the Rotation row depends on
     * the display and the Vendor row comes from Build.MANUFACTURER; all other values are fixed
     * strings.
     */
    public ArrayList<HashMap<String,String>> buildInfoList(){
        HashMap<String,String> nameItem = new HashMap<>();
        nameItem.put("date", "Rotation Sensor");
        nameItem.put("notice", "Name");

        HashMap<String,String> maxRangeItem = new HashMap<>();
        maxRangeItem.put("date", "360°");
        maxRangeItem.put("notice", "Max Range");

        HashMap<String,String> rotationItem = new HashMap<>();
        rotationItem.put("date", rotationLabel);
        rotationItem.put("notice", "Rotation");

        HashMap<String,String> resolutionItem = new HashMap<>();
        resolutionItem.put("date", "90°");
        resolutionItem.put("notice", "Resolution");

        HashMap<String,String> minDelayItem = new HashMap<>();
        minDelayItem.put("date", "On Trigger");
        minDelayItem.put("notice", "Minimum Delay");

        HashMap<String,String> powerItem = new HashMap<>();
        powerItem.put("date", "0 mA");
        powerItem.put("notice", "Power Consumption");

        HashMap<String,String> vendorItem = new HashMap<>();
        vendorItem.put("date", android.os.Build.MANUFACTURER);
        vendorItem.put("notice", "Vendor");

        HashMap<String,String> versionItem = new HashMap<>();
        versionItem.put("date", "1");
        versionItem.put("notice", "Version");

        infoList.add(nameItem);
        infoList.add(maxRangeItem);
        infoList.add(rotationItem);
        infoList.add(resolutionItem);
        infoList.add(minDelayItem);
        infoList.add(powerItem);
        infoList.add(vendorItem);
        infoList.add(versionItem);

        return infoList;
    }
    class RotationItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Kept in a field so the nested dismiss listener can close the dialog made by the latest
         * click.
         */
        private AlertDialog dialog;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView noticeT = (TextView)view.findViewById(R.id.notice);
            TextView dateT = (TextView)view.findViewById(R.id.date);

            String notice = noticeT.getText().toString();
            if(!notice.equals("")) {
                String explanation="";
                // Whitespace is removed from the label to form a string resource name, so "Power
                // Consumption" looks up PowerConsumption. A result of 0 means there is no such
                // resource, and the dialog message stays empty.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                dialog=new AlertDialog.Builder(context)
                        .setTitle(notice +" : "+date)
                        .setMessage(explanation)
                        .setPositiveButton("OK", new RotationDismissListener()).create();
                dialog.show();
            }
        }
        class RotationDismissListener implements DialogInterface.OnClickListener{
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        }
    }

}
