package com.welriren.impl.storage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table "records" in the database "welriren_push.db": one row per shown item.
 */
public final class RecordDao
{
	public static final String DATABASE_NAME = "welriren_push.db";
	public static final String TABLE = "records";

	private static RecordDao instance;

	private final Context context;
	private final SQLiteOpenHelper helper;

	private RecordDao(Context context)
	{
		this.context = context;
		helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ RecordColumns.KEY + " TEXT, " + RecordColumns.ITEM_ID + " INTEGER, "
						+ RecordColumns.STATE + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	public static synchronized RecordDao getInstance(Context context)
	{
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext)
		{
			instance = new RecordDao(appContext);
		}
		return instance;
	}

	/** Returns the new row id, or -1 on failure. */
	public synchronized long insert(ContentValues values)
	{
		return helper.getWritableDatabase().insert(TABLE, null, values);
	}
}
