package com.welriren.impl.model;

/**
 * One item to show: its id and key, the name as title, the detail as text and the extra handed
 * to the screen the item opens.
 */
public class ItemInfo
{
	public final long id;
	public final String key;
	public final String name;
	public final String detail;
	public final String extra;

	public ItemInfo(long id, String key, String name, String detail, String extra)
	{
		this.id = id;
		this.key = key;
		this.name = name;
		this.detail = detail;
		this.extra = extra;
	}
}
