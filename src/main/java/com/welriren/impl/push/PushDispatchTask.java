package com.welriren.impl.push;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welriren.impl.Constants;
import com.welriren.impl.config.Config;
import com.welriren.impl.config.ConfigManager;
import com.welriren.impl.display.DisplayTask;
import com.welriren.impl.model.ItemInfo;
import com.welriren.impl.model.Payload;
import com.welriren.impl.storage.db.RecordColumns;
import com.welriren.impl.storage.db.RecordDao;

import java.util.Calendar;

/**
 * Runs on its own thread and walks every payload entry, showing each one that qualifies. A null
 * payload or a null item array does nothing.
 */
public final class PushDispatchTask implements Runnable
{
	
	private PushDispatchTask(Context context, Payload payload, boolean silent, String filterKey)
	{
		this.context = context;
		this.payload = payload;
		this.silent = silent;
		this.filterKey = filterKey;
	}

	@Override
	public final void run()
	{
		if (payload != null && payload.items != null)
		{
			Payload.Entry entries[] = payload.items;
			int i = entries.length;
			int j = 0;
			while (j < i)
			{
				Payload.Entry entry = entries[j];
				Payload.Content content = entry.content;
				// Entries without content are skipped before any key or status check reads it.
				if(content == null)
				{
					j++;
					continue;
				}
				// An entry matching the filter key is recorded and shown directly
				if (!TextUtils.isEmpty(filterKey) && filterKey.equals(content.key) && entry.status != 4)
				{
					ContentValues contentvalues = new ContentValues();
					contentvalues.put(RecordColumns.KEY, filterKey);
					contentvalues.put(RecordColumns.ITEM_ID, content.id);
					contentvalues.put(RecordColumns.STATE, Constants.STATE_VALUE);
					RecordDao.getInstance(context).insert(contentvalues);
					ItemInfo info = new ItemInfo(content.id, content.key, content.name, entry.detail, entry.extra);
					DisplayTask task = new DisplayTask(context, info, null, silent);
					// A filter-key match is started as a flagged type-4 task instead of going
					// through showItem.
					task.flagged = true;
					task.type = 4;
					task.start();
					j++;
					continue;
				}
				// Only status 1 reaches display, including filter-key matches whose status is 4.
				if (entry.status != 1)
				{
					j++;
					continue;
				}
				
				// Every showMode, 1 or any other value, currently ends up in showItem.
				switch (entry.showMode)
				{
					case 1:
					default:
						showItem(context, entry, silent);
					break;
				}
				j++;
			}
		}
	}

	/**
	 * Expects non-null content; run guarantees this before calling.
	 */
	private static void showItem(Context context, Payload.Entry item, boolean silent) {
		Payload.Content content = item.content;
		ItemInfo targetItem = new ItemInfo(content.id, content.key, content.name, item.detail, item.extra);
		DisplayTask.show(context, targetItem, null, silent);
	}

	public static void start2(Context context, Payload payload)
	{
		startIfAllowed(context, payload, false, null);
	}
	/**
	 * Dispatch is dropped, not queued, when the current hour falls inside a quiet range. Each
	 * range is two hours joined by the separator, start inclusive and end exclusive: "22" and "24"
	 * block hours 22 and 23. A range with start after end never matches. A part that is missing or
	 * not numeric throws.
	 */
	public static void startIfAllowed(Context context, Payload payload, boolean silent, String filterKey)
	{
		boolean error = false;
		Config config = ConfigManager.getInstance(context).getConfig();
		if (config.quietHoursEnabled)
		{
			int i = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); /* hour of day */
			for (String range : config.quietHours)
			{
				String parts[] = range.split(Constants.RANGE_SEPARATOR);
				int j = Integer.valueOf(parts[0]);
				int k = Integer.valueOf(parts[1]);
				if (i >= j && i < k)
				{
					error = true;
					break;
				}
			}
		}
		if(!error)
		{
			// Each allowed call gets a fresh thread.
			Thread thread = new Thread(new PushDispatchTask(context, payload, silent, filterKey));
			thread.start();
		}
	}
	
    private Context context;
    private Payload payload;
    private boolean silent;
    private String filterKey;

    
   static {
		String s = Constants.LOAD_MARKER;
	}
}
