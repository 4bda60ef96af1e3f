package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribelio.librate.RateDialog;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;

import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.LockTestSupport;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static HomeActivity launch(Intent intent) {
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** Lets the drawer's slide run out: the host draws no frames, so its scroll step is run here. */
    private static void settle(DrawerLayout drawer) {
        idle(1000);
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(HomeActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle(600);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launchShowsCoverThenHomeWithBackgroundAndRedPointOnFirstLaunchOnly() {
        HomeActivity activity = launch(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_launch).getVisibility());
        idle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_launch).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.home_bg_imgview)).getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_redpoint).getVisibility());

        HomeActivity second = launch(null);
        assertEquals(View.GONE, second.findViewById(R.id.img_redpoint).getVisibility());
    }

    @Test
    public void backHomeSkipsTheCoverAndOffersTheRatingWhenDue() {
        PreferencesUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), "faceucamera_rate", "faceucamera_rate_count", "5");
        HomeActivity activity = launch(new Intent().putExtra("backhome", true));
        assertEquals(View.GONE, activity.findViewById(R.id.fl_launch).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
    }

    @Test
    public void tilesAndPullDownOpenTheirScreens() {
        HomeActivity activity = launch(null);
        assertEquals(SquareSelectActivity.class.getName(), opened(activity, R.id.ly_square));
        assertEquals(VideoSelectorActivity.class.getName(), opened(activity, R.id.ly_video));
        assertEquals(CommonCollageActivity.class.getName(), opened(activity, R.id.ly_collage));
        assertEquals(MainActivity.class.getName(), opened(activity, R.id.ly_appslock));
        AppPreferences.getInstance().putBoolean("is_lock", false);
        assertEquals(SplashActivity.class.getName(), opened(activity, R.id.ly_appslock));
        LockTestSupport.setUsageAccess(false);
        assertEquals(SplashActivity.class.getName(), opened(activity, R.id.ly_appslock));
        assertEquals(CameraActivity.class.getName(), opened(activity, R.id.iv_pull_dowm));
    }

    @Test
    public void drawerRowsFireTheirIntentsAndBackClosesTheDrawerFirst() {
        HomeActivity activity = launch(null);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        activity.findViewById(R.id.img_home_drawer_toggle).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        ListView list = (ListView) activity.findViewById(R.id.list_drawer);
        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.syneno.faceucamera", shadowOf(activity).getNextStartedActivity().getDataString());
        list.performItemClick(null, 1, 1);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        list.performItemClick(null, 2, 2);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adButtonShowsProcessingUntilTheAdAnswersThenHidesTheRedPoint() {
        HomeActivity activity = launch(null);
        activity.findViewById(R.id.btn_top_mob).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals(View.GONE, activity.findViewById(R.id.img_redpoint).getVisibility());

        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals("1", PreferencesUtil.getString(activity, "config_info", "right_top_red_point"));
    }
}
