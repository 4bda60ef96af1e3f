package org.quarivio.appslock.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.module.setting.LockSettingActivity;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureCreateActivityTest {

    private LockPatternView patternView(Activity activity) {
        return (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
    }

    @Test
    public void settingsChangeThePatternWithANewOneDrawnTwice() {
        PatternHelper helper = new PatternHelper(RuntimeEnvironment.getApplication());
        helper.savePattern(PatternHelper.parsePattern("0125"));
        LockSettingActivity settings = Robolectric.setupActivity(LockSettingActivity.class);
        settings.findViewById(R.id.btn_change_pwd).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), change.getComponent().getClassName());

        GestureCreateActivity activity = Robolectric.buildActivity(GestureCreateActivity.class, change).setup().get();
        LockTestSupport.drawPattern(patternView(activity), 0, 3, 6, 7);
        assertFalse(activity.isFinishing());
        LockTestSupport.drawPattern(patternView(activity), 0, 3, 6, 7);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(helper.checkPattern(PatternHelper.parsePattern("0367")));
        assertFalse(helper.checkPattern(PatternHelper.parsePattern("0125")));

        shadowOf(settings).receiveResult(change, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.password_reset_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFirstDrawingOutlivesARecreatedScreen() {
        ActivityController<GestureCreateActivity> controller = Robolectric.buildActivity(GestureCreateActivity.class).setup();
        LockTestSupport.drawPattern(patternView(controller.get()), 0, 3, 6, 7);
        controller.recreate();
        LockTestSupport.drawPattern(patternView(controller.get()), 0, 3, 6, 7);
        assertTrue(controller.get().isFinishing());
        assertTrue(new PatternHelper(controller.get()).checkPattern(PatternHelper.parsePattern("0367")));
    }
}
