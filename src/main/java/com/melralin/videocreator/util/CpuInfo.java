package com.melralin.videocreator.util;

import com.melralin.videocreator.jninative.FFmpegGetVideoRotate;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Tells the machine's processor and whether the video converter runs on it.
 */
public class CpuInfo {

	/**
	 * ARMV7 is the processor class the converter was built for: getCpuArch answers it wherever
	 * the converter (the ffmpeg program) runs, and UNSUPPORTED elsewhere.
	 */
	public enum CpuArch {
		ARMV7, UNSUPPORTED
	}

	/**
	 * The processor's name from /proc/cpuinfo, else the JVM's architecture name.
	 */
	public static String getCpuName() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("model name") || line.startsWith("Hardware") || line.startsWith("Processor")) {
						return line.substring(line.indexOf(':') + 1).trim();
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			// no /proc/cpuinfo
		}
		return System.getProperty("os.arch");
	}

	public static CpuArch getCpuArch() {
		return FFmpegGetVideoRotate.isAvailable() ? CpuArch.ARMV7 : CpuArch.UNSUPPORTED;
	}
}
