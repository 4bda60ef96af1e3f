package org.quarivio.appslock.module.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermisstionActivityTest {

    @Test
    public void opensUsageAccessAndGoesOnToTheSplashOnlyWhenGranted() {
        LockTestSupport.setUsageAccess(false);
        PermisstionActivity denied = Robolectric.setupActivity(PermisstionActivity.class);
        Intent usageAccess = shadowOf(denied).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageAccess.getAction());
        shadowOf(denied).receiveResult(usageAccess, Activity.RESULT_CANCELED, null);
        assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        PermisstionActivity granted = Robolectric.setupActivity(PermisstionActivity.class);
        usageAccess = shadowOf(granted).getNextStartedActivity();
        LockTestSupport.setUsageAccess(true);
        shadowOf(granted).receiveResult(usageAccess, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void aRecreatedScreenDoesNotOpenTheSettingsAgain() {
        ActivityController<PermisstionActivity> controller = Robolectric.buildActivity(PermisstionActivity.class).setup();
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
        controller.recreate();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
