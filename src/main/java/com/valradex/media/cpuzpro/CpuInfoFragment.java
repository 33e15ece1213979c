/*
 * Builds a CPU and system information screen: onCreateView reads /proc, /sys, Build fields, the
 * runtime, string resources and saved preferences, and turns each fact into a map in items whose
 * R.string.notice key holds the label and R.string.date key holds the value. It then inserts one
 * row per core and starts a handler chain in which CoreRefresher, every 500 ms, rebuilds those
 * core frequency rows and the load average row and once appends GPU rows taken from preferences.
 * The row layout in items, the static coreCount and coreRowOffset are shared by onCreateView and
 * the refresher, so both must agree on where core rows sit. Tapping a row shows a dialog whose
 * message is a string resource named after the row label. It also saves a SoC and clock summary to
 * preferences under "cpua".
 */
package com.valradex.media.cpuzpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CpuInfoFragment extends Fragment {

	private FragmentActivity		activity;

	private NoticeAdapter2			adapter;
	private ArrayList<String>		labels;
	private ArrayList<HashMap<String, String>>	items;
	private ListView				listView;
	private SharedPreferences		prefs;
	/**
	 * Resolved in onCreateView from a device-specific string resource, else from the f_cpu
	 * preference; stays empty when neither has a value.
	 */
	private String					cpuModel		= "";
	/**
	 * Set once the GPU rows are appended so later refreshes do not append them again.
	 */
	protected boolean				vendorAdded	= false;
	private int						refreshCount	= 0;
	/**
	 * Static, so every instance and the inner classes read the same count; onCreateView sets it
	 * before any core rows are built.
	 */
	public static int				coreCount;
	/**
	 * Upper bound on refreshCount; scheduleRefresh posts nothing more once it is reached.
	 */
	private int						maxRefreshes	= 1000000;
	/**
	 * Index of the first core row, just after the header, model, cores and clock speed rows
	 * (indexes 0 to 3).
	 */
	private int						coreRowOffset	= 4;
	/**
	 * Carries the refresh chain; onDestroyView clears it.
	 */
	private Handler					refreshHandler	= new Handler();

	private String readCpuInfo() {
		// Returns the whole file, one '\n' per line, or an empty string when the file is absent or
		// reading fails.
		StringBuffer output = new StringBuffer();
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader reader = null;
				String line = null;
				reader = new BufferedReader(new FileReader(new File("/proc/cpuinfo")));
				while ((line = reader.readLine()) != null) {
					output.append(line + '\n');
				}
				reader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return output.toString();
	}

	private String readKernelVersion() {
		StringBuffer output = new StringBuffer();
		if (new File("/proc/cpuinfo").exists()) {
			try {
				BufferedReader reader = null;
				String line = null;
				// Collects every line of /proc/version, each followed by '\n', for the kernel
				// version row.
				reader = new BufferedReader(new FileReader(new File("/proc/version")));
				while ((line = reader.readLine()) != null) {
					output.append(line + '\n');
				}
				reader.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return output.toString();
	}

	private String readLoadAverage() {
		RandomAccessFile reader = null;
		String load = null;
		try {
			// The first line holds at least the 1, 5 and 15 minute averages separated by spaces,
			// e.g. "0.52 0.58 0.59 1/389 12345" gives "0.52   last 1 min", then 5 and 15 min
			// lines.
			reader = new RandomAccessFile("/proc/loadavg", "r");
			load = reader.readLine();
			String[] parts = load.split(" +");
			return parts[0] + "   last 1 min" + '\n' + parts[1] + "   last 5 min" + '\n' + parts[2]
				+ "   last 15 min";
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// Only reached after an IOException, returning null or the raw first line if it was
		// already read.
		return load;
	}

	public static String formatDouble(double input) {
		// At most two decimals and no trailing zeros: 1.5 gives "1.5", 2.0 gives "2".
		DecimalFormat format = new DecimalFormat("#.##");
		return format.format(input);
	}

	/**
	 * Picks the largest binary unit not above the value, e.g. 1536 gives 1536 / 1024 = "1.5 KB"
	 * and 268435456 gives "256 MB"; negative values land in the byte branch.
	 */
	public static String formatBytes(long bytes) {
		long kb = 1024L;
		long mb = kb * 1024L;
		long gb = mb * 1024L;
		long tb = gb * 1024L;
		long pb = tb * 1024L;
		long eb = pb * 1024L;

		String output = "???";
		if (bytes < kb) {
			output = formatDouble(bytes) + " byte";
		} else if (bytes >= kb && bytes < mb) {
			output = formatDouble((double) bytes / kb) + " KB";
		} else if (bytes >= mb && bytes < gb) {
			output = formatDouble((double) bytes / mb) + " MB";
		} else if (bytes >= gb && bytes < tb) {
			output = formatDouble((double) bytes / gb) + " GB";
		} else if (bytes >= tb && bytes < pb) {
			output = formatDouble((double) bytes / tb) + " TB";
		} else if (bytes >= pb && bytes < eb) {
			output = formatDouble((double) bytes / pb) + " PB";
		} else if (bytes >= eb) {
			output = formatDouble((double) bytes / eb) + " EB";
		}

		return output;

	}

	public static String formatDecimal(double input) {
		DecimalFormat format = new DecimalFormat("#.##");
		return format.format(input);
	}

	/**
	 * Reads the core's current frequency file; the last line that parses as an int wins, and a
	 * missing or unreadable file yields 0.
	 */
	public static int readCoreFrequency(int core) {
		BufferedReader reader = null;
		String line = null;
		int output = 0;
		String path = coreFreqPath(core);
		if (new File(path).exists()) {
			try {
				reader = new BufferedReader(new FileReader(new File(path)));
				while ((line = reader.readLine()) != null) {
					try {
						output = Integer.parseInt(line);
					} catch (NumberFormatException nfe) {
					}
				}
				reader.close();
			} catch (IOException ex) {
			}
		}
		return output;
	}

	public static String readGovernor(int core) {
		BufferedReader reader = null;
		String line = null;
		// Stays "Unknown" when the file is absent or unreadable; otherwise the last line read is
		// returned.
		String output = "Unknown";
		// The path is fixed to cpu0; the core argument is not used to build it.
		String path = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor";
		if (new File(path).exists()) {
			try {
				reader = new BufferedReader(new FileReader(new File(path)));
				while ((line = reader.readLine()) != null) {
					output = line;
				}
				reader.close();
			} catch (IOException ex) {
			}
		}
		return output;
	}

	// The frequency is given in kHz
	public static String formatFrequency(int frequency) {
		// Input is in kHz: 800 gives "800.0 KHz", 1500 gives "1.5 MHz", 1800000 gives "1.8 GHz";
		// inputs of 1000000000 or more match no branch and return the initial "1".
		double kHz = frequency;
		String output = "1";
		if (kHz < 1000) {
			output = String.valueOf(kHz) + " KHz";
		} else if (kHz >= 1000 && kHz < 1000000) {
			output = String.valueOf(kHz / 1000.0) + " MHz";
		} else if (kHz >= 1000000 && kHz < 1000000000) {
			output = formatDecimal(kHz / 1000000.0) + " GHz";
		}
		return output;
	}

	/**
	 * Index 27 is right after ".../cpu/cpu", so core 2 gives
	 * "/sys/devices/system/cpu/cpu2/cpufreq/scaling_cur_freq".
	 */
	private static String coreFreqPath(int core) {
		StringBuilder sb =
			new StringBuilder("/sys/devices/system/cpu/cpu/cpufreq/scaling_cur_freq");
		sb.insert(27, core);
		return sb.toString();
	}

	public String detectSoc() {
		int res = 0;
		String resName = "";
		String cpuHere = "";
		// Matches the CPU name from /proc/cpuinfo against the string_array_soc entries and returns
		// the first entry contained in it, compared case-insensitively.
		String[] socs = getResources().getStringArray(R.array.string_array_soc);
		int count = socs.length;
		// Removes whitespace, then '#', '$', '*', '.', then square brackets, so "[Foo] 1.2 GHz"
		// becomes "Foo12GHz" before matching.
		cpuHere = extractCpuName(readCpuInfo()).replaceAll("\\s", "");
		cpuHere = cpuHere.replaceAll("[#$*.]", "");
		cpuHere = cpuHere.replaceAll("\\[|\\]", "");
		if (cpuHere != null) {
			for (int i = 0; i < count; i++) {
				if (cpuHere.toLowerCase().contains(socs[i].toLowerCase())) {
					resName = socs[i];
					return resName;
				}
			}
		}
		// Only reached when no array entry matched.
		res = getResources().getIdentifier(resName, "string", activity.getPackageName());
		if (res != 0)
			resName = getResources().getString(res);
		else
			resName = "";
		return resName;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View originalView = inflater.inflate(R.layout.soc_fragment, container, false);
		listView = (ListView) originalView.findViewById(R.id.listView1);
		items = new ArrayList<HashMap<String, String>>();
		labels = new ArrayList<String>();
		activity = getActivity();

		// Core count from the runtime is replaced by the saved f_cores value when present.
		prefs = activity.getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
		coreCount = Runtime.getRuntime().availableProcessors();
		if (prefs.contains(getString(R.string.f_cores))) {
			coreCount = (int) prefs.getLong(getString(R.string.f_cores), coreCount);
		}

		String memString = formatBytes(Runtime.getRuntime().maxMemory());

		// Looks up a per-device CPU name resource: manufacturer "Acme" and model "X-1 Pro" give
		// "acme_x1pro_cpu" after dropping whitespace and hyphens and lowercasing.
		String cpu = Build.MANUFACTURER + "_" + Build.MODEL + "_" + "cpu";
		cpu = cpu.replaceAll("\\s", "");
		cpu = cpu.replaceAll("-", "");
		cpu = cpu.toLowerCase();
		int res = 0;
		cpuModel = "";
		res = getResources().getIdentifier(cpu, "string", activity.getPackageName());
		if (res != 0) {
			cpuModel = getResources().getString(res);
			
		} else {
			cpuModel = "";
		}

		if (cpuModel.equalsIgnoreCase("")) {
			cpuModel = prefs.getString(getString(R.string.f_cpu), "");
			
		}

		String clockSpeed = "";
		extractCpuName(readCpuInfo());

		String socHere = detectSoc();

		// With a known SoC the clock speed comes from its "cls" resource and the display name from
		// a resource named after the SoC, if one exists.
		if (socHere != "") {
			// look up the clock speed stored for this SoC
			clockSpeed = lookupClockSpeed(socHere);

			res = getResources().getIdentifier(socHere, "string", activity.getPackageName());
			if (res != 0) {
				socHere = getResources().getString(res);
			}
		} else {

			// Without a SoC match, uses the parsed CPU name and core 0's min to max range, e.g.
			// 300000 and 1800000 kHz give "300.0 MHz - 1.8 GHz".
			socHere = extractCpuName(readCpuInfo());
			clockSpeed =
				formatFrequency(readMinFreq("0")) + " - "
					+ formatFrequency(readMaxFreq("0"));

		}

		// The summary is saved before the f_clock_speed override below, so "cpua" keeps the
		// computed clock speed, not the saved one.
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cpua", socHere + "  " + activity.getString(R.string._clock_speed) + " : " + clockSpeed);
		editor.commit();
		if (prefs.contains(getString(R.string.f_clock_speed))) {
			clockSpeed = prefs.getString(getString(R.string.f_clock_speed), clockSpeed);
		}

		// Each row map pairs a label under R.string.notice with a value under R.string.date; the
		// header row has an empty value.
		HashMap<String, String> cpuHeaderLine = new HashMap<String, String>();
		cpuHeaderLine.put(activity.getString(R.string.date), "");
		cpuHeaderLine.put(activity.getString(R.string.notice), activity.getString(R.string._cpu));

		HashMap<String, String> socLine = new HashMap<String, String>();
		socLine.put(activity.getString(R.string.date), socHere);
		socLine.put(activity.getString(R.string.notice), activity.getString(R.string._cpu_model));

		HashMap<String, String> cpuModelLine = new HashMap<String, String>();
		cpuModelLine.put(activity.getString(R.string.date), cpuModel);
		cpuModelLine.put(activity.getString(R.string.notice), activity.getString(R.string._cpu_model));

		HashMap<String, String> coreLine = new HashMap<String, String>();
		coreLine.put(activity.getString(R.string.date), String.valueOf(coreCount));
		coreLine.put(activity.getString(R.string.notice), activity.getString(R.string._cores));

		HashMap<String, String> clockSpeedLine = new HashMap<String, String>();
		clockSpeedLine.put(activity.getString(R.string.date), clockSpeed);
		clockSpeedLine.put(activity.getString(R.string.notice), activity.getString(R.string._clock_speed));

		HashMap<String, String> maxHeapLine = new HashMap<String, String>();
		maxHeapLine.put(activity.getString(R.string.date), memString);
		maxHeapLine.put(activity.getString(R.string.notice), activity.getString(R.string._java_heap));

		HashMap<String, String> bootLoaderLine = new HashMap<String, String>();
		bootLoaderLine.put(activity.getString(R.string.date), Build.BOOTLOADER);
		bootLoaderLine.put(activity.getString(R.string.notice), activity.getString(R.string._bootloader));

		HashMap<String, String> abiLine = new HashMap<String, String>();
		abiLine.put(activity.getString(R.string.date), joinAbis(Build.SUPPORTED_ABIS));
		abiLine.put(activity.getString(R.string.notice), activity.getString(R.string._instruction_set));

		HashMap<String, String> buildLine = new HashMap<String, String>();
		buildLine.put(activity.getString(R.string.date), Build.DISPLAY);
		buildLine.put(activity.getString(R.string.notice), activity.getString(R.string._id));

		HashMap<String, String> hostLine = new HashMap<String, String>();
		hostLine.put(activity.getString(R.string.date), Build.HOST);
		hostLine.put(activity.getString(R.string.notice), activity.getString(R.string._host));

		HashMap<String, String> governorLine = new HashMap<String, String>();
		governorLine.put(activity.getString(R.string.date), readGovernor(0));
		governorLine.put(activity.getString(R.string.notice), activity.getString(R.string._cpu_governor));

		HashMap<String, String> radioLine = new HashMap<String, String>();
		radioLine.put(activity.getString(R.string.date), Build.getRadioVersion());
		radioLine.put(activity.getString(R.string.notice), activity.getString(R.string._baseband_version));

		HashMap<String, String> kernelVersionLine = new HashMap<String, String>();
		kernelVersionLine.put(activity.getString(R.string.date), readKernelVersion());
		kernelVersionLine.put(activity.getString(R.string.notice), activity.getString(R.string._kernel_version));

		items.add(cpuHeaderLine);
		// Only one of the model rows is shown: the resource or preference model when known, else
		// the detected SoC name.
		if (cpuModel != "")
			items.add(cpuModelLine);
		else
			items.add(socLine);

		items.add(coreLine);
		items.add(clockSpeedLine);
		// Added after the clock speed row, so it starts at index 4 and is pushed to 4 + coreCount
		// once the core rows are inserted below.
		HashMap<String, String> loadAverageLine = new HashMap<String, String>();
		loadAverageLine.put(activity.getString(R.string.date), readLoadAverage());
		loadAverageLine.put(activity.getString(R.string.notice), activity.getString(R.string._load_average));
		items.add(loadAverageLine);
		items.add(abiLine);
		items.add(governorLine);
		items.add(maxHeapLine);
		items.add(buildLine);
		items.add(hostLine);
		items.add(bootLoaderLine);
		items.add(radioLine);
		items.add(kernelVersionLine);

		// The adapter is set before the core rows are inserted; the refresher's
		// notifyDataSetChanged call later updates the list.
		setAdapterData(items);

		listView.setOnItemClickListener(new ItemClickListener(this));

		// Core rows start as "Idle" at indexes 4 to 3 + coreCount, between the clock speed and
		// load average rows; CoreRefresher relies on this layout.
		for (int core = 0; core < coreCount; core++) {
			HashMap<String, String> coreSignal = new HashMap<String, String>();
			coreSignal.put(activity.getString(R.string.date), "Idle");
			coreSignal.put(activity.getString(R.string.notice), "   Core " + String.valueOf(core + 1));
			items.add(coreRowOffset + core, coreSignal);

		}
		scheduleRefresh();
		return originalView;

	}

	public String joinAbis(final String[] abis) {
		// Returns "Unknown" for null or empty input; otherwise each ABI is followed by a space, so
		// {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a armeabi-v7a ".
		if (abis == null || abis.length <= 0) {
			return "Unknown";
		}

		final StringBuilder abiBuilder = new StringBuilder();
		for (String abi : abis) {
			abiBuilder.append(abi + " ");
		}

		return abiBuilder.toString();
	}

	public void scheduleRefresh() {
		if (refreshCount < maxRefreshes) {
			// Each refresh posts the next one 500 ms later on refreshHandler, which onDestroyView
			// empties. At 1,000,000 runs this chain lasts about 500,000 s, roughly 5.8 days.
			refreshHandler.postDelayed(new CoreRefresher(this), 500);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The chain fills this view's list; onCreateView starts a new one.
		refreshHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * One refresh step: rebuilds core and load rows in place, then schedules the next step.
	 */
	class CoreRefresher implements Runnable {
		final CpuInfoFragment fragment;

		CoreRefresher(CpuInfoFragment f) {
			fragment = f;
		}

		@Override
		public void run() {
			// Replace the per-core rows and the load average row that follows them
			fragment.items.remove(fragment.coreRowOffset + coreCount);
			for (int core = 0; core < coreCount; core++) {
				fragment.items.remove(fragment.coreRowOffset);
			}

			for (int core = 0; core < coreCount; core++) {
				HashMap<String, String> coreSignal = new HashMap<String, String>();
				// Each value is that core's current frequency, shown as "0.0 KHz" when the file
				// cannot be read.
				coreSignal.put(activity.getString(R.string.date), formatFrequency(readCoreFrequency(core)));
				coreSignal.put(activity.getString(R.string.notice), "   Core " + String.valueOf(core + 1));
				fragment.items.add(fragment.coreRowOffset + core, coreSignal);

			}

			HashMap<String, String> loadAverageLine = new HashMap<String, String>();
			loadAverageLine.put(activity.getString(R.string.date), readLoadAverage());
			loadAverageLine.put(activity.getString(R.string.notice), activity.getString(R.string._load_average));
			fragment.items.add(fragment.coreRowOffset + coreCount, loadAverageLine);

			// GPU rows appear only once the _small_vendor preference exists, and are appended at
			// the end of the list after a blank spacer row.
			if (!fragment.vendorAdded && fragment.prefs.contains(activity.getString(R.string._small_vendor))) {
				HashMap<String, String> spacerLine = new HashMap<String, String>();
				spacerLine.put(activity.getString(R.string.date), "");
				spacerLine.put(activity.getString(R.string.notice), "");
				fragment.items.add(spacerLine);

				HashMap<String, String> gpuHeaderLine = new HashMap<String, String>();
				gpuHeaderLine.put(activity.getString(R.string.date), "");
				gpuHeaderLine.put(activity.getString(R.string.notice), activity.getString(R.string._gpu));
				fragment.items.add(gpuHeaderLine);

				HashMap<String, String> vendor = new HashMap<String, String>();
				vendor.put(activity.getString(R.string.date), prefs.getString(activity.getString(R.string._small_vendor), null));
				vendor.put(activity.getString(R.string.notice), activity.getString(R.string._vendor));
				HashMap<String, String> renderer = new HashMap<String, String>();
				renderer.put(activity.getString(R.string.date), prefs.getString(activity.getString(R.string._small_renderer), null));
				renderer.put(activity.getString(R.string.notice), activity.getString(R.string._renderer));
				fragment.items.add(vendor);
				fragment.items.add(renderer);
				fragment.vendorAdded = true;
			}

			fragment.adapter.notifyDataSetChanged();
			// Counting here lets scheduleRefresh stop the chain after maxRefreshes runs.
			refreshCount++;
			scheduleRefresh();
		}
	}

	public void setAdapterData(ArrayList<HashMap<String, String>> cpuItems) {
		// A new adapter replaces any previous one on each call.
		adapter = new NoticeAdapter2(activity, cpuItems);
		listView.setAdapter(adapter);
	}

	public int readMaxFreq(String core) {
		int freq = 0;
		try {
			// Any exception from the reader leaves the result at 0, which formatFrequency shows as
			// "0.0 KHz".
			freq = CpuFreqReader.maxFrequency(core);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return freq;
	}

	public int readMinFreq(String core) {
		int freq = 0;
		try {
			freq = CpuFreqReader.minFrequency(core);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return freq;
	}

	public String extractCpuName(String cpu) {
		String output = "";
		// Tries four /proc/cpuinfo field markers in order and uses the first found; the text after
		// ": " up to the next newline is the value, so "<marker>\t: ABC\n" yields "ABC".
		if (cpu.contains(activity.getString(R.string._cpuhardware))) {
			output = cpu.substring(cpu.indexOf(activity.getString(R.string._cpuhardware)));
			String clockHere = formatFrequency(readMaxFreq("0"));
			String modelHere = "";
			int first = output.indexOf("\n");
			if (first > 0) {
				modelHere = output.substring(output.indexOf(":") + 2, output.indexOf("\n"));
			} else {
				// With no newline after the marker, the value keeps the colon, since no offset is
				// added here.
				modelHere = output.substring(output.indexOf(":"));
			}
			// For the two hardware markers the result is "<core type> <core 0 max clock> <value>";
			// the model name markers return the value alone.
			String coreType = coreTypeName(coreCount);
			output = coreType + " " + clockHere + " " + modelHere;
		} else if (cpu.contains(activity.getString(R.string._cpu_small_hardware))) {
			output = cpu.substring(cpu.indexOf(activity.getString(R.string._cpu_small_hardware)));
			String clockHere = formatFrequency(readMaxFreq("0"));
			String modelHere = "";
			int first = output.indexOf("\n");
			if (first > 0) {
				modelHere = output.substring(output.indexOf(":") + 2, output.indexOf("\n"));
			} else {
				modelHere = output.substring(output.indexOf(":"));
			}
			String coreType = coreTypeName(coreCount);
			output = coreType + " " + clockHere + " " + modelHere;
		}

		else if (cpu.contains(activity.getString(R.string._cpu_model_name))) {
			output = cpu.substring(cpu.indexOf(activity.getString(R.string._cpu_model_name)));

			int first = output.indexOf("\n");
			if (first > 0) {
				output = output.substring(output.indexOf(":") + 2, output.indexOf("\n"));
			} else {
				output = output.substring(output.indexOf(":") + 2);
			}
		} else if (cpu.contains(activity.getString(R.string._cpu_small_model_name))) {
			output = cpu.substring(cpu.indexOf(activity.getString(R.string._cpu_small_model_name)));

			int first = output.indexOf("\n");
			if (first > 0) {
				output = output.substring(output.indexOf(":") + 2, output.indexOf("\n"));
			} else {
				output = output.substring(output.indexOf(":") + 2);
			}
		}
		// Empty when none of the four markers appears, including when the cpuinfo text is empty.
		return output;
	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		private AlertDialog	dialog;
		final CpuInfoFragment	fragment;

		ItemClickListener(CpuInfoFragment f) {
			fragment = f;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows with an empty label, such as the spacer row, open no dialog.
			String label = ((TextView) view.findViewById(R.id.notice)).getText().toString();
			CharSequence content = "";
			if (label.equals(""))
				return;

			// The label with whitespace removed names the help string, e.g. "Cpu Governor" looks
			// up "CpuGovernor"; the message stays empty if no such resource exists.
			String resourceName = label.replaceAll("\\s", "");
			int res = fragment.getResources().getIdentifier(resourceName, "string", activity.getPackageName());
			if (res != 0) {
				content = fragment.getResources().getString(res);
			}

			// The title joins the tapped row's label and value as "label : value".
			dialog =
				new AlertDialog.Builder(activity).setTitle(label + " : " + ((TextView) view.findViewById(R.id.date)).getText().toString())
					.setMessage(content).setPositiveButton("OK", new DialogDismissListener(this)).create();
			dialog.show();
		}

		/**
		 * Closes the dialog stored by the enclosing listener when OK is pressed.
		 */
		class DialogDismissListener implements android.content.DialogInterface.OnClickListener {
			final ItemClickListener itemClickListener;

			DialogDismissListener(ItemClickListener listener) {
				itemClickListener = listener;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				itemClickListener.dialog.dismiss();
			}
		}
	}

	public String lookupClockSpeed(String cpu) {
		String output = "";

		// Reads a string resource named after the SoC plus "cls", e.g. "foo" looks up "foocls",
		// and returns an empty string if none exists.
		int res = getResources().getIdentifier(cpu + "cls", "string", activity.getPackageName());
		if (res != 0) {
			output = getResources().getString(res);

		} else {
			output = "";

		}
		return output;
	}

	public String coreTypeName(int coreCount) {
		// Counts 1, 2, 3, 4, 6, 8 and 10 get a specific name; any other count, such as 5 or 12,
		// keeps the generic _core string.
		String coreType = activity.getString(R.string._core);
		if (coreCount == 1)
			coreType = activity.getString(R.string._single_core);
		if (coreCount == 2)
			coreType = activity.getString(R.string._dual_core);
		if (coreCount == 3)
			coreType = activity.getString(R.string._three_core);
		if (coreCount == 4)
			coreType = activity.getString(R.string._quad_core);
		if (coreCount == 6)
			coreType = activity.getString(R.string._hexa_core);
		if (coreCount == 8)
			coreType = activity.getString(R.string._octa_core);
		if (coreCount == 10)
			coreType = activity.getString(R.string._deca_core);
		return coreType;
	}

}
