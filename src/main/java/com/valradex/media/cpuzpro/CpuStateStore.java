/*
 * Each refresh builds a new list of frequency and duration entries, then publishes it with its sum
 * through two volatile fields that the getters read. Until refresh first runs, getEntries returns
 * an empty list and getTotalTime returns 0. The total includes the Deep Sleep entry, so each
 * entry's duration divided by the total is its share of time since boot.
 */
package com.valradex.media.cpuzpro;

import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The time the CPU spent at each frequency since boot, from cpu0's time_in_state, plus the time
 * spent in deep sleep as frequency 0. Durations are in hundredths of a second, as the kernel
 * gives them.
 */
public class CpuStateStore {

	public static String statsPath = "/sys/devices/system/cpu/cpu0/cpufreq/stats/time_in_state";

	public class StateEntry {
		public int frequency;
		public long duration;

		StateEntry(int frequency, long duration) {
			this.frequency = frequency;
			this.duration = duration;
		}
	}

	private volatile List<StateEntry> entries = new ArrayList<StateEntry>();
	private volatile long totalTime = 0;

	/**
	 * Re-reads the file. Each line is "frequency-in-kHz time"; without the file only Deep Sleep
	 * is listed.
	 */
	public void refresh() {
		// A new list each time, so a list handed out earlier is never changed afterwards.
		List<StateEntry> states = new ArrayList<StateEntry>();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(statsPath));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split("\\s+");
				// Lines that do not split into exactly two fields, such as blank lines, are
				// skipped.
				if (parts.length == 2) {
					states.add(new StateEntry(Integer.parseInt(parts[0]), Long.parseLong(parts[1])));
				}
			}
			reader.close();
		} catch (IOException e) {
		}
		// Asleep is the time since boot that the uptime clock did not count.
		states.add(new StateEntry(0, (SystemClock.elapsedRealtime() - SystemClock.uptimeMillis()) / 10));
		long total = 0;
		for (StateEntry state : states) {
			total += state.duration;
		}
		// The fields are assigned only after the list is complete, so getEntries never returns a
		// half-filled list.
		entries = states;
		totalTime = total;
	}

	public List<StateEntry> getEntries() {
		return entries;
	}

	public long getTotalTime() {
		return totalTime;
	}
}
