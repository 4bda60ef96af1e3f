/*
 * Shows and edits the app-lock settings screen, reading each option from AppPreferences on start
 * and writing it back as the user changes it. Clicks on the rows all go through one onClick
 * dispatcher. The master switch has its own change listener, which starts or stops LockService and
 * asks for confirmation before turning off. The relock delay is picked in a LockTimeDialog, and
 * the choice comes back as an "on_item_click_action" broadcast to an inner receiver that is
 * registered in initViews and unregistered in onDestroy. Password setup may first pass through the
 * usage-access settings screen, which returns to onActivityResult with request code 4, while
 * gesture changes use request code 3.
 */
package org.quarivio.appslock.module.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.bean.LockAutoTime;
import org.quarivio.appslock.module.lock.GestureCreateActivity;
import org.quarivio.appslock.module.pwd.CreatePwdActivity;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PermissionUtils;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.appslock.widget.LockTimeDialog;
import org.quarivio.appslock.widget.PermissionDialog;
import org.quarivio.libappslock.R;

/**
 * Acts as its own click listener for every settings row and as the dismiss listener of the
 * relock-time dialog.
 */
public class LockSettingActivity extends BaseActivity implements DialogInterface.OnDismissListener, View.OnClickListener {
    private RelativeLayout topLayout, lockPasswordLayout;
    private LinearLayout changePwdLayout;
    private TextView lockTimeView, lockTipView, lockScreenSwitchView, takePicSwitchView, pathStateView;
    private CheckBox lockSwitch, showPathCheckBox, showNewAppCheckBox;
    private RelativeLayout takePicLayout;
    private LinearLayout lockScreenLayout, lockWhenLayout;
    private LockTimeReceiver lockTimeReceiver;
    private LockTimeDialog lockTimeDialog;
    private Dialog lockOffDialog;
    /**
     * Analytics parameters reused for each permission-start event; putting the same key again
     * overwrites the earlier value rather than adding another.
     */
    private Map eventParams = new HashMap();

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_setting;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        changePwdLayout = (LinearLayout) this.findViewById(R.id.btn_change_pwd);
        lockTimeView = (TextView) this.findViewById(R.id.lock_time);
        lockSwitch = (CheckBox) this.findViewById(R.id.switch_compat);
        lockWhenLayout = (LinearLayout) this.findViewById(R.id.lock_when);
        lockScreenLayout = (LinearLayout) this.findViewById(R.id.lock_screen);
        takePicLayout = (RelativeLayout) this.findViewById(R.id.lock_take_pic);
        showPathCheckBox= (CheckBox) this.findViewById(R.id.is_show_path);
        showNewAppCheckBox= (CheckBox) this.findViewById(R.id.is_show_newapp);
        pathStateView = (TextView) this.findViewById(R.id.lock_path_state);
        // The label follows the stored hide-line flag, which defaults to false, so with nothing
        // stored it reads as path displayed.
        pathStateView.setText(AppPreferences.getInstance().getBoolean("lock_is_hide_line", false)?getString(R.string.Path_has_hidden):getString(R.string.Path_has_displayed));
        lockTipView = (TextView) this.findViewById(R.id.lock_tip);
        lockScreenSwitchView = (TextView) this.findViewById(R.id.lock_screen_switch);
        takePicSwitchView = (TextView) this.findViewById(R.id.lock_take_pic_switch);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        lockPasswordLayout = (RelativeLayout) this.findViewById(R.id.lock_password);
    }

    @Override
    protected void initViews() {
        // Listens for the relock-time choice broadcast from the time dialog; this registration
        // must be matched by the unregister in onDestroy, or the receiver outlives the activity.
        lockTimeReceiver = new LockTimeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_item_click_action");
        this.registerReceiver(lockTimeReceiver, filter);
        // Created once with an empty title and reused; the stored title is set on it each time
        // onClick opens it.
        lockTimeDialog = new LockTimeDialog(this, "");
        lockTimeDialog.setOnDismissListener(this);
        boolean isAppLockOn = AppPreferences.getInstance().getBoolean("app_lock_state");
        lockSwitch.setChecked(isAppLockOn);
        boolean autoScreen = AppPreferences.getInstance().getBoolean("lock_auto_screen", false);
        lockScreenSwitchView.setText(autoScreen ? getString(R.string.lock_relock_type_screen) : getString(R.string.lock_relock_type_quit));
        boolean autoRecordPic = AppPreferences.getInstance().getBoolean("AutoRecordPic", false);
        takePicSwitchView.setText(autoRecordPic ? getString(R.string.on) : getString(R.string.off));
        // Falls back to the immediately string when no relock delay title has been stored yet.
        lockTimeView.setText(AppPreferences.getInstance().getString("lock_apart_title", getString(R.string.immediately)));
        // New-app prompting defaults to on, unlike the other flags read here, which default to
        // off.
        boolean is_new_app = AppPreferences.getInstance().getBoolean("lock_is_new_app", true);
        showNewAppCheckBox.setChecked(is_new_app);
        // This checkbox is checked when the path is hidden, so checked means hidden.
        showPathCheckBox.setChecked(AppPreferences.getInstance().getBoolean("lock_is_hide_line", false));
    }

    @Override
    protected void initListeners() {
        changePwdLayout.setOnClickListener(this);
        lockWhenLayout.setOnClickListener(this);
        lockScreenLayout.setOnClickListener(this);
        showPathCheckBox.setOnClickListener(this);
        showNewAppCheckBox.setOnClickListener(this);
        takePicLayout.setOnClickListener(this);
        lockPasswordLayout.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         final boolean isChecked) {
                // The new state is stored at once; when switching off, the service itself is only
                // stopped after the user confirms in the dialog below.
                AppPreferences.getInstance().putBoolean("app_lock_state", isChecked);
                // One intent serves both branches and is captured by the confirm button, so the
                // same service component is stopped.
                final Intent serviceIntent = new Intent(LockSettingActivity.this, LockService.class);
                if (isChecked) {
                    lockTipView.setText(getString(R.string.has_turned_on));
                    startService(serviceIntent);
                } else {
                    lockOffDialog = new Dialog(LockSettingActivity.this);
                    View view = View.inflate(LockSettingActivity.this, R.layout.lock_dialog_lockoff_tip, null);
                    // The decor view is emptied and given only the inflated layout, so the dialog
                    // shows just that layout without its default frame.
                    ViewGroup parent = ((ViewGroup) (lockOffDialog.getWindow().getDecorView()));
                    parent.removeAllViews();
                    parent.addView(view);
                    // Neither touching outside nor the back key closes it, which leaves the two
                    // buttons as the only exits.
                    lockOffDialog.setCanceledOnTouchOutside(false);
                    lockOffDialog.setCancelable(false);
                    lockOffDialog.setOnKeyListener(null);
                    lockOffDialog.show();
                    view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockOffDialog.dismiss();
                            // Re-checking the switch runs this listener again with true, which
                            // stores true, shows the on tip and starts the service again.
                            lockSwitch.setChecked(true);
                        }
                    });
                    view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockOffDialog.dismiss();
                            lockTipView.setText(getString(R.string.has_closed));
                            // Only here is the lock service actually stopped.
                            stopService(serviceIntent);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_change_pwd) {
            Intent intent = new Intent(LockSettingActivity.this,
                    GestureCreateActivity.class);
            // Request code 3 makes onActivityResult show a reset-success toast when the gesture
            // screen returns RESULT_OK.
            startActivityForResult(intent, 3);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (id == R.id.lock_when) {
            // Empty when no title was stored yet, so an empty title is passed to the dialog in
            // that case.
            String lock_apart = AppPreferences.getInstance().getString("lock_apart_title", "");
            lockTimeDialog.setSelectedTitle(lock_apart);
            lockTimeDialog.show();
        } else if (id == R.id.is_show_path) {
            // Toggles the stored flag from its own previous value, not from the checkbox; the
            // click has already flipped the checkbox, so the two stay in step as long as they
            // started equal, which initViews arranges.
            if(AppPreferences.getInstance().getBoolean("lock_is_hide_line", false)){
                AppPreferences.getInstance().putBoolean("lock_is_hide_line", false);
                pathStateView.setText(getString(R.string.Path_has_displayed));
            }else{
                AppPreferences.getInstance().putBoolean("lock_is_hide_line", true);
                pathStateView.setText(getString(R.string.Path_has_hidden));
            }
        } else if (id == R.id.is_show_newapp) {
            // Same toggle on the new-app flag, defaulting to true; no label is updated for this
            // option.
            if(AppPreferences.getInstance().getBoolean("lock_is_new_app", true)){
                AppPreferences.getInstance().putBoolean("lock_is_new_app", false);

            }else{
                AppPreferences.getInstance().putBoolean("lock_is_new_app", true);

            }
        } else if (id == R.id.lock_screen) {
            final Dialog dialog = new Dialog(LockSettingActivity.this);
            View view = View.inflate(LockSettingActivity.this, R.layout.lock_dialog_locktype_tip, null);
            ViewGroup parent = ((ViewGroup) (dialog.getWindow().getDecorView()));
            parent.removeAllViews();
            parent.addView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(null);
            dialog.show();
            final ImageView quitImage = (ImageView) view.findViewById(R.id.iv_quit_app);
            final ImageView screenImage = (ImageView) view.findViewById(R.id.iv_screen);
            // A one-element array lets the anonymous row listeners change the pending choice,
            // since captured locals must be final; true means relock on screen off.
            final boolean[] checked = {AppPreferences.getInstance().getBoolean("lock_auto_screen", false)};
            // Marks the currently stored choice when the dialog opens.
            if (checked[0]) {
                screenImage.setImageResource(R.drawable.lock_check_on);
                quitImage.setImageResource(R.drawable.lock_check_off);
            } else {
                screenImage.setImageResource(R.drawable.lock_check_off);
                quitImage.setImageResource(R.drawable.lock_check_on);
            }
            LinearLayout quitApp = (LinearLayout)view.findViewById(R.id.ll_quit_app);
            LinearLayout offScreen = (LinearLayout)view.findViewById(R.id.ll_off_screen);
            quitApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenImage.setImageResource(R.drawable.lock_check_off);
                    quitImage.setImageResource(R.drawable.lock_check_on);
                    checked[0] = false;
                }
            });
            offScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenImage.setImageResource(R.drawable.lock_check_on);
                    quitImage.setImageResource(R.drawable.lock_check_off);
                    checked[0] = true;
                }
            });
            // Cancel only closes the dialog, so any choice made in it is discarded.
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The choice is saved and the row label updated only on confirm; for example,
                    // tapping screen-off and then confirm stores true and shows the screen relock
                    // text.
                    AppPreferences.getInstance().putBoolean("lock_auto_screen", checked[0]);
                    lockScreenSwitchView.setText(checked[0] ? getString(R.string.lock_relock_type_screen) : getString(R.string.lock_relock_type_quit));
                }
            });
        } else if (id == R.id.lock_take_pic) {
            // Flips the stored photo-capture flag, which defaults to off, and shows the new state
            // in the on/off label.
            if (AppPreferences.getInstance().getBoolean("AutoRecordPic", false)) {
                AppPreferences.getInstance().putBoolean("AutoRecordPic", false);
                takePicSwitchView.setText(getString(R.string.off));
            } else {
                AppPreferences.getInstance().putBoolean("AutoRecordPic", true);
                takePicSwitchView.setText(getString(R.string.on));
            }
        } else if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.lock_password) {
          goToLockPassword();
        }
    }

    /**
     * Opens the screen that creates a lock password: CreatePwdActivity when "is_lock" is true or
     * absent, CreateLockPassWordActivity otherwise. If the device has a usage-access settings
     * screen and access is not yet granted, a permission dialog is shown instead, and the creation
     * screen is opened later from onActivityResult once access is confirmed.
     */
    private void goToLockPassword() {
        final boolean isLockSet = AppPreferences.getInstance().getBoolean("is_lock", true);
        if (PermissionUtils.hasUsageAccessSettings(this)) {
            if (!PermissionUtils.isUsageAccessGranted(this)) {  //没打开
                final PermissionDialog permissionDialog = new PermissionDialog(this);
                // Logs the start of the permission flow under the same event name that
                // onActivityResult uses for the success event.
                eventParams.put("firstuser_lockerpage", "persission start");
                MobclickAgent.onEvent(this, "firstuser_lockerpage",eventParams);
                permissionDialog.show();
                permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Opens usage-access settings only when that screen exists; request code 4
                        // brings the user back to onActivityResult, which checks the grant again.
                        if (PermissionUtils.hasUsageAccessSettings(LockSettingActivity.this)) {
                            Intent mIntent = new Intent(
                                    "android.settings.USAGE_ACCESS_SETTINGS");
                            startActivityForResult(mIntent, 4);
                            permissionDialog.dismiss();
                        } else{
                            permissionDialog.dismiss();
                        }
                    }
                });
                // Runs on every dismissal of the permission dialog, including the one in
                // onConfirm, so the hint dialog appears right after the settings screen is
                // launched.
                permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Built on the application context with the system-alert window type
                        // rather than on this activity.
                        final Dialog dialog1 = new Dialog(getApplicationContext());
                        View view = View.inflate(getApplicationContext(), R.layout.lock_dialog_permission_find, null);
                        ViewGroup parent = ((ViewGroup) (dialog1.getWindow().getDecorView()));
                        parent.removeAllViews();
                        parent.addView(view);
                        dialog1.setCanceledOnTouchOutside(true);
                        dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        // If adding the window throws BadTokenException, the hint is skipped and
                        // its tap handler is never attached.
                        try {
                            dialog1.show();
                        } catch (WindowManager.BadTokenException e) {
                            return;
                        }
                        // Tapping the background image closes the hint; touching outside it also
                        // closes it.
                        view.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                    }
                });
            } else {
                // Usage access already granted, so the matching creation screen opens straight
                // away.
                if (isLockSet) {
                    startActivity(new Intent( this,CreatePwdActivity.class));
                } else {
                    startActivity(new Intent(this,CreateLockPassWordActivity.class));
                }
            }
        } else {
            // No usage-access settings screen on this device, so the permission step is skipped
            // entirely.
            if (isLockSet) {
                startActivity(new Intent( this,CreatePwdActivity.class));
            } else {
                startActivity(new Intent(this,CreateLockPassWordActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK only request 3 is handled here; other codes fall through.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3:
                    ToastUtils.show(getString(R.string.password_reset_successful));
                    break;
            }
        }
        // Request 4 ignores the result code and checks the grant itself.
        if (requestCode == 4) {
            if (PermissionUtils.isUsageAccessGranted(LockSettingActivity.this)) {
                // A fresh map is used here, so eventParams is left untouched.
                Map map = new HashMap();
                map.put("firstuser_lockerpage","persission successed");
                MobclickAgent.onEvent(LockSettingActivity.this,"firstuser_lockerpage",map);
                boolean isLockSet = AppPreferences.getInstance().getBoolean("is_lock", true);
                // Same choice of creation screen as goToLockPassword, keyed on "is_lock" with a
                // default of true.
                startActivity(new Intent(LockSettingActivity.this, isLockSet ? CreatePwdActivity.class : CreateLockPassWordActivity.class));
            } else {
                ToastUtils.show(getString(R.string.permission_denied));
            }
        }
    }

    /**
     * Does nothing; the relock choice is already applied by LockTimeReceiver before it dismisses
     * the dialog.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    /**
     * Receives the relock-time choice from the time dialog and stores it as a title, a delay in
     * milliseconds and whether a timed relock is active.
     */
    private class LockTimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("on_item_click_action")) {
                LockAutoTime info = intent.getParcelableExtra("info");
                // A missing isLast extra counts as true, so the entry is treated as the last
                // option.
                Boolean isLast = intent.getBooleanExtra("isLast", true);
                // The last option stores a delay of 0 and clears the timed flag; any other option
                // stores its own time and sets the flag, so an entry with time 60000 stores 60000
                // and true.
                if (isLast) {
                    lockTimeView.setText(info.getName());
                    AppPreferences.getInstance().putString("lock_apart_title", info.getName());
                    AppPreferences.getInstance().putLong("lock_apart_milliseconds", 0L);
                    AppPreferences.getInstance().putBoolean("lock_auto_screen_time", false);
                } else {
                    lockTimeView.setText(info.getName());
                    AppPreferences.getInstance().putString("lock_apart_title", info.getName());
                    AppPreferences.getInstance().putLong("lock_apart_milliseconds", info.getTime());
                    AppPreferences.getInstance().putBoolean("lock_auto_screen_time", true);
                }
                // This dismissal also calls onDismiss on the activity, which does nothing further.
                lockTimeDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews.
        this.unregisterReceiver(lockTimeReceiver);
    }
}
