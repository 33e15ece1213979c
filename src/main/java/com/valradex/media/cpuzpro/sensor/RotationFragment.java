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

/**
 * Shows display rotation details as fixed text rows. No Sensor is used, so there is no
 * availability check and no listener.
 */
public class RotationFragment extends Fragment {

    private ListView listView;
    private ArrayList<HashMap<String,String>> infoList;
    private NoticeAdapter adapter;
    Context context;

    /**
     * Reset in onCreateView before the rotation checks. Surface.ROTATION_0 and any unmatched value
     * fall back to "Natural".
     */
    private String rotationLabel="Natural";
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.rotation_layout, container, false);
        listView=(ListView)view.findViewById(R.id.listView1);
        infoList = new ArrayList<>();
        context = getActivity();

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // Read once when the view is built. The row shows the rotation at that moment and is not
        // updated afterwards.
        int rotation = wm.getDefaultDisplay().getRotation();
        rotationLabel="Natural";
        if(rotation==Surface.ROTATION_90)
            rotationLabel="90° Counter Clockwise";
        else if(rotation==Surface.ROTATION_180)
            rotationLabel="180° Clockwise";
        else if(rotation==Surface.ROTATION_270)
            rotationLabel="90° Clockwise";

        refreshList();
        listView.setOnItemClickListener(new RotationItemClickListener());

        return view;
    }

    public void refreshList() {
            // No availability guard here, since every row is built from constants, the rotation
            // label or Build fields.
            adapter=new NoticeAdapter(context,buildInfoList());
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is registered, so the lifecycle overrides only call through.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Appends eight rows to infoList, which onCreateView has just emptied. Unlike the sensor
     * fragments, the Rotation row sits at index 2 and nothing replaces it later.
     */
    public ArrayList<HashMap<String,String>> buildInfoList(){
        HashMap<String,String> map = new HashMap<>();
        map.put("date", "Rotation Sensor");
        map.put("notice", "Name");

        HashMap<String,String> map2 = new HashMap<>();
        map2.put("date", "360°");
        map2.put("notice", "Max Range");

        HashMap<String,String> map3 = new HashMap<>();
        map3.put("date", rotationLabel);
        map3.put("notice", "Rotation");

        HashMap<String,String> map4 = new HashMap<>();
        map4.put("date", "90°");
        map4.put("notice", "Resolution");

        HashMap<String,String> map5 = new HashMap<>();
        map5.put("date", "On Trigger");
        map5.put("notice", "Minimum Delay");

        HashMap<String,String> map6 = new HashMap<>();
        map6.put("date", "0 mA");
        map6.put("notice", "Power Consumption");

        HashMap<String,String> map7 = new HashMap<>();
        // Vendor is the device manufacturer, because there is no Sensor object to ask.
        map7.put("date", android.os.Build.MANUFACTURER);
        map7.put("notice", "Vendor");

        HashMap<String,String> map8 = new HashMap<>();
        map8.put("date", "1");
        map8.put("notice", "Version");

        infoList.add(map);
        infoList.add(map2);
        infoList.add(map3);
        infoList.add(map4);
        infoList.add(map5);
        infoList.add(map6);
        infoList.add(map7);
        infoList.add(map8);

        return infoList;
    }
    class RotationItemClickListener implements AdapterView.OnItemClickListener {
        private AlertDialog dialog;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            TextView noticeT = (TextView)view.findViewById(R.id.notice);
            TextView dateT = (TextView)view.findViewById(R.id.date);

            String notice = noticeT.getText().toString();
            if(!notice.equals("")) {
                String explanation="";
                // The label with whitespace removed names a string resource, e.g. "Minimum Delay"
                // becomes "MinimumDelay". A result of 0 means none exists and leaves the message
                // empty.
                int resId = getResources().getIdentifier(notice.replaceAll("\\s", ""), "string", context.getPackageName());
                if(resId!=0)
                    explanation = getResources().getString(resId);
                String date = dateT.getText().toString();
                // The field keeps the newest dialog so the OK handler can dismiss it.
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
