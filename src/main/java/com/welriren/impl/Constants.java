package com.welriren.impl;

/**
 * Values shared by the push library.
 */
public final class Constants
{
	/** State written with a record when its item has been shown. */
	public static final int STATE_VALUE = 1;

	/** Joins the start and end hour of a quiet range, as in "22-24". */
	public static final String RANGE_SEPARATOR = "-";

	public static final String LOAD_MARKER = "com.welriren.impl";
}
