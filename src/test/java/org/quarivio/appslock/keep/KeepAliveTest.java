package org.quarivio.appslock.keep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.service.LoadAppListService;
import org.quarivio.appslock.service.LockService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        shadowOf(app).clearStartedServices();
        return names;
    }

    @Test
    public void suspensionServiceKeepsLockServiceAndTheOnePixelActivityWithTheScreen() {
        List<String> fromApplication = startedServices();
        assertTrue(fromApplication.contains(SuspensionService.class.getName()));
        assertTrue(fromApplication.contains(LoadAppListService.class.getName()));

        Robolectric.buildService(SuspensionService.class).create();
        assertTrue(startedServices().contains(LockService.class.getName()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent live = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertTrue(startedServices().contains(LockService.class.getName()));

        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, live).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scheduleServicePlansThePeriodicJobAndBootStartsTheKeepAlive() {
        Robolectric.buildService(ScheduleService.class).create();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(0);
        assertEquals(40 * 60 * 1000L, job.getIntervalMillis());
        assertTrue(job.isPersisted());
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());

        shadowOf(app).clearStartedServices();
        Robolectric.buildService(JobSchedulerService.class).create().get().onStartJob(null);
        assertTrue(startedServices().contains(ScheduleService.class.getName()));

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(startedServices().contains(SuspensionService.class.getName()));
    }
}
