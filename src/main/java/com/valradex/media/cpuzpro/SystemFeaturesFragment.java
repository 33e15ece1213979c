/*
 * Lists device hardware and software features, each with a status showing whether the device
 * reports it, and opens a description dialog when a row is tapped. onCreateView inflates the
 * layout and stores the activity context and package manager. It then calls populateFeatures,
 * which sets the status fields and appends one row map per feature to items, and setFeatureAdapter
 * binds those rows to the list. The click listener reads the tapped row's label, looks up a string
 * resource named after it, and shows the label, status and description in an AlertDialog.
 */
package com.valradex.media.cpuzpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SystemFeaturesFragment extends Fragment {
	/**
	 * Assigned in onCreateView before populateFeatures runs, which depends on it for every feature
	 * check except removable storage.
	 */
	private PackageManager packageManager;
	/**
	 * Feature name strings passed to hasSystemFeature; Bluetooth LE, GPS and NFC use
	 * PackageManager constants instead.
	 */
	private final static String wifiFeatureName="android.hardware.wifi";
	private final static String wifidirectFeatureName="android.hardware.wifi.direct";
	private final static String bluetoothFeatureName="android.hardware.bluetooth";
	private final static String microphoneFeatureName="android.hardware.microphone";
	private final static String cameraFlashFeatureName="android.hardware.camera.flash";
	private final static String usbhostFeatureName="android.hardware.usb.host";
	private final static String usbaccessoryFeatureName="android.hardware.usb.accessory";
	private final static String multitouchFeatureName="android.hardware.touchscreen.multitouch";
	private final static String printingfeatureName="android.software.print";
	private final static String fingerprintFeatureName="android.hardware.fingerprint";
	
	
	/**
	 * The activity from getActivity, used for string lookups, for the adapter, and by the click
	 * listener to build its dialog.
	 */
	Context context;
	ArrayList<HashMap<String, String>> items;
	ListView listView;
	private NoticeAdapter2 adapter;
	
	/**
	 * Each status starts as "Not Supported" and is overwritten only when populateFeatures finds
	 * the feature. Removable storage gets "Yes" rather than the Available string.
	 */
	String microphone="Not Supported";
	String cameraFlash="Not Supported";
	String usbHost="Not Supported";
	String usbAccessory="Not Supported";
	String multitouch="Not Supported";
	String removableStorage="Not Supported";
	String printing="Not Supported";
	String fingerprint="Not Supported";
	String wifi="Not Supported";
	String wifiDirect="Not Supported";
	String bluetooth="Not Supported";
	String bluetoothLe="Not Supported";
	String gps="Not Supported";
	String nfc="Not Supported";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.system_fragment,
				container, false);
		listView=(ListView) rootView.findViewById(R.id.listView1);
		items=new ArrayList<HashMap<String, String>>();
		context=getActivity();
		packageManager=context.getPackageManager();
		
		// This order is required: populateFeatures reads context and packageManager set just
		// above, and setFeatureAdapter needs both listView and the filled items.
		populateFeatures();
		setFeatureAdapter(items);
		listView.setOnItemClickListener(new FeatureItemClickListener(this));
		return rootView;
	}
	/**
	 * Each check is independent, so a failed check leaves only that status at its default. The
	 * method appends 14 rows in a fixed order without clearing items, so calling it twice would
	 * list every feature twice.
	 */
	public void populateFeatures(){

		if(packageManager.hasSystemFeature(wifiFeatureName)){
			wifi=context.getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(wifidirectFeatureName)){
			wifiDirect=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(bluetoothFeatureName)){
			bluetooth=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
			bluetoothLe=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)){
			gps=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)){
			nfc=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(microphoneFeatureName)){
			microphone=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(cameraFlashFeatureName)){
			cameraFlash=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(usbhostFeatureName)){
			usbHost=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(usbaccessoryFeatureName)){
			usbAccessory=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(multitouchFeatureName)){
			multitouch=getString(R.string.Available);
		}
		// This checks whether the primary external storage is removable, not a PackageManager
		// feature flag.
		if(Environment.isExternalStorageRemovable()){
			removableStorage="Yes";
		}
		if(packageManager.hasSystemFeature(printingfeatureName)){
			printing=getString(R.string.Available);
		}
		if(packageManager.hasSystemFeature(fingerprintFeatureName)){
			fingerprint=getString(R.string.Available);
		}
		// Each row stores the status under the key from R.string.date and the label under the key
		// from R.string.notice, so any adapter reading these maps must use the same keys.
		HashMap<String, String> wifiItem=new HashMap<String, String>();
		wifiItem.put(context.getString(R.string.date), wifi);
		// Labels are fixed text, and the click listener removes their whitespace to find a
		// description resource; "WIFI Direct" would look up a string named WIFIDirect.
		wifiItem.put(context.getString(R.string.notice), "WIFI");

		HashMap<String, String> wifiDirectItem=new HashMap<String, String>();
		wifiDirectItem.put(context.getString(R.string.date), wifiDirect);
		wifiDirectItem.put(context.getString(R.string.notice), "WIFI Direct");
		
		HashMap<String, String> bluetoothItem=new HashMap<String, String>();
		bluetoothItem.put(context.getString(R.string.date), bluetooth);
		bluetoothItem.put(context.getString(R.string.notice), "Bluetooth");
		
		HashMap<String, String> bluetoothLeItem=new HashMap<String, String>();
		bluetoothLeItem.put(context.getString(R.string.date), bluetoothLe);
		bluetoothLeItem.put(context.getString(R.string.notice), "Bluetooth LE");
		
		HashMap<String, String> gpsItem=new HashMap<String, String>();
		gpsItem.put(context.getString(R.string.date), gps);
		gpsItem.put(context.getString(R.string.notice), "GPS");
		
		HashMap<String, String> nfcItem=new HashMap<String, String>();
		nfcItem.put(context.getString(R.string.date), nfc);
		nfcItem.put(context.getString(R.string.notice), "NFC");
		
		HashMap<String, String> microphoneItem=new HashMap<String, String>();
		microphoneItem.put(context.getString(R.string.date), microphone);
		microphoneItem.put(context.getString(R.string.notice), "Microphone");
		
		HashMap<String, String> cameraFlashItem=new HashMap<String, String>();
		cameraFlashItem.put(context.getString(R.string.date), cameraFlash);
		cameraFlashItem.put(context.getString(R.string.notice), "Camera Flash");
		
		HashMap<String, String> usbHostItem=new HashMap<String, String>();
		usbHostItem.put(context.getString(R.string.date), usbHost);
		usbHostItem.put(context.getString(R.string.notice), "USB Host");
		
		HashMap<String, String> usbAccessoryItem=new HashMap<String, String>();
		usbAccessoryItem.put(context.getString(R.string.date), usbAccessory);
		usbAccessoryItem.put(context.getString(R.string.notice), "USB Accessory");
		
		HashMap<String, String> multitouchItem=new HashMap<String, String>();
		multitouchItem.put(context.getString(R.string.date), multitouch);
		multitouchItem.put(context.getString(R.string.notice), "Multitouch");
		
		// Declared as a raw HashMap, but it holds String keys and values like the other rows.
		HashMap removableStorageItem=new HashMap<String, String>();
		removableStorageItem.put(context.getString(R.string.date), removableStorage);
		removableStorageItem.put(context.getString(R.string.notice), "Removable Storage");
		
		HashMap printingItem=new HashMap<String, String>();
		printingItem.put(context.getString(R.string.date), printing);
		printingItem.put(context.getString(R.string.notice), "Printing");

		HashMap fingerprintItem=new HashMap<String, String>();
		fingerprintItem.put(context.getString(R.string.date), fingerprint);
		fingerprintItem.put(context.getString(R.string.notice), "Fingerprint sensor");
		
		HashMap emptyItem=new HashMap<String, String>();
		emptyItem.put(context.getString(R.string.date), "");
		emptyItem.put(context.getString(R.string.notice), "");
		items.add(wifiItem);
		items.add(wifiDirectItem);
		items.add(bluetoothItem);
		items.add(bluetoothLeItem);
		items.add(gpsItem);
		items.add(nfcItem);
		items.add(microphoneItem);
		items.add(cameraFlashItem);
		items.add(usbHostItem);
		items.add(usbAccessoryItem);
		items.add(multitouchItem);
		items.add(removableStorageItem);
		items.add(printingItem);
		items.add(fingerprintItem);
	}
	/**
	 * Creates a new NoticeAdapter2 over the given list and replaces whatever adapter the list had;
	 * context and listView must already be set.
	 */
	public void setFeatureAdapter(ArrayList<HashMap<String, String>> items){		
		adapter=new NoticeAdapter2(context, items);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Keeps a reference to the fragment to reach its resources and context. It stores the dialog
	 * it creates so the OK button's listener can dismiss it.
	 */
	class FeatureItemClickListener implements AdapterView.OnItemClickListener{
		private AlertDialog dialog;
		final SystemFeaturesFragment fragment;
		FeatureItemClickListener(SystemFeaturesFragment fragment){
			this.fragment=fragment;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CharSequence text=null;
			// The label is read back from the tapped row's notice view, not from items, so the
			// resource lookup depends on the exact text shown.
			String title=((TextView)view.findViewById(R.id.notice)).getText().toString();
			// the description is a string resource named after the feature title without whitespace
			int descriptionId=fragment.getResources().getIdentifier(title.replaceAll("\\s",""),"string",fragment.context.getPackageName());
			
			// getIdentifier returns 0 when no string resource has that name; text then stays null
			// and the dialog is built without a description.
			if(descriptionId!=0){
				text=fragment.getResources().getString(descriptionId);
			}
			// The dialog title joins the label and the row's status text, for example "NFC : Not
			// Supported".
			dialog=new AlertDialog.Builder(fragment.context).setTitle(title+" : "+
			((TextView)view.findViewById(R.id.date)).getText().toString())
			.setMessage(text)
			.setPositiveButton("OK", new DismissClickListener(this)).create();
			// Each click replaces the stored dialog reference with the newly created dialog.
			dialog.show();
		}
		class DismissClickListener implements DialogInterface.OnClickListener{

			final FeatureItemClickListener itemClickListener;
			DismissClickListener(FeatureItemClickListener itemClickListener){
				this.itemClickListener=itemClickListener;
			}
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses through the outer listener's field, so it acts on the dialog most
				// recently created by that listener.
				itemClickListener.dialog.dismiss();
			}
			
		}
	}

}
