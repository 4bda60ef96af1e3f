package org.quarivio.appslock.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadAppListServiceTest {

    @Test
    public void syncsTheStoreWithTheInstalledAppsAndCountsTheLockedOnes() {
        Context app = RuntimeEnvironment.getApplication();
        LockTestSupport.installApp("com.android.contacts", "Contacts", true);
        LockTestSupport.installApp("com.example.chat", "Chat", false);
        AppLockManager store = new AppLockManager(app);
        store.lockApp("com.example.chat");
        store.markChanged("com.example.removed");

        Robolectric.buildIntentService(LoadAppListService.class).create().handleIntent();
        assertEquals(new HashSet<>(Arrays.asList("com.android.contacts", "com.example.chat")), store.getPackages());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_persission).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());
    }
}
