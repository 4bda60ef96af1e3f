package com.syneno.faceucamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.firebase.jobdispatcher.JobService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.keep.SuspensionService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void receive(Intent message) {
        message.setAction("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender");
        // the services the application started on its own come first
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void dataMessageSchedulesTheJobAndKeepsTheLockServiceAlive() {
        receive(new Intent().putExtra("item", "1"));
        Intent job = shadowOf(app).getNextStartedService();
        assertEquals(MyJobService.class.getName(), job.getComponent().getClassName());
        assertEquals(JobService.ACTION_EXECUTE, job.getAction());
        assertEquals(SuspensionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        MyJobService service = Robolectric.buildService(MyJobService.class, job).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void notificationOnlyMessageSchedulesNoJob() {
        receive(new Intent().putExtra("gcm.notification.body", "hello"));
        assertEquals(SuspensionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
