package com.melralin.videocreator.ffmpeg;

import java.io.Serializable;

/**
 * One sticker PNG overlaid on the output: its top-left at (i_overlayX, i_overlayY) in output
 * pixels, shown from i_startSec to i_endSec (seconds from the output's start).
 */
public class VideoImage implements Serializable {
	public String imageFileName;
	public int i_overlayX;
	public int i_overlayY;
	public float i_startSec;
	public float i_endSec;
}
