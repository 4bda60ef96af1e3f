package org.quarivio.appslock.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.module.setting.CreateLockPassWordActivity;
import org.quarivio.appslock.module.setting.LockSettingActivity;
import org.quarivio.appslock.module.setting.UpdateLockActivity;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureSelfUnlockActivityTest {

    private static final String CHAT = "com.example.chat";

    @Before
    public void setUp() {
        new PatternHelper(RuntimeEnvironment.getApplication()).savePattern(PatternHelper.parsePattern("0125"));
        AppPreferences.getInstance().putBoolean("is_lock", false);
    }

    private GestureSelfUnlockActivity start(String lockFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureSelfUnlockActivity.class)
                .putExtra("lock_from", lockFrom).putExtra("lock_package_name", CHAT);
        return Robolectric.buildActivity(GestureSelfUnlockActivity.class, intent).setup().get();
    }

    private LockPatternView patternView(Activity activity) {
        return (LockPatternView) activity.findViewById(R.id.unlock_lock_view);
    }

    private String unlock(String lockFrom) {
        GestureSelfUnlockActivity activity = start(lockFrom);
        LockTestSupport.drawPattern(patternView(activity), 0, 1, 2, 5);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theSplashGoesThroughTheGateAndThePatternOpensEachRoute() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent gate = shadowOf(splash).getNextStartedActivity();
        assertEquals("lock_from_lock_main_activity", gate.getStringExtra("lock_from"));

        assertEquals(MainActivity.class.getName(), unlock("lock_from_lock_main_activity"));
        assertEquals(LockSettingActivity.class.getName(), unlock("lock_from_setting"));
        AppLockManager store = new AppLockManager(RuntimeEnvironment.getApplication());
        assertNull(unlock("lock_from_finish"));
        assertTrue(store.isLockedPackage(CHAT));

        store.unlockApp(CHAT);
        store.setUnlockState(CHAT, true);
        assertNull(unlock("lock_from_unlock"));
        assertTrue(store.isLockedPackage(CHAT));
        assertFalse(store.isSetUnLock(CHAT));
        assertEquals("finish_unlock_this_app", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    private int dotColor(LockPatternView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 6, view.getHeight() / 6);
    }

    @Test
    public void aWrongPatternIsRefusedAndClearedUntilTheFifthCountedFailure() {
        GestureSelfUnlockActivity activity = start("lock_from_lock_main_activity");
        LockPatternView view = patternView(activity);
        for (int attempt = 1; attempt <= 5; attempt++) {
            // Three dots are too few to count as a failure.
            LockTestSupport.drawPattern(view, 0, 1, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        for (int attempt = 1; attempt <= 5; attempt++) {
            LockTestSupport.drawPattern(view, 0, 1, 2, 4);
            assertEquals(Color.RED, dotColor(view));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(attempt < 5 ? Color.LTGRAY : Color.RED, dotColor(view));
        }
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPatternAsksForThePinOnceOneIsSetOtherwiseForANewPin() {
        GestureSelfUnlockActivity activity = start("lock_from_lock_main_activity");
        activity.findViewById(R.id.fl_pop).performClick();
        android.view.View forgot = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_fo);

        forgot.performClick();
        assertEquals(CreateLockPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppPreferences.getInstance().putBoolean("LOCKPASSWORD", true);
        forgot.performClick();
        Intent pinCheck = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateLockActivity.class.getName(), pinCheck.getComponent().getClassName());
        assertEquals("changlock", pinCheck.getStringExtra("lock"));
    }
}
