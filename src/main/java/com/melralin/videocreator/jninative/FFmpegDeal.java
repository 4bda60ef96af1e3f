package com.melralin.videocreator.jninative;

import android.content.Context;
import android.util.Log;

import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Converts one video as a VideoConvertParam describes: trim, flip and rotate, scale and pad onto
 * a 640x640 canvas over a colour or blurred background, sticker PNGs in their time ranges and
 * music mixed in. The native side of this class is FFmpeg; here the work goes to the ffmpeg
 * program (Debian's ffmpeg package) run as a process on a thread of its own.
 */
public class FFmpegDeal {

	public interface OnVideoProcessListener {
		void onProcessFinished();

		void onProcess(int step);

		void onProcessStoped();

		void onProcessStopedAudioDestroy();

		void onProcessStopedVideoDestroy();

		void onProcessStopedNoDecodec(boolean hardware);
	}

	private final VideoConvertParam param;
	private OnVideoProcessListener listener;
	private Process process;
	private boolean stopped = false;

	public FFmpegDeal(VideoConvertParam param) {
		this.param = param;
	}

	public void initVideoConfig(Context context) {
		FFmpegGetVideoRotate.initVideoConfig(context);
	}

	public void setOnVideoProcessListener(OnVideoProcessListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns at once; the conversion runs on its own thread and ends in exactly one terminal
	 * callback.
	 */
	public void startDeal() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				deal();
			}
		}, "FFmpegDeal").start();
	}

	/**
	 * Stops a running conversion (its terminal callback is onProcessStoped); does nothing when
	 * idle.
	 */
	public synchronized void stopRun(int code) {
		stopped = true;
		if (process != null) {
			process.destroy();
		}
	}

	private void deal() {
		File tmp = new File(param.tmpFileName);
		File output = new File(param.outputFileName);
		tmp.delete();
		int exit;
		try {
			List<String> command = buildCommand(inputHasAudio(param.inputFileName));
			Log.i("FFmpegDeal", command.toString());
			synchronized (this) {
				if (stopped) {
					listener.onProcessStoped();
					return;
				}
				process = new ProcessBuilder(command).redirectErrorStream(true).start();
			}
			readProgress(process);
			exit = process.waitFor();
		} catch (IOException e) {
			// The decoder program is not there.
			listener.onProcessStopedNoDecodec(false);
			return;
		} catch (InterruptedException e) {
			exit = -1;
		}
		if (!stopped && exit == 0 && tmp.exists() && (output.delete() || !output.exists()) && tmp.renameTo(output)) {
			listener.onProcess(100);
			listener.onProcessFinished();
		} else {
			tmp.delete();
			listener.onProcessStoped();
		}
	}

	private void readProgress(Process process) throws IOException {
		long durationUs = Math.max(1, param.endMiSec - param.startMiSec) * 1000L;
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		int lastStep = -1;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("out_time_ms=")) {
				try {
					int step = (int) Math.min(99, Long.parseLong(line.substring(12).trim()) * 100 / durationUs);
					if (step > lastStep) {
						lastStep = step;
						listener.onProcess(step);
					}
				} catch (NumberFormatException e) {
					// "N/A" before the first frame
				}
			} else if (!line.contains("=")) {
				Log.i("FFmpegDeal", line);
			}
		}
	}

	private static boolean inputHasAudio(String path) {
		String out = FFmpegGetVideoRotate.run("ffprobe", "-v", "error", "-select_streams", "a",
				"-show_entries", "stream=index", "-of", "csv=p=0", path);
		return out != null && out.trim().length() > 0;
	}

	private static String seconds(float value) {
		return String.format(Locale.US, "%.3f", value);
	}

	/**
	 * The ffmpeg arguments: inputs (the trimmed video, each sticker PNG, the music range), the
	 * filter graph and the H.264/AAC encoders writing tmpFileName.
	 */
	public List<String> buildCommand(boolean inputHasAudio) {
		List<String> command = new ArrayList<String>();
		command.add("ffmpeg");
		command.add("-y");
		command.add("-nostdin");
		command.add("-v");
		command.add("error");
		command.add("-progress");
		command.add("pipe:1");
		if (param.cuted) {
			command.add("-ss");
			command.add(seconds(param.startMiSec / 1000f));
			command.add("-t");
			command.add(seconds((param.endMiSec - param.startMiSec) / 1000f));
		}
		command.add("-i");
		command.add(param.inputFileName);
		int images = param.imags == null ? 0 : param.imags.size();
		for (int i = 0; i < images; i++) {
			command.add("-i");
			command.add(param.imags.get(i).imageFileName);
		}
		if (param.hasAudio) {
			command.add("-ss");
			command.add(seconds(param.a_startSec));
			command.add("-t");
			command.add(seconds(param.a_endSec - param.a_startSec));
			command.add("-i");
			command.add(param.audioFileName);
		}
		String audio = buildAudioGraph(inputHasAudio, 1 + images);
		command.add("-filter_complex");
		command.add(buildFilterGraph() + (audio == null ? "" : ";" + audio));
		command.add("-map");
		command.add("[vout]");
		if (audio != null) {
			command.add("-map");
			command.add("[aout]");
			command.add("-c:a");
			command.add("aac");
		}
		command.add("-c:v");
		command.add("libx264");
		command.add("-preset");
		command.add("veryfast");
		command.add("-pix_fmt");
		command.add("yuv420p");
		command.add("-f");
		command.add("mp4");
		command.add(param.tmpFileName);
		return command;
	}

	/**
	 * The video graph, output label [vout]: mirror, rotate clockwise, scale; then (unless the
	 * original mode is asked for) the video placed on a 640x640 colour or blurred background,
	 * then the sticker overlays.
	 */
	public String buildFilterGraph() {
		StringBuilder transform = new StringBuilder();
		if (param.hflip) {
			transform.append(",hflip");
		}
		int rotate = ((param.rotate % 360) + 360) % 360;
		if (rotate == 90) {
			transform.append(",transpose=clock");
		} else if (rotate == 180) {
			transform.append(",hflip,vflip");
		} else if (rotate == 270) {
			transform.append(",transpose=cclock");
		}
		StringBuilder graph = new StringBuilder();
		if (param.originalFlag) {
			graph.append("[0:v]scale=").append(param.scaleWidth).append(':').append(param.scaleHeight)
					.append(transform).append(",setsar=1[v0]");
		} else {
			int width = param.padOutWidth;
			int height = param.padOutHeight;
			// The preview turns the scaled video about its centre.
			int x = param.padLeft;
			int y = param.padTop;
			if (rotate == 90 || rotate == 270) {
				x += (param.padScaleWidth - param.padScaleHeight) / 2;
				y += (param.padScaleHeight - param.padScaleWidth) / 2;
			}
			graph.append("[0:v]split=2[fg][bg];");
			graph.append("[fg]scale=").append(param.padScaleWidth).append(':').append(param.padScaleHeight)
					.append(transform).append(",setsar=1[fg0];");
			graph.append("[bg]scale=").append(width).append(':').append(height);
			if (param.colorHex != null) {
				String color = param.colorHex.startsWith("#") ? param.colorHex.substring(1) : param.colorHex;
				graph.append(",drawbox=c=0x").append(color).append(":t=fill");
			} else {
				graph.append(transform).append(",boxblur=").append(param.blurRadius);
			}
			graph.append(",setsar=1[bg0];");
			graph.append("[bg0][fg0]overlay=").append(x).append(':').append(y).append("[v0]");
		}
		int images = param.imags == null ? 0 : param.imags.size();
		for (int i = 0; i < images; i++) {
			VideoImage image = param.imags.get(i);
			graph.append(";[v").append(i).append("][").append(i + 1).append(":v]overlay=")
					.append(image.i_overlayX).append(':').append(image.i_overlayY)
					.append(":enable='between(t,").append(seconds(image.i_startSec)).append(',')
					.append(seconds(image.i_endSec)).append(")'[v").append(i + 1).append(']');
		}
		graph.append(";[v").append(images).append("]format=yuv420p[vout]");
		return graph.toString();
	}

	/**
	 * The audio graph, output label [aout]: the video's own sound times av_vol, mixed with the
	 * music (from input musicInput) times a_vol; null when there is no sound at all.
	 */
	public String buildAudioGraph(boolean inputHasAudio, int musicInput) {
		String own = "[0:a]volume=" + param.av_vol;
		if (param.hasAudio) {
			String music = "[" + musicInput + ":a]volume=" + param.a_vol;
			if (inputHasAudio) {
				return own + "[a0];" + music + "[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[aout]";
			}
			return music + "[aout]";
		}
		return inputHasAudio ? own + "[aout]" : null;
	}
}
