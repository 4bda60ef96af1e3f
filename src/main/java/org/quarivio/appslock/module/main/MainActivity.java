/*
 * Main screen of the app lock. It shows a loading dialog and asks AppListPresenter for the
 * installed apps. When onAppListLoaded receives them, it puts two tabbed pages on a ViewPager:
 * system apps and all others. The back arrow and the hardware back key read the "is_lock"
 * preference and check usage access. They then show a PermissionDialog that can open the usage
 * access settings screen with request code 2, handled in onActivityResult, or open
 * CreatePwdActivity, or finish. Analytics events go through the shared eventParams map.
 * initListeners uses busyDialog, so initViews must have run before it.
 */
package org.quarivio.appslock.module.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.mvp.contract.AppListContract.AppListLoadListener;
import org.quarivio.appslock.mvp.presenter.AppListPresenter;
import org.quarivio.appslock.module.pwd.CreatePwdActivity;
import org.quarivio.appslock.module.setting.LockSettingActivity;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.service.LoadAppListService;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PermissionUtils;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.appslock.widget.BusyDialog;
import org.quarivio.appslock.widget.PermissionDialog;
import org.quarivio.libappslock.R;
import com.syneno.faceucamera.sticker.ProgressDialogFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener, AppListLoadListener {

    private ImageView settingButton;
    private TextView searchEdit;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private RelativeLayout topLayout;
    private ImageView backButton;
    private RelativeLayout permissionLayout;
    private TextView numberText;
    private ImageView deleteButton;
    private FrameLayout ppLayout;


    /**
     * Created once; the null check keeps an existing presenter if initData runs again.
     */
    private AppListPresenter presenter;

    /**
     * Opened by the search field; closing it relaunches this activity (see initListeners).
     */
    private BusyDialog busyDialog;
    /**
     * Index 0 titles the system page and index 1 the other page. MainPagerAdapter takes its page
     * count from this list, so its order must match the order fragments are added in
     * onAppListLoaded.
     */
    private List<String> pageTitles;

    /**
     * Shown by showLoadingDialog at start and dismissed with state loss allowed once the app list
     * arrives.
     */
    protected ProgressDialogFragment processDialog;

    /**
     * Every analytics event here uses this map. It is cleared before each new entry is put, so an
     * event carries only its own keys.
     */
    private Map eventParams = new HashMap();


    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The loading dialog goes up before loading starts so it covers the time the presenter
        // takes.
        showLoadingDialog();
        settingButton = (ImageView) findViewById(R.id.btn_setting);
        searchEdit = (TextView) findViewById(R.id.edit_search);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        permissionLayout = (RelativeLayout) findViewById(R.id.rl_persission);
        numberText = (TextView) findViewById(R.id.tv_number);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        ppLayout = (FrameLayout) findViewById(R.id.fl_pp);
        // A stored "LOCKPASSWORD" entry hides the fl_pp panel at once; without it the panel stays
        // until its delete icon is tapped.
        if (AppPreferences.getInstance().contains("LOCKPASSWORD")){
            ppLayout.setVisibility(View.GONE);
        }

        if (presenter == null) {
            presenter = new AppListPresenter(this, this);
        }
        // This activity is the listener given to the presenter, so the result comes back through
        // onAppListLoaded.
        presenter.loadAppList(this);

        pageTitles = new ArrayList<>();
        pageTitles.add(getString(R.string.system_apps));
        pageTitles.add(getString(R.string.other_apps));

    }

    @Override
    protected void initViews() {
        // LoadAppListService starts on every launch; LockService only when "app_lock_state" is
        // true, and the default is false.
        startService(new Intent(this, LoadAppListService.class));
        if (AppPreferences.getInstance().getBoolean("app_lock_state", false)) {
            startService(new Intent(this, LockService.class));
        }
        busyDialog = new BusyDialog(this);
    }

    @Override
    protected void initListeners() {
        settingButton.setOnClickListener(this);
        searchEdit.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ppLayout.setVisibility(View.GONE);
            }
        });
        // Closing the busy dialog relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which
        // clears activities above an existing instance in the task.
        busyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                busyDialog.dismiss();
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Both fragments get the whole list and each picks its own subset by isSysApp. An exception
     * anywhere here is printed and swallowed. If it happens before the dismiss call, the loading
     * dialog stays open.
     */
    @Override
    public void onAppListLoaded(List<CommLockInfo> appItemInfoList) {

        try {
            int sysCount = 0;
            int userCount = 0;
            for (CommLockInfo info : appItemInfoList) {
                if (info.isSysApp()) {
                    sysCount ++;
                } else {
                    userCount ++;
                }
            }

            SystemAppsFragment systemAppsFragment = SystemAppsFragment.newInstance(appItemInfoList);
            UserAppsFragment userAppsFragment=UserAppsFragment.newInstance(appItemInfoList);

            // Order matters: index 0 pairs with the first title (system apps) and index 1 with the
            // second.
            fragments.add(systemAppsFragment);
            fragments.add(userAppsFragment);

            // The adapter is built once and holds the fragments list itself, so a later call
            // reuses it with whatever the list then contains.
            if (pagerAdapter == null) {
                pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments, pageTitles);
            }
            viewPager.setAdapter(pagerAdapter);

            // Tabs are created from the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
            if (processDialog != null) {
                processDialog.dismissAllowingStateLoss();
            }


            Integer faviter_num = AppPreferences.getInstance().getInt("lock_faviter_num");

            // The count panel is shown only when "is_lock" is true, which is also the default;
            // otherwise its visibility is left as it is.
            if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
                //locker数目显示
                permissionLayout.setVisibility(View.VISIBLE);
                numberText.setText(faviter_num + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled by onAppListLoaded and shared with pagerAdapter; entries are only ever appended here.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Handles the three listeners set in initListeners, told apart by view id. isLocked is read on
     * each click, defaults to true, and is captured by the confirm callback below.
     */
    @Override
    public void onClick(View v) {
        final boolean isLocked = (boolean) AppPreferences.getInstance().getBoolean("is_lock", true);
        int id = v.getId();
        if (id == R.id.btn_setting) {
                Intent intent = new Intent(this, LockSettingActivity.class);
                startActivity(intent);
        } else if (id == R.id.edit_search) {
                busyDialog.show();
        } else if (id == R.id.iv_back) {
                // reportLockStatus reads lockHelper, so it is created here before any branch can
                // report.
                lockHelper = new AppLockManager(this);
                // Two gates. First, whether the device has a usage access settings screen; second,
                // whether access is granted. Screen present but access not granted shows the
                // permission dialog. Access granted just finishes. No such screen goes straight to
                // the is_lock choice.
                if (PermissionUtils.hasUsageAccessSettings(this)) {
                    if (!PermissionUtils.isUsageAccessGranted((Context) this)) {

                        final PermissionDialog permissionDialog = new PermissionDialog(this);
                        // The map is cleared first so this event carries only the "persission
                        // start" value.
                        eventParams.clear();
                        eventParams.put("firstuser_lockerpage", "persission start");
                        MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);

                        permissionDialog.show();
                        // Opens the settings screen for result with request code 2, then checks
                        // access right away. onActivityResult checks again when the user comes
                        // back.
                        permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (PermissionUtils.hasUsageAccessSettings(MainActivity.this)) {
                                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                    startActivityForResult(intent, 2);

                                    // If access already holds, is_lock true opens
                                    // CreatePwdActivity and false records a "back" event and
                                    // finishes. Otherwise only this dialog closes.
                                    if (PermissionUtils.isUsageAccessGranted((Context) MainActivity.this)) {
                                        if (isLocked) {
                                            Intent intent1 = new Intent(MainActivity.this, CreatePwdActivity.class);
                                            startActivity(intent1);
                                        } else {
                                            eventParams.clear();
                                            eventParams.put("firstuser_lockerpage", "back");
                                            MobclickAgent.onEvent(MainActivity.this, "firstuser_lockerpage", eventParams);
                                            finish();
                                        }
                                    } else {
                                        permissionDialog.dismiss();
                                    }
                                } else {
                                    // With no settings screen, the dialog closes and the is_lock
                                    // choice is made directly. The false case finishes without an
                                    // analytics event.
                                    if (isLocked) {
                                        Intent intent1 = new Intent(MainActivity.this, CreatePwdActivity.class);
                                        startActivity(intent1);
                                        permissionDialog.dismiss();
                                    } else {
                                        permissionDialog.dismiss();
                                        finish();
                                    }
                                }
                            }
                        });

                        // Every close of the permission dialog, whether by confirm or otherwise,
                        // tries to show the lock_dialog_permission_find overlay.
                        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Built on the application context with window type
                                // TYPE_SYSTEM_ALERT. If show throws BadTokenException, the overlay
                                // is skipped and no click listener is set.
                                final Dialog dialog1 = new Dialog(MainActivity.this.getApplicationContext());
                                View view1 = View.inflate(MainActivity.this.getApplicationContext(),
                                        R.layout.lock_dialog_permission_find, null);
                                // The decor view's children are replaced by the inflated layout,
                                // so the dialog shows only that content.
                                ViewGroup vp = (ViewGroup) dialog1.getWindow().getDecorView();
                                vp.removeAllViews();
                                vp.addView(view1);
                                dialog1.setCanceledOnTouchOutside(true);
                                dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                                try {
                                    dialog1.show();
                                } catch (WindowManager.BadTokenException e) {
                                    return;
                                }
                                // Tapping iv_bg closes the overlay, as does touching outside it.
                                view1.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });
                            }
                        });

                    } else {
                        // Usage access is already granted, so the back arrow simply closes this
                        // screen.
                        finish();
                    }
                } else {
                    // is_lock true opens password creation and leaves this activity open. false
                    // sends the per-package report and a "back" event, then finishes.
                    if (isLocked) {
                        Intent intent1 = new Intent(this, CreatePwdActivity.class);
                        startActivity(intent1);
                    } else {
                        reportLockStatus();
                        eventParams.clear();
                        eventParams.put("firstuser_lockerpage", "back");
                        MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);
                        finish();
                    }
                }

        } else {
                // Any other clicked id gets the same is_lock choice as the no-settings-screen
                // case.
                if (isLocked) {
                    Intent intent1 = new Intent(this, CreatePwdActivity.class);
                    startActivity(intent1);
                } else {
                    reportLockStatus();
                    eventParams.clear();
                    eventParams.put("firstuser_lockerpage", "back");
                    MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);
                    finish();
                }
        }
    }


    /**
     * Set on each back-arrow tap or back-key press, just before reportLockStatus may use it.
     */
    private AppLockManager lockHelper;

    /**
     * Only the back key is handled, and it is consumed by returning true; other keys go to the
     * superclass. It follows the back-arrow path with two differences. When access is already
     * granted it still takes the is_lock branch. Opening CreatePwdActivity also finishes this
     * activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lockHelper = new AppLockManager(this);
            boolean isLocked = (boolean) AppPreferences.getInstance().getBoolean("is_lock", true);
            if (PermissionUtils.hasUsageAccessSettings(this)) {
                if (!PermissionUtils.isUsageAccessGranted((Context) this)) {

                    final PermissionDialog permissionDialog = new PermissionDialog(this);
                    eventParams.clear();
                    eventParams.put("firstuser_lockerpage", "persission start");
                    MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);

                    permissionDialog.show();
                    // Opens the usage access settings for result with code 2 when that screen
                    // exists. Either way it closes the dialog, which fires the overlay listener
                    // below.
                    permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            if (PermissionUtils.hasUsageAccessSettings(MainActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                startActivityForResult(intent, 2);
                                permissionDialog.dismiss();
                            } else {
                                permissionDialog.dismiss();
                            }
                        }
                    });

                    // Shows the same overlay as the back-arrow path, each time the permission
                    // dialog closes.
                    permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            final Dialog dialog1 = new Dialog(MainActivity.this.getApplicationContext());
                            View view = View.inflate(MainActivity.this.getApplicationContext(),
                                    R.layout.lock_dialog_permission_find, null);
                            ViewGroup vp = (ViewGroup) dialog1.getWindow().getDecorView();
                            vp.removeAllViews();
                            vp.addView(view);
                            dialog1.setCanceledOnTouchOutside(true);
                            dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            try {
                                dialog1.show();
                            } catch (WindowManager.BadTokenException e) {
                                return;
                            }
                            view.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                        }
                    });
                } else {
                    if (isLocked) {
                        Intent intent1 = new Intent(this, CreatePwdActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        reportLockStatus();
                        eventParams.clear();
                        eventParams.put("firstuser_lockerpage", "back");
                        MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);
                        finish();
                    }
                }
            } else {
                if (isLocked) {
                    Intent intent1 = new Intent(this, CreatePwdActivity.class);
                    startActivity(intent1);
                    finish();
                } else {
                    // The event is sent before the report here, unlike the other branches. Each
                    // step clears the map first, so the order does not mix their entries.
                    eventParams.clear();
                    eventParams.put("firstuser_lockerpage", "back");
                    MobclickAgent.onEvent(this, "firstuser_lockerpage", eventParams);
                    reportLockStatus();
                    finish();
                }
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one "lock_unlock" event per package, five per call. eventParams is cleared before
     * each package, so each event carries only that package's entry.
     */
    private void reportLockStatus() {
        eventParams.clear();
        // The lock state only picks the value text; the key is the package name in both branches.
        if (lockHelper.isLockedPackage("com.android.contacts")) {
            eventParams.put("com.android.contacts", "contacts lock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        } else {
            eventParams.put("com.android.contacts", "contacts unlock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        }

        eventParams.clear();
        if (lockHelper.isLockedPackage("com.android.mms")) {
            eventParams.put("com.android.mms", "mms lock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        } else {
            eventParams.put("com.android.mms", "mms unlock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);

        }

        eventParams.clear();
        if (lockHelper.isLockedPackage("com.twitter.android")) {
            eventParams.put("com.twitter.android", "twitter lock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        } else {
            eventParams.put("com.twitter.android", "twitter unlock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);

        }

        eventParams.clear();
        if (lockHelper.isLockedPackage("com.google.android.youtube")) {
            eventParams.put("com.google.android.youtube", "youtube lock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        } else {
            eventParams.put("com.google.android.youtube", "youtube unlock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        }

        eventParams.clear();
        if (lockHelper.isLockedPackage("com.facebook.orca")) {
            eventParams.put("com.facebook.orca", "facebook lock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        } else {
            eventParams.put("com.facebook.orca", "facebook unlock");
            MobclickAgent.onEvent(this, "lock_unlock", eventParams);
        }
    }

    /**
     * Only request code 2, the usage access screen, is handled. Granted: a "persission successed"
     * event is sent in its own map and SplashActivity replaces this screen. Denied: a toast shows
     * and MainActivity is relaunched with CLEAR_TOP before this instance finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (PermissionUtils.isUsageAccessGranted((Context) this)) {
                Map<String, String> map = new HashMap<>();
                map.put("firstuser_lockerpage", "persission successed");
                MobclickAgent.onEvent(MainActivity.this, "firstuser_lockerpage", map);

                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.show(getString(R.string.permission_denied));
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Removes any earlier loading dialog in a back-stack transaction and nulls the field. The
     * following check is therefore always true, so a new dialog tagged "process" is always created
     * and shown. Any exception is swallowed, in which case no dialog appears.
     */
    protected void showLoadingDialog() {
        try {

            if (processDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(processDialog);
                ft.addToBackStack(null);
                ft.commit();
                processDialog = null;
            }


            if (processDialog == null) {
                processDialog = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Loading \u2026......");
                processDialog.setArguments(bundle);
            }
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }
}
