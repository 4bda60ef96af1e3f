package com.welriren.impl.storage.db;

/**
 * Columns of the table of shown items.
 */
public final class RecordColumns
{
	public static final String KEY = "key";
	public static final String ITEM_ID = "item_id";
	public static final String STATE = "state";
}
