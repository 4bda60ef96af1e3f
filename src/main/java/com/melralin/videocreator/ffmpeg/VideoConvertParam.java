/*
 * Carries every setting for one conversion as a Serializable object, so it can travel in the
 * "param" intent extra that ConvertService reads and hands to FFmpegDeal. Times appear both as
 * strings in the "00:00:00" form of the defaults and as numbers, and colors as "#rrggbb" strings.
 */
package com.melralin.videocreator.ffmpeg;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoConvertParam implements Serializable {
	/**
	 * Serializing this object also serializes the list, so every VideoImage in it must be
	 * Serializable.
	 */
	public ArrayList<VideoImage> imags;
	public boolean cuted = true;
	public String inputFileName;
	public String outputFileName;
	public String tmpFileName;
	public String audioFileName;
	public String startSec = "00:00:00";
	public String endSec = "00:00:01";
	public String duraSec = "00:00:00";

	public int startMiSec = 0;

	public int endMiSec = 0;
	public int durationSecs = 1;
	public int srcWidth;
	public int srcHeight;
	public int inputRotate = 0;
	// 缩放值
	public int scaleWidth;
	public int scaleHeight;
	// 裁剪
	public int cropX;
	public int cropY;
	public int cropWidth;
	public int cropHeight;
	public int cropScaleWidth;
	public int cropScaleHeight;
	public int blurRadius = 40;
	public int padScaleWidth;
	public int padScaleHeight;
	public int padLeft;
	public int padTop;
	public int padOutWidth;
	public int padOutHeight;
	public int overlayX;
	public int overlayY;
	public String colorHex = "#fefefe";
	public int rotate = 0;
	public boolean hflip = false;
	public boolean vflip = false;
	public boolean filled = false;
	public boolean originalFlag = false;
	public boolean hasRotation = false;
	public boolean hasAudio = false;
	public float a_startSec = 0;
	public float a_endSec = 0;
	public float a_duraSec = 0;
	public float av_vol = 1.0f;
	public float a_vol = 1.0f;
	public int fontSize = 16;
	public String fontColor = "#fefefe";
	public int t_overlayX = 0;
	public int t_overlayY = 0;
	public String text;
	public String fontFileName;
	/**
	 * Text times default to -1, unlike the zero defaults of the other start and end fields.
	 */
	public int t_startSec = -1;
	public int t_endSec = -1;
}
