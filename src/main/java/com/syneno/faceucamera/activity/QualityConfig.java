/*
 * Maps a quality label to a maximum image size, and reports whether the screen is wide, using the
 * application's memory flags and the screen width in pixels.
 */
package com.syneno.faceucamera.activity;

import android.content.Context;

import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.cyvirix.lib.util.DisplayUtils;

public class QualityConfig {

	public static boolean highResolutionMode = false;
	public static boolean lowResolutionMode = false;
	/**
	 * Labels match by substring in the order high, middle, lower, and lowMemory is tested before
	 * highMemory, so it wins if both are set; e.g. "middle" with neither flag gives 800, and an
	 * unmatched label gives 960.
	 */
	public static int getSizeForQuality(String quality)
	{
		int maxresolution = 800;
		if(quality.contains("high"))
		{
			if(FaceUCameraApplication.lowMemory)
			{
				maxresolution = 800;
			}
			else
			{
				if(FaceUCameraApplication.highMemory)
				{
					maxresolution = 1280;
				}
				else
				{
					maxresolution = 960;
				}
			}
		}
		else if(quality.contains("middle"))
		{
			if(FaceUCameraApplication.lowMemory)
			{
				maxresolution = 600;
			}
			else
			{
				if(FaceUCameraApplication.highMemory)
				{
					maxresolution = 960;
				}
				else
				{
					maxresolution = 800;
				}
			}
		}
		else if(quality.contains("lower"))
		{
			if(FaceUCameraApplication.lowMemory)
			{
				maxresolution = 480;
			}
			else
			{
				if(FaceUCameraApplication.highMemory)
				{
					maxresolution = 800;
				}
				else
				{
					maxresolution = 612;
				}
			}
		}
		else
		{
			maxresolution = 960;
		}
		return maxresolution;
	}

	public static boolean isLargeScreen(Context context)
	{
		int width = DisplayUtils.getScreenWidth(context);
		// A width of exactly 480 pixels does not count as large.
		if(width>480)
		{
			return true;
		}
		return false;
	}
}
