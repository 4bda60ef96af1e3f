package org.quarivio.appslock.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.adapter.LockTimeAdapter;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.widget.LockTimeDialog;
import org.quarivio.appslock.widget.PermissionDialog;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {

    private final AppPreferences preferences = AppPreferences.getInstance();

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void clickInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void theMasterSwitchStartsLockServiceAndStopsItOnlyAfterConfirmation() {
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        CheckBox lockSwitch = (CheckBox) activity.findViewById(R.id.switch_compat);
        shadowOf(activity.getApplication()).clearStartedServices();

        lockSwitch.performClick();
        assertTrue(preferences.getBoolean("app_lock_state"));
        assertEquals(LockService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.has_turned_on), text(activity, R.id.lock_tip));

        lockSwitch.performClick();
        clickInLatestDialog(R.id.tv_cancel);
        assertTrue(lockSwitch.isChecked());
        assertTrue(preferences.getBoolean("app_lock_state"));

        lockSwitch.performClick();
        clickInLatestDialog(R.id.tv_open);
        assertFalse(preferences.getBoolean("app_lock_state"));
        assertEquals(LockService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(activity.getString(R.string.has_closed), text(activity, R.id.lock_tip));
    }

    @Test
    public void theRelockModeChangesOnlyWhenConfirmed() {
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        activity.findViewById(R.id.lock_screen).performClick();
        clickInLatestDialog(R.id.ll_off_screen);
        clickInLatestDialog(R.id.tv_cancel);
        assertFalse(preferences.getBoolean("lock_auto_screen"));
        assertEquals(activity.getString(R.string.lock_relock_type_quit), text(activity, R.id.lock_screen_switch));

        activity.findViewById(R.id.lock_screen).performClick();
        clickInLatestDialog(R.id.ll_off_screen);
        clickInLatestDialog(R.id.tv_open);
        assertTrue(preferences.getBoolean("lock_auto_screen"));
        assertEquals(activity.getString(R.string.lock_relock_type_screen), text(activity, R.id.lock_screen_switch));
    }

    private RecyclerView openTimeDialog(LockSettingActivity activity) {
        activity.findViewById(R.id.lock_when).performClick();
        RecyclerView times = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_lock_time);
        shadowOf(Looper.getMainLooper()).idle();
        return times;
    }

    @Test
    public void theRelockDelayComesFromTheTimeDialog() {
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        openTimeDialog(activity).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(30000L, preferences.getLong("lock_apart_milliseconds"));
        assertTrue(preferences.getBoolean("lock_auto_screen_time"));
        assertEquals(activity.getString(R.string.lock_time_30_seconds), text(activity, R.id.lock_time));

        RecyclerView times = openTimeDialog(activity);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LockTimeDialog);
        assertEquals(2, ((LockTimeAdapter) times.getAdapter()).selectedPosition);
        times.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0L, preferences.getLong("lock_apart_milliseconds"));
        assertFalse(preferences.getBoolean("lock_auto_screen_time"));
        assertEquals(activity.getString(R.string.immediately), text(activity, R.id.lock_time));
    }

    @Test
    public void thePathAndNewAppBoxesShowAndStoreTheirSettings() {
        preferences.putBoolean("lock_is_hide_line", true);
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        CheckBox path = (CheckBox) activity.findViewById(R.id.is_show_path);
        assertTrue(path.isChecked());
        assertEquals(activity.getString(R.string.Path_has_hidden), text(activity, R.id.lock_path_state));

        path.performClick();
        assertFalse(preferences.getBoolean("lock_is_hide_line"));
        assertEquals(activity.getString(R.string.Path_has_displayed), text(activity, R.id.lock_path_state));
        activity.findViewById(R.id.is_show_newapp).performClick();
        assertFalse(preferences.getBoolean("lock_is_new_app", true));
    }

    @Test
    public void thePinRowAsksForUsageAccessThenOpensThePinOrThePattern() {
        LockTestSupport.setUsageAccess(false);
        preferences.putBoolean("is_lock", false);
        LockSettingActivity activity = Robolectric.setupActivity(LockSettingActivity.class);
        activity.findViewById(R.id.lock_password).performClick();
        ((PermissionDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_permission_confirm).performClick();
        Intent usageAccess = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usageAccess.getAction());

        shadowOf(activity).receiveResult(usageAccess, Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        LockTestSupport.setUsageAccess(true);
        shadowOf(activity).receiveResult(usageAccess, Activity.RESULT_OK, null);
        assertEquals(CreateLockPassWordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
