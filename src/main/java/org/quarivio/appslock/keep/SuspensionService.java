package org.quarivio.appslock.keep;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.List;

import org.quarivio.appslock.service.LockService;
import org.cyvirix.lib.util.DebugLog;

/**
 * Keeps the screen receiver registered and restarts ScheduleService and LockService.
 */
public class SuspensionService extends Service {
    private ScreenReceiver screenReceiver;

    private boolean started = false;
    private boolean looping = true;

    @Override
    public void onCreate() {
        super.onCreate();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on and off broadcasts reach only receivers registered at runtime, not ones
        // declared in the manifest.
        registerReceiver(screenReceiver, intentFilter);
        if (!isLockServiceRunning()) {
            startService(new Intent(this, LockService.class));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            // One watch thread per instance; onDestroy resets the flag.
            if (!started) {
                startWatchThread();
                started = true;
            }
            return START_STICKY;
        }
    }

    private void startWatchThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (looping) {
                    long time = System.currentTimeMillis();
                    if (time >= 123456789000000L) {
                        // ScheduleService is still started and slept on once more before the loop
                        // exits.
                        looping = false;
                    }
                    startService(new Intent(SuspensionService.this, ScheduleService.class));
                    // 1000 * 60 * 10 = 600,000 ms between starts.
                    SystemClock.sleep(1000 * 60 * 10);
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        started = false;
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(screenReceiver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isLockServiceRunning() {
        boolean isWorked = false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = manager
                .getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString()
                    .equals("org.quarivio.appslock.service.LockService")) {
                isWorked = true;
                DebugLog.log("OnlineService", "isWorked_true");
                break;
            }
        }
        if (!isWorked) {
            DebugLog.log("OnlineService", "isWorked_false");
        }
        return isWorked;
    }

    /**
     * Screen off opens the one-pixel LiveActivity; screen on finishes it. Every event also checks
     * LockService.
     */
    private class ScreenReceiver extends BroadcastReceiver {
        private String lastAction = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            lastAction = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(lastAction)) {
                ScreenManager.getInstance(SuspensionService.this).postFinish();
            } else if (Intent.ACTION_SCREEN_OFF.equals(lastAction)) {
                ScreenManager.getInstance(SuspensionService.this).startLiveActivity();
            } else if (Intent.ACTION_USER_PRESENT.equals(lastAction)) {
            }

            if (!isLockServiceRunning()) {
                startService(new Intent(SuspensionService.this, LockService.class));
            }
        }
    }
}
