package com.welriren.impl.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welriren.impl.config.ConfigManager;
import com.welriren.impl.model.Payload;
import com.welriren.impl.storage.db.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushDispatchTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Payload.Entry entry(long id, String key, String name, int status) {
        Payload.Entry entry = new Payload.Entry();
        entry.content = new Payload.Content();
        entry.content.id = id;
        entry.content.key = key;
        entry.content.name = name;
        entry.detail = name + " detail";
        entry.status = status;
        return entry;
    }

    private List<Notification> waitForNotifications(int count) throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).size() < count; i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void payloadShowsItsItemsAsNotificationsAndRecordsThem() throws Exception {
        Payload payload = new Payload();
        // the filter-key entry is recorded and shown even with status 0; the other needs status 1
        payload.items = new Payload.Entry[] {entry(7, "news", "Filtered", 0), entry(8, "other", "Shown", 1),
                entry(9, "other", "Hidden", 0), new Payload.Entry()};
        PushDispatchTask.startIfAllowed(app, payload, false, "news");

        List<Notification> shown = waitForNotifications(2);
        Thread.sleep(200);
        assertEquals(2, shown.size());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(RecordDao.DATABASE_NAME).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT key, item_id, state FROM records ORDER BY item_id", null);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("news", cursor.getString(0));
        assertEquals(7, cursor.getLong(1));
        assertEquals(1, cursor.getInt(2));
        cursor.moveToNext();
        assertEquals(8, cursor.getLong(1));
        cursor.close();
        db.close();
    }

    @Test
    public void quietHoursDropTheDispatch() throws Exception {
        app.getSharedPreferences(ConfigManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(ConfigManager.KEY_QUIET_HOURS_ENABLED, true)
                .putString(ConfigManager.KEY_QUIET_HOURS, "0-12,12-24").commit();
        Payload payload = new Payload();
        payload.items = new Payload.Entry[] {entry(1, "news", "Quiet", 1)};
        PushDispatchTask.start2(app, payload);

        Thread.sleep(300);
        assertEquals(0, waitForNotifications(0).size());
    }
}
