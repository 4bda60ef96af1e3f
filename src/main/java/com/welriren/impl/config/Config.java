package com.welriren.impl.config;

/**
 * Push settings. Each quiet range is "startHour-endHour", end exclusive.
 */
public class Config
{
	public boolean quietHoursEnabled;
	public String[] quietHours = new String[0];
}
