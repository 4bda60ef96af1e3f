package org.quarivio.appslock.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.module.lock.GestureCreateActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    private static final int[] DIGITS = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4,
            R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8, R.id.iv_9};

    private void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private UpdateLockActivity startPinCheck() {
        AppPreferences.getInstance().putString("PASSWORD", "1905");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateLockActivity.class).putExtra("lock", "changlock");
        return Robolectric.buildActivity(UpdateLockActivity.class, intent).setup().get();
    }

    @Test
    public void aPinTypedAndConfirmedIsSet() {
        CreateLockPassWordActivity create = Robolectric.setupActivity(CreateLockPassWordActivity.class);
        type(create, "199");
        create.findViewById(R.id.iv_delete).performClick();
        create.findViewById(R.id.iv_enter).performClick();
        assertNull(shadowOf(create).getNextStartedActivity());
        type(create, "05");
        assertEquals("1905", AppPreferences.getInstance().getString("PASSWORD"));
        assertEquals(LockPassWordActivity.class.getName(),
                shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        LockPassWordActivity confirm = Robolectric.setupActivity(LockPassWordActivity.class);
        type(confirm, "1906");
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_error).getVisibility());
        assertEquals(Color.parseColor("#FF8822"), ((TextView) confirm.findViewById(R.id.tv_p4)).getCurrentTextColor());
        assertFalse(AppPreferences.getInstance().contains("LOCKPASSWORD"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", ((TextView) confirm.findViewById(R.id.tv_p1)).getText().toString());

        type(confirm, "1905");
        assertEquals(confirm.getString(R.string.setting_pin_success), ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance().getBoolean("LOCKPASSWORD"));
        assertTrue(confirm.isFinishing());

        // Opened to change the PIN and left without a new one, the set PIN stays.
        CreateLockPassWordActivity change = Robolectric.setupActivity(CreateLockPassWordActivity.class);
        change.findViewById(R.id.fl_back).performClick();
        assertTrue(change.isFinishing());
        assertEquals("1905", AppPreferences.getInstance().getString("PASSWORD"));
    }

    @Test
    public void theRightPinOpensPatternChangeAndItsResultIsConfirmed() {
        UpdateLockActivity activity = startPinCheck();
        type(activity, "1905");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        shadowOf(activity).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(activity.getString(R.string.password_reset_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSixthWrongPinClosesThePinCheck() {
        UpdateLockActivity activity = startPinCheck();
        for (int attempt = 1; attempt <= 5; attempt++) {
            type(activity, "0000");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(activity.isFinishing());
        type(activity, "0000");
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
