package org.quarivio.appslock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.lock.GestureUnlockActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    private static final String CHAT = "com.example.chat";
    private static final String LAUNCHER = "com.example.launcher";
    private static final String MAIL = "com.example.mail";

    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<LockService> service;

    @Before
    public void setUp() {
        LockTestSupport.installApp(CHAT, "Chat", false);
        new AppLockManager(app).lockApp(CHAT);
        new PatternHelper(app).savePattern(PatternHelper.parsePattern("0125"));
        AppPreferences.getInstance().putBoolean("app_lock_state", true);
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
    }

    /**
     * Brings the package to the front, lets the service look, and returns the lock screen it
     * opened, or null.
     */
    private Intent bringToFront(String packageName, long secondsLater) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                        .setTimeStamp(System.currentTimeMillis() - 1)
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondsLater).plusMillis(600));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void unlockChat() {
        service.withIntent(new Intent().putExtra(LockService.EXTRA_UNLOCKED_PACKAGE, CHAT)).startCommand(0, 2);
    }

    @Test
    public void aLockedAppInFrontGetsTheLockScreenAndOnlyTheSavedPatternOpensIt() {
        assertNull(bringToFront(LAUNCHER, 0));
        Intent lockScreen = bringToFront(CHAT, 0);
        assertEquals(GestureUnlockActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertEquals(CHAT, lockScreen.getStringExtra("lock_package_name"));

        GestureUnlockActivity activity = Robolectric.buildActivity(GestureUnlockActivity.class, lockScreen).setup().get();
        LockPatternView patternView = (LockPatternView) activity.findViewById(R.id.unlock_lock_view);
        shadowOf(activity.getApplication()).clearStartedServices();
        LockTestSupport.drawPattern(patternView, 0, 1, 2, 4);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());

        LockTestSupport.drawPattern(patternView, 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        Intent unlocked = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CHAT, unlocked.getStringExtra(LockService.EXTRA_UNLOCKED_PACKAGE));
        service.withIntent(unlocked).startCommand(0, 2);
        assertNull(bringToFront(LAUNCHER, 0));
        unlockChat();
        assertNull(bringToFront(CHAT, 0));
    }

    @Test
    public void turnedOffItLocksNothingHoweverItWasStarted() {
        AppPreferences.getInstance().putBoolean("app_lock_state", false);
        Robolectric.buildService(LockService.class).create().startCommand(0, 1); // as the keep-alive services do
        assertNull(bringToFront(CHAT, 0));
    }

    @Test
    public void aLockScreenReusedForAnotherAppShowsAndUnlocksThatApp() {
        LockTestSupport.installApp(MAIL, "Mail", false);
        ActivityController<GestureUnlockActivity> lockScreen = Robolectric.buildActivity(GestureUnlockActivity.class,
                new Intent().putExtra("lock_package_name", CHAT)).setup();
        lockScreen.newIntent(new Intent().putExtra("lock_package_name", MAIL));
        GestureUnlockActivity activity = lockScreen.get();
        assertEquals("Mail", ((TextView) activity.findViewById(R.id.tv_unlock_name)).getText().toString());
        shadowOf(activity.getApplication()).clearStartedServices();
        LockTestSupport.drawPattern((LockPatternView) activity.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        assertEquals(MAIL, shadowOf(activity.getApplication()).getNextStartedService().getStringExtra(LockService.EXTRA_UNLOCKED_PACKAGE));
    }

    @Test
    public void anUnlockedAppRelocksOnceLeftForLongerThanTheDelay() {
        unlockChat();
        assertNull(bringToFront(CHAT, 0));
        assertNull(bringToFront(LAUNCHER, 0));
        assertEquals(GestureUnlockActivity.class.getName(), bringToFront(CHAT, 0).getComponent().getClassName());

        AppPreferences.getInstance().putBoolean("lock_auto_screen_time", true);
        AppPreferences.getInstance().putLong("lock_apart_milliseconds", 30000);
        unlockChat();
        assertNull(bringToFront(LAUNCHER, 20));
        assertNull(bringToFront(CHAT, 0));
        assertNull(bringToFront(LAUNCHER, 31));
        assertEquals(GestureUnlockActivity.class.getName(), bringToFront(CHAT, 0).getComponent().getClassName());
    }

    @Test
    public void inScreenModeAnUnlockedAppRelocksWhenTheScreenGoesOff() {
        AppPreferences.getInstance().putBoolean("lock_auto_screen", true);
        unlockChat();
        assertNull(bringToFront(LAUNCHER, 0));
        assertNull(bringToFront(CHAT, 0));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent lockScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GestureUnlockActivity.class.getName(), lockScreen.getComponent().getClassName());
    }
}
