package com.welriren.impl.model;

/**
 * A pushed message: the items it carries.
 */
public class Payload
{
	public Entry[] items;

	public static class Entry
	{
		public Content content;
		/** 1 shows the item; 4 keeps it from being shown through the filter key. */
		public int status;
		public int showMode;
		public String detail;
		public String extra;
	}

	public static class Content
	{
		public long id;
		public String key;
		public String name;
	}
}
