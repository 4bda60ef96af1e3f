package org.quarivio.appslock.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.lock.GestureUnlockActivity;
import org.quarivio.appslock.utils.AppPreferences;

/**
 * Watches the app in front (usage events) and opens GestureUnlockActivity over a locked app that
 * is not unlocked. An app unlocked there stays open until it has been left for
 * "lock_apart_milliseconds" (0 unless "lock_auto_screen_time" is set), or, with "lock_auto_screen",
 * until the screen goes off.
 */
public class LockService extends Service {

    /**
     * Extra of the start intent that GestureUnlockActivity sends after a correct pattern.
     */
    public static final String EXTRA_UNLOCKED_PACKAGE = "unlocked_package";

    private static final long CHECK_INTERVAL = 500;
    private static final long IN_USE = -1;

    /**
     * Unlocked packages and when they were left (elapsed realtime), IN_USE while still open.
     */
    private final Map<String, Long> unlockedPackages = new HashMap<>();
    private String foregroundPackage;
    private String lastPackage;
    private AppLockManager lockManager;
    private Handler handler;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppPreferences.getInstance().getBoolean("lock_auto_screen")) {
                unlockedPackages.clear();
            }
            // The app in front is checked again once the screen is back on.
            lastPackage = null;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new AppLockManager(this);
        handler = new Handler();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        handler.post(checkTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String unlocked = intent == null ? null : intent.getStringExtra(EXTRA_UNLOCKED_PACKAGE);
        if (unlocked != null) {
            unlockedPackages.put(unlocked, IN_USE);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkTask);
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void checkForegroundApp() {
        String found = getForegroundPackage();
        if (found != null) {
            foregroundPackage = found;
        }
        String packageName = foregroundPackage;
        boolean otherApp = packageName != null && !packageName.equals(getPackageName());
        if (otherApp) {
            if (!AppPreferences.getInstance().getBoolean("lock_auto_screen")) {
                leaveUnlockedPackages(packageName);
            }
            if (unlockedPackages.containsKey(packageName)) {
                unlockedPackages.put(packageName, IN_USE);
            }
        }
        relockExpiredPackages();
        if (!otherApp) {
            return;
        }
        // While the app lock is turned off ("app_lock_state" false), nothing is locked.
        if (!packageName.equals(lastPackage) && lockManager.isLockedPackage(packageName)
                && !unlockedPackages.containsKey(packageName)
                && AppPreferences.getInstance().getBoolean("app_lock_state", false)) {
            Intent intent = new Intent(this, GestureUnlockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("lock_package_name", packageName);
            startActivity(intent);
        }
        lastPackage = packageName;
    }

    /**
     * Marks every open unlocked package other than the one in front as left now.
     */
    private void leaveUnlockedPackages(String foregroundPackage) {
        for (Map.Entry<String, Long> entry : unlockedPackages.entrySet()) {
            if (entry.getValue() == IN_USE && !entry.getKey().equals(foregroundPackage)) {
                entry.setValue(SystemClock.elapsedRealtime());
            }
        }
    }

    private void relockExpiredPackages() {
        AppPreferences preferences = AppPreferences.getInstance();
        long delay = preferences.getBoolean("lock_auto_screen_time") ? preferences.getLong("lock_apart_milliseconds") : 0;
        Iterator<Long> leftTimes = unlockedPackages.values().iterator();
        while (leftTimes.hasNext()) {
            long leftTime = leftTimes.next();
            if (leftTime != IN_USE && SystemClock.elapsedRealtime() - leftTime >= delay) {
                leftTimes.remove();
            }
        }
    }

    /**
     * The package of the last activity moved to the front in the past minute, or null.
     */
    private String getForegroundPackage() {
        UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStats.queryEvents(now - 60 * 1000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String packageName = null;
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }
        return packageName;
    }
}
