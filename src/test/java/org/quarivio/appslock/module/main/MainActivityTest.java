package org.quarivio.appslock.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.pwd.CreatePwdActivity;
import org.quarivio.appslock.module.pwd.PermisstionActivity;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.service.LoadAppListService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.widget.BusyDialog;
import org.quarivio.appslock.widget.PermissionDialog;
import org.quarivio.libappslock.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        LockTestSupport.installApp("com.android.contacts", "Contacts", true);
        LockTestSupport.installApp("com.example.chat", "Chat", false);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private RecyclerView page(MainActivity activity, int index) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        return (RecyclerView) ((MainPagerAdapter) pager.getAdapter()).getItem(index).getView()
                .findViewById(R.id.recycler_view);
    }

    private CheckBox chatSwitch(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CheckBox) page(activity, 1).getChildAt(0).findViewById(R.id.switch_compat);
    }

    private String nextActivity(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void listsSystemAndOtherAppsInTwoTabsAndClosesTheLoadingDialog() {
        MainActivity activity = start();

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView system = page(activity, 0);
        assertEquals(1, system.getAdapter().getItemCount());
        assertEquals("Contacts", ((TextView) system.getChildAt(0).findViewById(R.id.app_name)).getText().toString());
        assertEquals("Chat", ((TextView) page(activity, 1).getChildAt(0).findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void aListThatArrivesAfterTheScreenWasLeftStillClosesTheLoadingDialog() {
        final List<Runnable> loads = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            public void execute(Runnable load) {
                loads.add(load);
            }
        });
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        for (Runnable load : loads) {
            load.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.rl_persission).getVisibility());
    }

    @Test
    public void theRowSwitchLocksAndUnlocksTheApp() {
        AppPreferences.getInstance().putBoolean("is_lock", false);
        MainActivity activity = start();
        AppLockManager store = new AppLockManager(activity);
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        chatSwitch(activity).performClick();
        assertTrue(store.isLockedPackage("com.example.chat"));
        assertTrue(chatSwitch(activity).isChecked());
        assertEquals("Locked", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(LoadAppListService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        chatSwitch(activity).performClick();
        assertFalse(store.isLockedPackage("com.example.chat"));
        assertFalse(chatSwitch(activity).isChecked());
    }

    @Test
    public void theRowSwitchAsksForAPatternAndForUsageAccessFirst() {
        MainActivity activity = start();
        chatSwitch(activity).performClick();
        assertEquals(CreatePwdActivity.class.getName(), nextActivity(activity));
        assertFalse(new AppLockManager(activity).isLockedPackage("com.example.chat"));
        assertFalse(chatSwitch(activity).isChecked());

        LockTestSupport.setUsageAccess(false);
        chatSwitch(activity).performClick();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_permission_confirm).performClick();
        assertEquals(PermisstionActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void searchShowsTheMatchingAppsAndReloadsTheListWhenClosed() {
        MainActivity activity = start();
        activity.findViewById(R.id.edit_search).performClick();
        BusyDialog dialog = (BusyDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.findViewById(R.id.et_search)).setText("cha");
        RecyclerView found = (RecyclerView) dialog.findViewById(R.id.rv_search);
        assertEquals(1, found.getAdapter().getItemCount());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        Intent reload = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reload.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reload.getFlags());
    }

    @Test
    public void backAsksForUsageAccessOnceAndLeavesWhenGranted() {
        LockTestSupport.setUsageAccess(false);
        MainActivity activity = start();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, backToUsageAccess(activity).getAction());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide.findViewById(R.id.iv_bg));
        assertFalse(activity.isFinishing());

        LockTestSupport.setUsageAccess(true);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    private Intent backToUsageAccess(MainActivity activity) {
        activity.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission_confirm).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theUsageAccessResultOpensTheSplashOrReloadsTheList() {
        LockTestSupport.setUsageAccess(false);
        MainActivity denied = start();
        shadowOf(denied).receiveResult(backToUsageAccess(denied), Activity.RESULT_CANCELED, null);
        assertEquals(denied.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextActivity(denied));
        assertTrue(denied.isFinishing());

        MainActivity granted = start();
        Intent usageAccess = backToUsageAccess(granted);
        LockTestSupport.setUsageAccess(true);
        shadowOf(granted).receiveResult(usageAccess, Activity.RESULT_OK, null);
        assertEquals(SplashActivity.class.getName(), nextActivity(granted));
    }

    @Test
    public void backWithoutAUsageAccessScreenAsksForAPatternOrLeaves() {
        MainActivity activity = start();
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(CreatePwdActivity.class.getName(), nextActivity(activity));
        assertFalse(activity.isFinishing());

        AppPreferences.getInstance().putBoolean("is_lock", false);
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
