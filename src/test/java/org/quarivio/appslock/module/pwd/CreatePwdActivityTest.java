package org.quarivio.appslock.module.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.module.setting.CreateLockPassWordActivity;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePwdActivityTest {

    @Test
    public void aPatternDrawnTwiceIsSavedAndTheLockTurnsOnBeforeThePin() {
        CreatePwdActivity activity = Robolectric.setupActivity(CreatePwdActivity.class);
        LockPatternView patternView = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        TextView tip = (TextView) activity.findViewById(R.id.lock_tip);

        LockTestSupport.drawPattern(patternView, 0, 1, 2);
        assertEquals(activity.getString(R.string.lock_recording_incorrect_too_short), tip.getText().toString());
        LockTestSupport.drawPattern(patternView, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.lock_need_to_confirm), tip.getText().toString());
        LockTestSupport.drawPattern(patternView, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.lock_need_to_confirm_wrong), tip.getText().toString());
        assertFalse(activity.isFinishing());

        LockTestSupport.drawPattern(patternView, 0, 1, 2, 5);
        assertTrue(new PatternHelper(activity).checkPattern(PatternHelper.parsePattern("0125")));
        assertTrue(AppPreferences.getInstance().getBoolean("app_lock_state"));
        assertFalse(AppPreferences.getInstance().getBoolean("is_lock", true));
        assertEquals(CreateLockPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        shadowOf(activity.getApplication()).clearStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LockService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void resetDropsTheFirstDrawing() {
        CreatePwdActivity activity = Robolectric.setupActivity(CreatePwdActivity.class);
        LockPatternView patternView = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        LockTestSupport.drawPattern(patternView, 0, 1, 2, 5);

        activity.findViewById(R.id.btn_reset).performClick();
        LockTestSupport.drawPattern(patternView, 0, 1, 2, 5);
        TextView tip = (TextView) activity.findViewById(R.id.lock_tip);
        assertEquals(activity.getString(R.string.lock_need_to_confirm), tip.getText().toString());
        assertFalse(activity.isFinishing());
    }
}
