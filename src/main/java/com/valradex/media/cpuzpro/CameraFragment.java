/*
 * Shows a camera's properties as a list of rows. On creation and on each resume, the back camera's
 * parameters come either from a flattened string cached in shared preferences or from opening the
 * camera once. They are then split into key/value rows. The front button does the same for camera
 * 1, but only when two cameras are counted. Every load appends to the shared items list, so
 * callers clear it first, and showResults wraps that list in a new adapter. Opening a camera needs
 * the CAMERA permission, so a grant button is shown when nothing is cached, and tapping a row
 * opens a dialog titled with the current camera.
 */
package com.valradex.media.cpuzpro;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CameraFragment extends Fragment{
    /**
     * Used as the row dialog's title; the button listeners and refreshPermissionState set it.
     */
    private String title = "Back Camera";
    /**
     * Holds the back camera's header text once loadBackCamera reads it from the cache.
     */
    public String backResolution = "unknown";
    public String frontResolution = "unknown";
    Context context;
    private TextView permissionText;
    private TextView noFrontCameraText;
    private Button frontButton, backButton, grantButton;
    public int currentCamera = 1;
    private NoticeAdapter2 resultAdapter;
    ListView listView;
    private View.OnClickListener backClickListener = new BackCameraClickListener(this);
    private View.OnClickListener frontClickListener = new FrontCameraClickListener(this);
    private View.OnClickListener grantClickListener = new PermissionClickListener(this);
    private SharedPreferences preferences;
    /**
     * Taken from the "Cn" preference when present, otherwise from Camera.getNumberOfCameras and
     * then cached.
     */
    private int cameraCount;
    /**
     * Shared by both loaders and both parsers, which append to it, so onCreateView must create it
     * before any load runs.
     */
    ArrayList<HashMap<String, String>> items;

    /**
     * The "#.#" pattern keeps at most one decimal and drops a trailing zero: 12.192 gives "12.2"
     * and 8.0 gives "8".
     */
    public static String formatMegapixels(double megapixels)
    {
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(megapixels);
    }
    private boolean   hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns null instead of throwing when Camera.open fails for any reason, such as the camera
     * being busy or the permission missing, so callers test for null.
     */
    public static Camera openCamera(int cameraId)
    {
        Camera camera = null;
        try
        {
            camera = Camera.open(cameraId);
            return camera;
        }
        catch (Exception e)
        {
            return camera;
        }
    }

    /**
     * Lists the front camera's parameters under a resolution header row, but only on a device
     * reporting exactly two cameras.
     */
    public void loadFrontCamera()
    {
        Camera.Parameters parameters;
        SharedPreferences.Editor editor;
        HashMap<String, String> row;
        if (hasCamera(context)) {
            // Once "Cn" is stored, later loads reuse that count without querying the camera
            // service.
            if (preferences.contains("Cn")) {
                cameraCount = preferences.getInt("Cn", 0);
            }else{
                cameraCount = Camera.getNumberOfCameras();
                editor = preferences.edit();
                editor.putInt("Cn", cameraCount);
                editor.commit();
            }
            // A single camera means there is no front one, so only the notice is shown and no rows
            // are added.
            if(cameraCount == 1){
                noFrontCameraText.setText(" No Front Camera");
                noFrontCameraText.setVisibility(View.VISIBLE);
            }
            if(cameraCount == 2){
                // A cached "C2param" string lets the rows be rebuilt without opening the camera
                // again.
                if (preferences.contains("C2param")) {
                    String params = preferences.getString("C2param", null);
                    int count = countParams(params);
                    frontResolution = preferences.getString("MPF", "");
                    // A value stored under the f_camera_front key overrides the measured
                    // resolution text.
                    if (preferences.contains(getString(R.string.f_camera_front))) {
                        frontResolution = preferences.getString(getString(R.string.f_camera_front), frontResolution);
                    }
                    row = new HashMap<String, String>();
                    row.put(getString(R.string.date), frontResolution);
                    row.put(getString(R.string.notice), "Camera");
                    items.add(row);
                    this.showResults(parseParamList(params, count));
                }else{
                    String pictureSize = null;
                    // Id 1 is taken as the front camera; a null result from a failed open adds
                    // nothing to the list.
                    Camera camera = openCamera(1);
                    if (camera != null) {
                        long maxPixels = 0L;
                        float megapixels = 0.0F;
                        parameters = camera.getParameters();
                        int i = 0;
                        // pick the largest supported picture size
                        while (i < parameters.getSupportedPictureSizes().size()) {
                            int height = parameters.getSupportedPictureSizes().get(i).height;
                            int width = parameters.getSupportedPictureSizes().get(i).width;
                            // For example, 3264 x 2448 gives 7,990,272 pixels, or 7.990272
                            // megapixels, which formats to "8 MP (3264 x 2448)".
                            long pixels = height * width;
                            if (pixels > maxPixels) {
                                maxPixels = pixels;
                                megapixels = pixels / 1000000.0F;
                                pictureSize = String.valueOf(parameters.getSupportedPictureSizes().get(i).width) + " x "
                                        + String.valueOf(parameters.getSupportedPictureSizes().get(i).height);
                            }
                            i++;
                        }
                        // flatten yields "key=value;key=value…"; storing it lets the cached branch
                        // skip opening the camera on later loads.
                        String params = parameters.flatten();
                        editor = preferences.edit();
                        editor.putString("C2param", params);
                        editor.putString("MPF", formatMegapixels(megapixels) + " MP (" + pictureSize + ")");
                        editor.commit();
                        camera.release();
                        int count = countParams(params);
                        String resolution = formatMegapixels(megapixels) + " MP (" + pictureSize + ")";
                        if (preferences.contains(getString(R.string.f_camera_front))) {
                            resolution = preferences.getString(getString(R.string.f_camera_front), resolution);
                        }
                        row = new HashMap<String, String>();
                        row.put(getString(R.string.date), resolution);
                        row.put(getString(R.string.notice), "Camera");
                        // The resolution header row is added before the parsed parameter rows, so
                        // it appears first in the list.
                        items.add(row);
                        this.showResults(parseParamList(params, count));
                        camera.release();
                    }
                }
            }
        }
    }

    /**
     * Reloads the back camera's rows when its parameters are cached or the CAMERA permission is
     * held; otherwise it shows the permission text and grant button.
     */
    public void refreshPermissionState(){
        // loadBackCamera appends, so the rows that onCreateView, an earlier resume or the front
        // camera listed go first, and the dialogs name the back camera again.
        this.items.clear();
        this.title = "Back Camera";
        if (preferences.contains("C1param")) {
            this.permissionText.setVisibility(View.GONE);
            this.grantButton.setVisibility(View.GONE);
            this.loadBackCamera();
        }else {
            // Permission matters only when nothing is cached, because a cached load never opens
            // the camera.
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.permissionText.setVisibility(View.VISIBLE);
                this.grantButton.setVisibility(View.VISIBLE);
            } else {
                this.permissionText.setVisibility(View.GONE);
                this.grantButton.setVisibility(View.GONE);
                this.loadBackCamera();
            }
        }
    }

    /**
     * Only request code 3, used by the grant button, gets past the switch. Both a grant and a
     * denial end in refreshPermissionState, which shows the grant button again if the permission
     * is still missing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            default:
                return;
            case 3:
        }while ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
        {
            this.refreshPermissionState();
            return;
        }
        this.refreshPermissionState();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment, container, false);
        this.listView = (ListView) view.findViewById(R.id.listView1);
        this.noFrontCameraText = (TextView) view.findViewById(R.id.textView2);
        this.backButton = (Button) view.findViewById(R.id.button1);
        this.permissionText = (TextView) view.findViewById(R.id.textView3);
        this.grantButton = (Button) view.findViewById(R.id.buttonGrant);
        this.grantButton.setOnClickListener(grantClickListener);
        backButton.setOnClickListener(backClickListener);
        this.frontButton = (Button) view.findViewById(R.id.button2);
        frontButton.setOnClickListener(frontClickListener);
        // Must exist before loadBackCamera below, which appends to it.
        this.items = new ArrayList<HashMap<String, String>>();
        context = getActivity();
        // Both camera caches and the cached count live in this private preference file.
        preferences = context.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        this.listView.setOnItemClickListener(new ResultItemClickListener(this));
        // Same decision as refreshPermissionState, so onResume, which follows creation, clears and
        // rebuilds these rows.
        if (preferences.contains("C1param")) {
            this.permissionText.setVisibility(View.GONE);
            this.grantButton.setVisibility(View.GONE);
            this.loadBackCamera();
        }else {
            if (ContextCompat.checkSelfPermission(this.context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                this.permissionText.setVisibility(View.VISIBLE);
                this.grantButton.setVisibility(View.VISIBLE);
            } else {
                this.permissionText.setVisibility(View.GONE);
                this.grantButton.setVisibility(View.GONE);
                this.loadBackCamera();
            }
        }

        return view;
    }

    /**
     * Splits a flattened parameter string into count rows of notice (readable key) and date
     * (value). For "preview-size=640x480;zoom=0" with count 2, it appends ("Preview size",
     * "640x480") and then ("Zoom", "0") to the shared items list and returns that list.
     */
    public ArrayList<HashMap<String, String>> parseCameraParams(String paramList, int count) {
        HashMap<String, String> row;
        String date = null;
        String notice = null;
        for(int i=0; i<count; i++){
            // Each pass takes the text before the first ';' and keeps the rest for the next pass.
            if(paramList.contains(";")){
                int index = paramList.indexOf(";");
                String segment = paramList.substring(0, index);
                paramList = paramList.substring(index+1);
                index = segment.indexOf("=");
                String key = segment.substring(0, index);
                date = segment.substring(index+1);
                // Dashes become spaces and the first letter is capitalised, so "jpeg-quality"
                // shows as "Jpeg quality".
                key = key.replaceAll("-", " ");
                notice = key.substring(0, 1).toUpperCase()+key.substring(1);
            }else{
                // The last segment has no ';' after it, so it is split on '=' directly.
                if(paramList.contains("=")){
                    int index = paramList.indexOf("=");
                    String key = paramList.substring(0, index);
                    key = key.replaceAll("-", " ");
                    notice = key.substring(0, 1).toUpperCase()+key.substring(1);
                    date = paramList.substring(index+1);
                }
            }
            row = new HashMap<String, String>();
            row.put("date", date);
            row.put("notice", notice);
            items.add(row);
        }
        return items;
    }

    /**
     * Lists the back camera (id 0) under a resolution header row, using the "C1param" cache when
     * present and otherwise opening the camera and filling that cache.
     */
    public void loadBackCamera(){
        // The no-front notice belongs to the front view, so it is hidden whenever back rows load.
        noFrontCameraText.setVisibility(View.GONE);
        if(hasCamera(context)){
            if (preferences.contains("C1param")) {
                String params = preferences.getString("C1param", null);
                int count = countParams(params);
                // "MPR" holds the header text saved when the camera was first opened.
                backResolution = preferences.getString("MPR", "");
                if (preferences.contains(getString(R.string.f_camera_back))) {
                    backResolution = preferences.getString(getString(R.string.f_camera_back), backResolution);
                }
                HashMap<String, String> row = new HashMap<String, String>();
                row.put(getString(R.string.date), backResolution);
                row.put(getString(R.string.notice), "Camera");
                items.add(row);
                this.showResults(parseCameraParams(params, count));

            } else {
                String pictureSize = null;
                Camera camera = openCamera(0);
                if (camera != null) {
                    long maxPixels = 0L;
                    float megapixels = 0.0F;
                    Camera.Parameters parameters = camera.getParameters();
                    int i = 0;
                    // pick the largest supported picture size
                    while (i < parameters.getSupportedPictureSizes().size()) {
                        int height = parameters.getSupportedPictureSizes().get(i).height;
                        int width = parameters.getSupportedPictureSizes().get(i).width;
                        long pixels = height * width;
                        if (pixels > maxPixels) {
                            maxPixels = pixels;
                            megapixels = pixels / 1000000.0F;
                            pictureSize = String.valueOf(parameters.getSupportedPictureSizes().get(i).width) + " x "
                                    + String.valueOf(parameters.getSupportedPictureSizes().get(i).height);
                        }
                        i++;
                    }
                    // Stored under "C1param", whose presence later lets refreshPermissionState
                    // skip the permission check.
                    String params = parameters.flatten();
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("C1param", params);
                    editor.putString("MPR", formatMegapixels(megapixels) + " MP (" + pictureSize + ")");
                    editor.commit();
                    int count = countParams(params);
                    String resolution = formatMegapixels(megapixels) + " MP (" + pictureSize + ")";
                    if (preferences.contains(getString(R.string.f_camera_back))) {
                        resolution = preferences.getString(getString(R.string.f_camera_back), resolution);
                    }
                    HashMap<String, String> row = new HashMap<String, String>();
                    row.put(getString(R.string.date), resolution);
                    row.put(getString(R.string.notice), "Camera");
                    items.add(row);
                    // The camera is released only after its parameters are read and flattened.
                    this.showResults(parseCameraParams(params, count));
                    camera.release();
                }
            }
        }
    }
    /**
     * A fresh adapter is built over the given list on every call, so the view shows whatever rows
     * the list holds at that point.
     */
    public void showResults(ArrayList<HashMap<String, String>> items){
        this.resultAdapter = new NoticeAdapter2(this.context, items);
        listView.setAdapter(this.resultAdapter);
    }
    /**
     * Counts semicolons and adds one, giving the number of segments: "a=1;b=2;c=3" gives 3, and a
     * string without ';' gives 1.
     */
    public int countParams(String paramList){
        int count = 0;
        int index;
        while(paramList.contains(";")){
            index = paramList.indexOf(";");
            paramList = paramList.substring(index+1);
            count++;
        }
        return(count+1);
    }

    /**
     * Same splitting as parseCameraParams and used for the front camera: each segment becomes a
     * notice/date row appended to the shared items list, which is returned.
     */
    public ArrayList<HashMap<String, String>> parseParamList(String paramList, int count) {
        HashMap<String, String> row;
        String date = null;
        String notice = null;
        for(int i=0; i<count; i++){
            if(paramList.contains(";")){
                int index = paramList.indexOf(";");
                String segment = paramList.substring(0, index);
                paramList = paramList.substring(index+1);
                index = segment.indexOf("=");
                String key = segment.substring(0, index);
                date = segment.substring(index+1);
                key = key.replaceAll("-", " ");
                // As with the back camera, "preview-size" becomes "Preview size".
                notice = key.substring(0, 1).toUpperCase()+key.substring(1);
            }else{
                if(paramList.contains("=")){
                    int index = paramList.indexOf("=");
                    String key = paramList.substring(0, index);
                    key = key.replaceAll("-", " ");
                    notice = key.substring(0, 1).toUpperCase()+key.substring(1);
                    date = paramList.substring(index+1);
                }
            }
            row = new HashMap<String, String>();
            row.put("date", date);
            row.put("notice", notice);
            items.add(row);
        }
        return items;
    }

    @Override
    public void onResume() {
        this.refreshPermissionState();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the list before loading, since loadFrontCamera only appends; the title then labels
     * later row dialogs "Front Camera".
     */
    class FrontCameraClickListener implements View.OnClickListener {
        final CameraFragment fragment;
        FrontCameraClickListener(CameraFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(View v) {
            fragment.items.clear();
            fragment.loadFrontCamera();
            fragment.title = "Front Camera";
        }
    }
    /**
     * Clears the list and reloads the back camera rows, restoring the "Back Camera" dialog title.
     */
    class BackCameraClickListener implements View.OnClickListener {
        final CameraFragment fragment;
        BackCameraClickListener(CameraFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(View v) {
            fragment.items.clear();
            fragment.loadBackCamera();
            fragment.title = "Back Camera";
        }
    }
    class PermissionClickListener implements View.OnClickListener {
        final CameraFragment fragment;
        PermissionClickListener(CameraFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public void onClick(View v) {
            // The result comes back through onRequestPermissionsResult with request code 3.
            ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    /**
     * Reads the clicked row's notice and date text from its views and shows them in a dialog.
     */
    class ResultItemClickListener implements AdapterView.OnItemClickListener {
        final CameraFragment fragment;
        private AlertDialog dialog;
        ResultItemClickListener(CameraFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String textNotice = ((TextView) view.findViewById(R.id.notice)).getText().toString();
            String textDate = ((TextView) view.findViewById(R.id.date)).getText().toString();
            // Rows with an empty notice get no dialog.
            if(!textNotice.equals("")) {
                dialog = new AlertDialog.Builder(fragment.context).setTitle(fragment.title).setMessage(textNotice+" : "+textDate)
                        .setPositiveButton("OK", new DialogDismissListener(this)).create();
                dialog.show();
            }
        }
        /**
         * Dismisses the dialog that was stored on the item listener when it was shown.
         */
        class DialogDismissListener implements DialogInterface.OnClickListener {
            final ResultItemClickListener itemListener;
            DialogDismissListener(ResultItemClickListener itemListener) {
                this.itemListener = itemListener;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                itemListener.dialog.dismiss();
            }
        }
    }
}
