/*
 * Builds a sysfs path from the core number and a file name, then reads that file's first line and
 * parses it as an integer. maxFrequency and minFrequency differ only in the file name they pass.
 */
package com.valradex.media.cpuzpro;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the frequency range, in kHz, that the kernel reports for a core.
 */
public class CpuFreqReader {

	/**
	 * The folder that holds the kernel's cpu0, cpu1, ... folders.
	 */
	public static String cpuPath = "/sys/devices/system/cpu";

	public static int maxFrequency(String core) throws IOException {
		return readFrequency(core, "cpuinfo_max_freq");
	}

	public static int minFrequency(String core) throws IOException {
		return readFrequency(core, "cpuinfo_min_freq");
	}

	/**
	 * A missing or unreadable file throws, and so does one that holds no number.
	 */
	private static int readFrequency(String core, String file) throws IOException {
		// core is appended as given, so "1" reads cpu1. Changing the public cpuPath redirects
		// every later read.
		BufferedReader reader = new BufferedReader(new FileReader(cpuPath + "/cpu" + core + "/cpufreq/" + file));
		try {
			return Integer.parseInt(reader.readLine().trim());
		} finally {
			// The finally closes the reader even when the parse throws.
			reader.close();
		}
	}
}
