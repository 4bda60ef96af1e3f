package com.welriren.impl.display;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.welriren.impl.Constants;
import com.welriren.impl.exec.TaskExecutor;
import com.welriren.impl.model.ItemInfo;
import com.welriren.impl.storage.db.RecordColumns;
import com.welriren.impl.storage.db.RecordDao;

/**
 * Shows one item as a notification (tag: the item's key, id: the item's id), on the library's
 * thread pool. Tapping it opens the target intent, or the app's launcher screen when there is
 * none. A silent item neither sounds nor vibrates. A flagged task was already recorded by its
 * caller; any other records the item when shown.
 */
public class DisplayTask implements Runnable
{
	public static final String CHANNEL_ALERT = "push_items";
	public static final String CHANNEL_SILENT = "push_items_silent";
	public static final String EXTRA_KEY = "push_key";
	public static final String EXTRA_ITEM_ID = "push_item_id";
	public static final String EXTRA_TYPE = "push_type";
	public static final String EXTRA_EXTRA = "push_extra";

	public boolean flagged;
	public int type;

	private final Context context;
	private final ItemInfo info;
	private final Intent target;
	private final boolean silent;

	public DisplayTask(Context context, ItemInfo info, Intent target, boolean silent)
	{
		this.context = context.getApplicationContext();
		this.info = info;
		this.target = target;
		this.silent = silent;
	}

	public static void show(Context context, ItemInfo info, Intent target, boolean silent)
	{
		new DisplayTask(context, info, target, silent).start();
	}

	public void start()
	{
		TaskExecutor.execute(this);
	}

	@Override
	public void run()
	{
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		String channel = silent ? CHANNEL_SILENT : CHANNEL_ALERT;
		if (Build.VERSION.SDK_INT >= 26)
		{
			manager.createNotificationChannel(new NotificationChannel(channel, channel,
					silent ? NotificationManager.IMPORTANCE_LOW : NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
				.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_more)
				.setContentTitle(info.name)
				.setContentText(info.detail)
				.setAutoCancel(true)
				.setDefaults(silent ? 0 : Notification.DEFAULT_ALL);
		Intent intent = target != null ? new Intent(target)
				: context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null)
		{
			intent.putExtra(EXTRA_KEY, info.key);
			intent.putExtra(EXTRA_ITEM_ID, info.id);
			intent.putExtra(EXTRA_TYPE, type);
			intent.putExtra(EXTRA_EXTRA, info.extra);
			builder.setContentIntent(PendingIntent.getActivity(context, (int) info.id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(info.key, (int) info.id, builder.build());

		if (!flagged)
		{
			ContentValues values = new ContentValues();
			values.put(RecordColumns.KEY, info.key);
			values.put(RecordColumns.ITEM_ID, info.id);
			values.put(RecordColumns.STATE, Constants.STATE_VALUE);
			RecordDao.getInstance(context).insert(values);
		}
	}
}
