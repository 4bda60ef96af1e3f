package com.melralin.videocreator.jninative;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the rotation a video container asks for. The native side of this class is FFmpeg; here
 * the work goes to the ffprobe program (Debian's ffmpeg package) run as a process.
 */
public class FFmpegGetVideoRotate {

	private static Boolean available;

	/**
	 * One-time setup: checks once that the ffmpeg and ffprobe programs run. Never throws.
	 */
	public static synchronized void initVideoConfig(Context context) {
		if (available == null) {
			available = run("ffmpeg", "-version") != null && run("ffprobe", "-version") != null;
			Log.i("FFmpegGetVideoRotate", "ffmpeg available: " + available);
		}
	}

	public static boolean isAvailable() {
		initVideoConfig(null);
		return available;
	}

	public FFmpegGetVideoRotate() {
	}

	/**
	 * Degrees clockwise (0, 90, 180 or 270) from the rotate tag or the display matrix; -1 when
	 * the file cannot be read.
	 */
	public int getVideoRotate(String path) {
		String out = run("ffprobe", "-v", "error", "-select_streams", "v:0",
				"-show_entries", "stream_tags=rotate:stream_side_data=rotation",
				"-of", "default=nw=1", path);
		if (out == null) {
			return -1;
		}
		int rotate = 0;
		for (String line : out.split("\n")) {
			line = line.trim();
			try {
				if (line.startsWith("TAG:rotate=")) {
					rotate = Integer.parseInt(line.substring(11));
				} else if (line.startsWith("rotation=")) {
					// The display matrix gives degrees counter-clockwise.
					rotate = -Integer.parseInt(line.substring(9));
				}
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return ((rotate % 360) + 360) % 360;
	}

	/**
	 * Runs a program and returns its output, or null when it cannot start or exits non-zero.
	 */
	static String run(String... command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			StringBuilder out = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				out.append(line).append('\n');
			}
			return process.waitFor() == 0 ? out.toString() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
