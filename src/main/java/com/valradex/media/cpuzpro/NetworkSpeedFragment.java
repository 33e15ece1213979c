/*
 * Shows a live list of network facts and transfer speeds. onCreateView builds the rows once into
 * items, hands that same list to a NoticeAdapter, and starts a one-second chain in which
 * SpeedUpdater rebuilds the rows in place and reschedules itself through scheduleRefresh. Speeds
 * are differences of traffic byte counters between ticks, kept in base fields that onCreateView
 * and SpeedUpdater share. The switch starts or stops Netspeed_service and stores its state in
 * default preferences, which onResume reads back; tapping a row opens a dialog that explains it.
 */
package com.valradex.media.cpuzpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;

public class NetworkSpeedFragment extends Fragment {
	ListView listView;
	Switch speedSwitch;
	private NoticeAdapter adapter;
	private Context context;
	/**
	 * downloadBytes and uploadBytes hold the last tick's differences; the total bases hold the
	 * device-wide counters read at the last tick and are used while on Wi-Fi.
	 */
	private long downloadBytes, uploadBytes, totalRxBase, totalTxBase;
	/**
	 * Mobile-only counters from the last tick, used when not on Wi-Fi.
	 */
	long mobileRxBase, mobileTxBase;
	private String connectionState = "Disconnected";
	ArrayList<HashMap<String, String>> items;
	/**
	 * Counts finished SpeedUpdater runs; while it is zero the next run only records bases and
	 * reports zero speeds.
	 */
	int tickCount = 0;
	/**
	 * With one tick per second, 1,000,000 ticks is about 11.5 days of continuous refreshing before
	 * the chain stops.
	 */
	int maxTicks = 1000000;
	private Handler refreshHandler = new Handler();
	/**
	 * Gives at most two fraction digits and drops them when they are zero: 1.5 gives "1.5", 2.0
	 * gives "2", 1.567 gives "1.57".
	 */
	public static String formatDecimal(double value) {
		DecimalFormat decimalFormat = new DecimalFormat("#.##");
		return decimalFormat.format(value);
	}

	/**
	 * Scales by powers of 1024 and picks the largest unit that is not above the value. 1536 gives
	 * 1536/1024 = 1.5, shown as "1.5 KB", while 500 stays "500 byte". Negative counts fall into
	 * the first branch.
	 */
	public static String formatByteCount(long bytes) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		long tb = gb * 1024;
		long pb = tb * 1024;
		long eb = pb * 1024;
		if (bytes < kb)
			return formatDecimal(bytes) + " byte";
		else if (bytes >= kb && bytes < mb)
			return formatDecimal((double) bytes / kb) + " KB";
		else if (bytes >= mb && bytes < gb)
			return formatDecimal((double) bytes / mb) + " MB";
		else if (bytes >= gb && bytes < tb)
			return formatDecimal((double) bytes / gb) + " GB";
		else if (bytes >= tb && bytes < pb)
			return formatDecimal((double) bytes / tb) + " TB";
		else if (bytes >= pb && bytes < eb)
			return formatDecimal((double) bytes / pb) + " Pb";
		else if (bytes >= eb)
			return formatDecimal((double) bytes / eb) + " Eb";
		else return "0";
	}

	/**
	 * Uses the same scaling as formatByteCount with rate units and is fed a one-tick difference:
	 * 204,800 gives 204800/1024, shown as "200 KB/s".
	 */
	public static String formatBytesPerSecond(long bytes) {
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		long tb = gb * 1024;
		long pb = tb * 1024;
		long eb = pb * 1024;
		if (bytes < kb)
			return formatDecimal(bytes) + " B/s";
		else if (bytes >= kb && bytes < mb)
			return formatDecimal((double) bytes / kb) + " KB/s";
		else if (bytes >= mb && bytes < gb)
			return formatDecimal((double) bytes / mb) + " MB/s";
		else if (bytes >= gb && bytes < tb)
			return formatDecimal((double) bytes / gb) + " GB/s";
		else if (bytes >= tb && bytes < pb)
			return formatDecimal((double) bytes / tb) + " TB/s";
		else if (bytes >= pb && bytes < eb)
			return formatDecimal((double) bytes / pb) + " Pb";
		else if (bytes >= eb)
			return formatDecimal((double) bytes / eb) + " Eb";
		else return "0";
	}

	/**
	 * Multiplies by eight first and then scales by 1024. 204,800 bytes gives 1,638,400 bits, and
	 * 1,638,400/1,048,576 = 1.5625, shown as "1.56 Mbps".
	 */
	public static String formatBitsPerSecond(long bytes) {
		long bitsPerSecond = bytes * 8;
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;
		long tb = gb * 1024;
		long pb = tb * 1024;
		long eb = pb * 1024;
		if (bitsPerSecond < kb)
			return formatDecimal(bitsPerSecond) + " bps";
		else if (bitsPerSecond >= kb && bitsPerSecond < mb)
			return formatDecimal((double) bitsPerSecond / kb) + " Kbps";
		else if (bitsPerSecond >= mb && bitsPerSecond < gb)
			return formatDecimal((double) bitsPerSecond / mb) + " Mbps";
		else if (bitsPerSecond >= gb && bitsPerSecond < tb)
			return formatDecimal((double) bitsPerSecond / gb) + " Gbps";
		else if (bitsPerSecond >= tb && bitsPerSecond < pb)
			return formatDecimal((double) bitsPerSecond / tb) + " TB/s";
		else if (bitsPerSecond >= pb && bitsPerSecond < eb)
			return formatDecimal((double) bitsPerSecond / pb) + " Pb";
		else if (bitsPerSecond >= eb)
			return formatDecimal((double) bitsPerSecond / eb) + " Eb";
		else return "0";
	}

	/**
	 * Walks the interfaces and their addresses in enumeration order and returns the first
	 * non-loopback address of the requested family, so with several interfaces the result depends
	 * on that order. It returns an empty string when nothing matches or when any lookup throws.
	 */
	public static String getLocalIpAddress(boolean useIPv4) {
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
				for (InetAddress inetAddress : addrs) {
					if (!inetAddress.isLoopbackAddress()) {
						String sAddr = inetAddress.getHostAddress().toString();
						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						if (useIPv4) {
							if (isIPv4)
								return sAddr;

						} else {
							if (!isIPv4) {
								// strip the IPv6 zone suffix
								int delim = sAddr.indexOf('%');
								// For "fe80::1%wlan0" the index is 7, which gives "fe80::1"; an
								// address without '%' is returned whole.
								return delim < 0 ? sAddr : sAddr.substring(0, delim);

							}

						}

					}

				}

			}

		} catch (Exception ex) {
		}

		return "";
	}

	/**
	 * Builds the first snapshot of rows: connection, type, subtype, a placeholder IP, and zero
	 * download and upload speeds. On Wi-Fi it then adds SSID, BSSID, MAC (only below API 23) and
	 * link speed. The IP and the speeds get real values from the first SpeedUpdater run one second
	 * later.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because the inner listeners and SpeedUpdater all read it, so it must be
		// set before they are created below.
		context = getActivity();
		View rootView = inflater.inflate(R.layout.network_fragment, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		speedSwitch = (Switch) rootView.findViewById(R.id.switch1);
		// A fresh list for each view. The adapter and SpeedUpdater both work on this same
		// instance, so rebuilding it in place updates the list view.
		items = new ArrayList<HashMap<String, String>>();
		speedSwitch.setOnCheckedChangeListener(new ToggleChangeListener(this));
		if (NetworkUtils.isConnected(context)) {
			connectionState = "Connected";
		} else {
			connectionState = "Disconnected";
		}
		// Byte baselines, as SpeedUpdater takes them. A first run reports zero and overwrites them;
		// a view re-created after ticks took place measures its first speed from them.
		mobileTxBase = TrafficStats.getMobileTxBytes();
		mobileRxBase = TrafficStats.getMobileRxBytes();

		HashMap<String, String> connectionRow = new HashMap<String, String>();
		connectionRow.put(context.getString(R.string.date), connectionState);
		connectionRow.put(context.getString(R.string.notice), context.getString(R.string.data_connection));
		HashMap<String, String> typeRow = new HashMap<String, String>();
		typeRow.put(context.getString(R.string.date), NetworkUtils.getNetworkTypeName(context));
		typeRow.put(context.getString(R.string.notice), context.getString(R.string.data_type));


		HashMap<String, String> subtypeRow = new HashMap<String, String>();
		subtypeRow.put(context.getString(R.string.date), NetworkUtils.getNetworkSubtypeName(context));
		subtypeRow.put(context.getString(R.string.notice), context.getString(R.string.network));

		HashMap<String, String> ipRow = new HashMap<String, String>();
		// Placeholder text until the first tick fills in getLocalIpAddress(true).
		ipRow.put(context.getString(R.string.date), context.getString(R.string.demoip));
		ipRow.put(context.getString(R.string.notice), context.getString(R.string.ip_address));

		HashMap<String, String> usageRow = new HashMap<String, String>();
		usageRow.put(context.getString(R.string.date), formatByteCount(TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes()));
		usageRow.put(context.getString(R.string.notice), context.getString(R.string.data_usage));
		items.add(connectionRow);
		items.add(typeRow);
		items.add(subtypeRow);
		items.add(ipRow);

		HashMap<String, String> downloadRow = new HashMap<String, String>();
		// Both speeds start at zero because no difference exists before the first tick.
		downloadRow.put(context.getString(R.string.date), formatBytesPerSecond(0));
		downloadRow.put(context.getString(R.string.notice), context.getString(R.string.download_speed));
		HashMap<String, String> uploadRow = new HashMap<String, String>();
		uploadRow.put(context.getString(R.string.date), formatBytesPerSecond(0));
		uploadRow.put(context.getString(R.string.notice), context.getString(R.string.upload_speed));
		items.add(downloadRow);
		items.add(uploadRow);
		if (NetworkUtils.isWifi(context)) {
			WifiManager manager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
			WifiInfo info = manager.getConnectionInfo();
			String address = info.getMacAddress();
			String ssid = info.getSSID();
			String bssid = info.getBSSID();
			int speed = info.getLinkSpeed();

			HashMap<String, String> ssidRow = new HashMap<String, String>();
			ssidRow.put(context.getString(R.string.date), ssid);
			ssidRow.put(context.getString(R.string.notice), context.getString(R.string.ssid));
			HashMap<String, String> bssidRow = new HashMap<String, String>();
			bssidRow.put(context.getString(R.string.date), bssid);
			bssidRow.put(context.getString(R.string.notice), context.getString(R.string.bssid));
			HashMap<String, String> macRow = new HashMap<String, String>();
			macRow.put(context.getString(R.string.date), address);
			macRow.put(context.getString(R.string.notice), context.getString(R.string.mac_address));
			HashMap<String, String> linkSpeedRow = new HashMap<String, String>();
			linkSpeedRow.put(context.getString(R.string.date), String.valueOf(speed) + context.getString(R.string.mbps));
			linkSpeedRow.put(context.getString(R.string.notice), context.getString(R.string.link_speed));
			items.add(ssidRow);
			items.add(bssidRow);
			// On API 23 and up the MAC row is left out, so the Wi-Fi block has three rows instead
			// of four.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				items.add(macRow);
			}
			items.add(linkSpeedRow);
		}
		// The adapter keeps this items reference, which SpeedUpdater later clears and refills.
		adapter = new NoticeAdapter(context, items);
		listView.clearChoices();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this));
		// Starts the refresh chain; the first tick runs one second from now.
		scheduleRefresh();
		return rootView;
	}

	/**
	 * Posts one SpeedUpdater after 1000 ms, and each run calls this again, so the chain ends after
	 * maxTicks runs or when onDestroyView empties refreshHandler. Each onCreateView starts another
	 * chain sharing tickCount.
	 */
	public void scheduleRefresh() {
		if (tickCount < maxTicks) {
			refreshHandler.postDelayed(new SpeedUpdater(this), 1 * 1000);
		}
	}

	/**
	 * Removing every pending callback and message on refreshHandler ends the refresh chain, so no
	 * queued SpeedUpdater goes on rebuilding rows for a view that no longer exists.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		refreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Restores the switch from the stored speedmeter flag. setChecked calls ToggleChangeListener
	 * only when the state actually changes, and the listener then starts or stops the service and
	 * writes the flag again.
	 */
	@Override
	public void onResume() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		boolean speedMeterOn = pref.getBoolean(context.getString(R.string.speedmeter), false);
		if (speedMeterOn)
			speedSwitch.setChecked(true);
		else
			speedSwitch.setChecked(false);
		super.onResume();
	}

	/**
	 * Opens an explanation dialog for a tapped row and keeps that dialog so the OK button can
	 * dismiss it.
	 */
	class ItemClickHandler implements ListView.OnItemClickListener {
		private AlertDialog dialog;
		final NetworkSpeedFragment fragment;

		ItemClickHandler(NetworkSpeedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			// The last row is ignored, as are rows whose label text is empty.
			if (parent.getCount() - 1 == position) {
			} else {
				String sNotice = ((TextView) view.findViewById(R.id.notice)).getText().toString();
				if (sNotice.equals("")) {
				} else {
					// the dialog message is the string resource named after the row label without whitespace
					String stringText = null;
					int resID = fragment.getResources().getIdentifier(sNotice.replaceAll("\\s", ""), "string", context.getPackageName());
					// getIdentifier returns 0 when no such resource exists; the message then stays
					// null and the dialog shows only its title and button.
					if (resID != 0) {
						stringText = fragment.getResources().getString(resID);
					}

					// The title is the label, then " : ", then the row's current value text.
					dialog = new AlertDialog.Builder(context).
							setTitle(sNotice + " : " + ((TextView) view.findViewById(R.id.date)).getText().toString()).
							setMessage(stringText).setPositiveButton("OK", new DismissClickListener(this)).create();
					dialog.show();
				}

			}

		}

		/**
		 * Dismisses the dialog stored on the owning ItemClickHandler, which is the one most
		 * recently shown.
		 */
		class DismissClickListener implements DialogInterface.OnClickListener {
			final ItemClickHandler parent;

			DismissClickListener(ItemClickHandler parent) {
				this.parent = parent;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				parent.dialog.dismiss();
			}
		}

	}

	/**
	 * Checking the switch warns with a toast when there is no connection but still starts
	 * Netspeed_service. Both directions save the flag with commit, so a later onResume reads the
	 * new value.
	 */
	class ToggleChangeListener implements Switch.OnCheckedChangeListener {
		final NetworkSpeedFragment fragment;

		ToggleChangeListener(NetworkSpeedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				if (!NetworkUtils.isConnected(context)) {
					Toast.makeText(context, context.getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
				}
				context.startService(new Intent(context, Netspeed_service.class));
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean(context.getString(R.string.speedmeter), true);
				editor.commit();
			} else {
				context.stopService(new Intent(context, Netspeed_service.class));
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putBoolean(context.getString(R.string.speedmeter), false);
				editor.commit();
			}
		}
	}

	/**
	 * One refresh tick. It turns counter differences into speeds, stores new bases, rebuilds every
	 * row into the shared items list, notifies the adapter, increments tickCount and schedules the
	 * next tick. Ticks are 1000 ms apart, so a difference approximates bytes per second: total Rx
	 * going from 5,000,000 to 5,204,800 gives 204,800, shown as 200 KB/s.
	 */
	class SpeedUpdater implements Runnable {
		final NetworkSpeedFragment fragment;

		SpeedUpdater(NetworkSpeedFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			// the first tick only records the counters
			if (fragment.tickCount <= 0) {
				fragment.downloadBytes = 0;
				fragment.uploadBytes = 0;
			} else {
				// On Wi-Fi the device-wide totals are used, otherwise the mobile-only counters.
				// Both base pairs are refreshed on every tick, so a change of network type between
				// ticks still compares against the previous tick.
				if (NetworkUtils.isWifi(context)) {
					fragment.downloadBytes = TrafficStats.getTotalRxBytes() - fragment.totalRxBase;
					fragment.uploadBytes = TrafficStats.getTotalTxBytes() - fragment.totalTxBase;
				} else {
					fragment.downloadBytes = TrafficStats.getMobileRxBytes() - fragment.mobileRxBase;
					fragment.uploadBytes = TrafficStats.getMobileTxBytes() - fragment.mobileTxBase;
				}
			}

			// Bases are read after the differences so the next tick measures from this moment.
			fragment.totalRxBase = TrafficStats.getTotalRxBytes();
			fragment.totalTxBase = TrafficStats.getTotalTxBytes();
			fragment.mobileRxBase = TrafficStats.getMobileRxBytes();
			fragment.mobileTxBase = TrafficStats.getMobileTxBytes();
			if (NetworkUtils.isConnected(context)) {
				fragment.connectionState = "Connected";
			} else {
				fragment.connectionState = "Disconnected";
			}
			HashMap<String, String> connectionRow = new HashMap<String, String>();
			connectionRow.put(context.getString(R.string.date), fragment.connectionState);
			connectionRow.put(context.getString(R.string.notice), context.getString(R.string.data_connection));
			HashMap<String, String> typeRow = new HashMap<String, String>();
			typeRow.put(context.getString(R.string.date), NetworkUtils.getNetworkTypeName(context));
			typeRow.put(context.getString(R.string.notice), context.getString(R.string.data_type));

			HashMap<String, String> subtypeRow = new HashMap<String, String>();
			subtypeRow.put(context.getString(R.string.date), NetworkUtils.getNetworkSubtypeName(context));
			subtypeRow.put(context.getString(R.string.notice), context.getString(R.string.network));

			HashMap<String, String> ipRow = new HashMap<String, String>();
			ipRow.put(context.getString(R.string.date), getLocalIpAddress(true));
			ipRow.put(context.getString(R.string.notice), context.getString(R.string.ip_address));
			// The list is cleared and refilled in place rather than replaced, because the adapter
			// holds this same list.
			fragment.items.clear();
			fragment.items.add(connectionRow);
			fragment.items.add(typeRow);
			fragment.items.add(subtypeRow);
			fragment.items.add(ipRow);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// The notificationswitch flag selects bit rates through formatBitsPerSecond instead of
			// byte rates.
			boolean bitsOn = pref.getBoolean(context.getString(R.string.notificationswitch), false);
			if (bitsOn) {
				HashMap<String, String> downloadRow = new HashMap<String, String>();
				downloadRow.put(context.getString(R.string.date), formatBitsPerSecond(fragment.downloadBytes));
				downloadRow.put(context.getString(R.string.notice), context.getString(R.string.download_speed));
				HashMap<String, String> uploadRow = new HashMap<String, String>();
				uploadRow.put(context.getString(R.string.date), formatBitsPerSecond(fragment.uploadBytes));
				uploadRow.put(context.getString(R.string.notice), context.getString(R.string.upload_speed));
				items.add(downloadRow);
				items.add(uploadRow);
			} else {
				HashMap<String, String> downloadRow = new HashMap<String, String>();
				downloadRow.put(context.getString(R.string.date), formatBytesPerSecond(fragment.downloadBytes));
				downloadRow.put(context.getString(R.string.notice), context.getString(R.string.download_speed));
				HashMap<String, String> uploadRow = new HashMap<String, String>();
				uploadRow.put(context.getString(R.string.date), formatBytesPerSecond(fragment.uploadBytes));
				uploadRow.put(context.getString(R.string.notice), context.getString(R.string.upload_speed));
				items.add(downloadRow);
				items.add(uploadRow);
			}

			if (NetworkUtils.isWifi(context)) {
				WifiManager manager = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
				WifiInfo info = manager.getConnectionInfo();
				String address = info.getMacAddress();
				String ssid = info.getSSID();
				String bssid = info.getBSSID();
				int speed = info.getLinkSpeed();

				HashMap<String, String> ssidRow = new HashMap<String, String>();
				ssidRow.put(context.getString(R.string.date), ssid);
				ssidRow.put(context.getString(R.string.notice), context.getString(R.string.ssid));
				HashMap<String, String> bssidRow = new HashMap<String, String>();
				bssidRow.put(context.getString(R.string.date), bssid);
				bssidRow.put(context.getString(R.string.notice), context.getString(R.string.bssid));
				HashMap<String, String> macRow = new HashMap<String, String>();
				macRow.put(context.getString(R.string.date), address);
				macRow.put(context.getString(R.string.notice), context.getString(R.string.mac_address));
				HashMap<String, String> linkSpeedRow = new HashMap<String, String>();
				linkSpeedRow.put(context.getString(R.string.date), String.valueOf(speed) + context.getString(R.string.mbps));
				linkSpeedRow.put(context.getString(R.string.notice), context.getString(R.string.link_speed));

				items.add(ssidRow);
				items.add(bssidRow);
				// Same rule as in onCreateView: no MAC row from API 23 on.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					items.add(macRow);
				}
				items.add(linkSpeedRow);
			}

			// Notify once all rows are complete. tickCount is raised before scheduleRefresh, so
			// its maxTicks check already counts this tick.
			fragment.adapter.notifyDataSetChanged();
			fragment.tickCount++;
			fragment.scheduleRefresh();
		}
	}
}
