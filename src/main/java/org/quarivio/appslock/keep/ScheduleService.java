package org.quarivio.appslock.keep;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import java.util.List;

import org.quarivio.appslock.service.LockService;
import org.cyvirix.lib.util.DebugLog;

public class ScheduleService extends Service {
    private boolean started = false;
    private boolean running = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Shares the lock with onStartCommand so scheduleWakeup runs once per service instance.
        synchronized (this) {
            if (!started) {
                scheduleWakeup();
                started = true;
            }
            // Each onCreate starts one worker that loops every 1000 * 60 * 10 = 600,000 ms (10
            // minutes) until onDestroy clears running.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (running) {
                        try {
                            Intent intentByStartGoogleService = new Intent(
                                    "androld.net.conn.CONNECTIVTY_CHANGE");
                            intentByStartGoogleService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentByStartGoogleService.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                            sendBroadcast(intentByStartGoogleService);
                            // Restarts LockService whenever the scan does not find it running.
                            if (!isLockServiceRunning()) {
                                startService(new Intent(ScheduleService.this, LockService.class));
                            }
                            Thread.sleep(1000 * 60 * 10);
                        } catch (Exception e) {
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            if (!started) {
                scheduleWakeup();
                started = true;
            }
            // START_STICKY asks the system to recreate the service after it is killed.
            return START_STICKY;
        }
    }

    private void scheduleWakeup() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Job id 0 is fixed, so scheduling again replaces the earlier job instead of
                // adding one.
                JobInfo.Builder builder = new JobInfo.Builder(0,
                        new ComponentName(getApplication(),
                                JobSchedulerService.class));
                // 1000 * 60 * 40 = 2,400,000 ms, a 40-minute period.
                builder.setPeriodic(1000 * 60 * 40);
                // A persisted job survives reboot; this needs the RECEIVE_BOOT_COMPLETED
                // permission.
                builder.setPersisted(true);
                JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            } else {
                @SuppressWarnings("deprecation")
                PendingIntent pendingIntent = PendingIntent.getService(
                        this, 0,
                        new Intent(this, ScheduleService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Cancels any alarm for the same PendingIntent first, so repeated calls leave one
                // alarm.
                alarmManager.cancel(pendingIntent);
                // First fires 40 minutes from now, then every 40 minutes; RTC_WAKEUP wakes the
                // device.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        (System.currentTimeMillis() + 1000 * 60 * 40),
                        (1000 * 60 * 40), pendingIntent);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The worker sees this only after its current 10-minute sleep ends.
        running = false;
        started = false;
        super.onDestroy();
    }

    /**
     * Only the first 30 running services are checked, and the match is on the full class-name
     * string, so renaming LockService makes this always false.
     */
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
}
