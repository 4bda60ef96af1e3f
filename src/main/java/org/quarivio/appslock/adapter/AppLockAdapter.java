/*
 * RecyclerView adapter that lists installed apps, each row showing its label, icon and a lock
 * checkbox. setData replaces the rows, and binding fills a row from its CommLockInfo and wires the
 * checkbox to onLockToggled. A toggle first checks usage access and password setup. Only then does
 * it store the new state through AppLockManager and update the in-memory info. It then restarts
 * LoadAppListService, and LockService when app_lock_state is on, and finally rebinds the row so
 * the checkbox reflects what was stored.
 */
package org.quarivio.appslock.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quarivio.appslock.bean.CommLockInfo;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.pwd.CreatePwdActivity;
import org.quarivio.appslock.module.pwd.PermisstionActivity;
import org.quarivio.appslock.service.LoadAppListService;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PermissionUtils;
import org.quarivio.appslock.widget.PermissionDialog;
import org.quarivio.libappslock.R;

public class AppLockAdapter extends RecyclerView.Adapter {
    private Context context;

    /**
     * Adapter-owned list: setData clears and refills it, so later changes to the caller's list do
     * not change the rows.
     */
    private List<CommLockInfo> lockInfos = new ArrayList<>();
    private PackageManager packageManager;
    private AppLockManager lockStore;

    public AppLockAdapter(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        lockStore = new AppLockManager(context);
    }

    public void setData(List<CommLockInfo> data) {
        lockInfos.clear();
        lockInfos.addAll(data);
        notifyDataSetChanged();
    }

    private View rowView;

    /**
     * Each call inflates a row and also rebuilds both toast fields, so the toasts shown by
     * onLockToggled are the ones from the most recent holder creation; rowView likewise keeps only
     * the latest row.
     */
    public AppViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lock_item_main_list, parent, false);
        lockedToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        lockedToast.setView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_locked_popu, null));
        unlockedToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        unlockedToast.setView(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_unlocked_popu, null));
        return new AppViewHolder(rowView);
    }

    /**
     * The listener captures this bind's info and position; a rebind after notifyItemChanged
     * replaces it with fresh values.
     */
    public void bindItem(final AppViewHolder holder, final int position) {
        final CommLockInfo info = lockInfos.get(position);
        fillAppRow(holder.appName, holder.lockSwitch, holder.appIcon, info);
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLockToggled(holder.lockSwitch, info, position);
            }
        });
    }

    private Toast lockedToast = null;
    private Toast unlockedToast = null;
    /**
     * Raw map reused for every analytics event sent from the permission dialog; the same key is
     * overwritten each time.
     */
    Map eventParams = new HashMap();

    /**
     * Called after the CheckBox has already flipped, so isChecked() is the state the user asked
     * for. The package is passed to markChanged before any branch runs, even when nothing is
     * stored.
     */
    public void onLockToggled(final CheckBox lockSwitch, final CommLockInfo info, final int position) {
        lockStore.markChanged(info.getPackageName());
        // Branch one: usage access is missing but the system offers a settings screen for it, so
        // the user is sent through a permission dialog first.
        if (!PermissionUtils.isUsageAccessGranted(context) && PermissionUtils.hasUsageAccessSettings(context)) {
            final PermissionDialog permissionDialog = new PermissionDialog(context);
            permissionDialog.show();
            permissionDialog.setOnConfirmListener(new PermissionDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    eventParams.put("firstuser_lockerpage", "persission start");
                    MobclickAgent.onEvent(context, "firstuser_lockerpage", eventParams);

                    Intent intent = new Intent(context, PermisstionActivity.class);
                    context.startActivity(intent);

                    // Checked right after launching PermisstionActivity; in this path the toggle
                    // is stored only while access is still not granted.
                    if (!PermissionUtils.isUsageAccessGranted(context)) {
                        if (lockSwitch.isChecked()) {
                            // Checked means locked: in both branches the locked flag and the
                            // unlock flag are written as opposites, in memory and in the store.
                            info.setLocked(true);
                            lockStore.lockApp(info.getPackageName());
                            info.setSetUnLock(false);
                            lockStore.setUnlockState(info.getPackageName(), false);
                        } else {
                            info.setLocked(false);
                            lockStore.unlockApp(info.getPackageName());
                            info.setSetUnLock(true);
                            lockStore.setUnlockState(info.getPackageName(), true);
                        }
                        // The app list service is restarted after a stored change; LockService
                        // restarts only when the app_lock_state preference is true.
                        context.startService(new Intent(context, LoadAppListService.class));
                        if (AppPreferences.getInstance().getBoolean("app_lock_state", false))
                            context.startService(new Intent(context, LockService.class));
                        notifyItemChanged(position);
                    }
                    permissionDialog.dismiss();
                }
            });
            // After the permission dialog closes, show a hint overlay that dismisses on tap
            permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    final Dialog dialog1 = new Dialog(context.getApplicationContext());
                    View rootView = View.inflate(context.getApplicationContext(),
                            R.layout.lock_dialog_permission_find, null);
                    // The dialog's decor view is emptied and given the inflated layout as its only
                    // child, replacing the default dialog frame.
                    ViewGroup dialogView = (ViewGroup) dialog1.getWindow().getDecorView();
                    dialogView.removeAllViews();
                    dialogView.addView(rootView);
                    dialog1.setCanceledOnTouchOutside(true);
                    dialog1.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    // If the window cannot be added, show throws BadTokenException; the method
                    // then returns and no tap handler is attached.
                    try {
                        dialog1.show();
                    } catch (WindowManager.BadTokenException e) {
                        return;
                    }

                    rootView.findViewById(R.id.iv_bg).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                        }
                    });

                }
            });
        } else if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
            // Branch two: the is_lock preference defaults to true, so until it is set false every
            // toggle opens CreatePwdActivity instead of storing anything.
            Intent intent = new Intent(context, CreatePwdActivity.class);
            context.startActivity(intent);
            // Nothing is stored yet, so the row shows its stored state again.
            notifyItemChanged(position);
        } else {
            // Branch three: access is granted or cannot be requested, and is_lock is false, so the
            // toggle is applied at once with a toast confirming it.
            if (lockSwitch.isChecked()) {
                info.setLocked(true);
                lockStore.lockApp(info.getPackageName());
                lockedToast.show();
                info.setSetUnLock(false);
                lockStore.setUnlockState(info.getPackageName(), false);
            } else {
                info.setLocked(false);
                lockStore.unlockApp(info.getPackageName());
                unlockedToast.show();
                info.setSetUnLock(true);
                lockStore.setUnlockState(info.getPackageName(), true);
            }
            context.startService(new Intent(context, LoadAppListService.class));
            if (AppPreferences.getInstance().getBoolean("app_lock_state", false))
                context.startService(new Intent(context, LockService.class));
            notifyItemChanged(position);

        }
    }

    /**
     * The checkbox is driven by isSetUnLock, not isLocked: an info with setUnLock true shows
     * unchecked, and false shows checked.
     */
    private void fillAppRow(TextView appName, CheckBox lockSwitch, ImageView appIcon, final CommLockInfo info) {
        appName.setText(packageManager.getApplicationLabel(info.getAppInfo()));
        lockSwitch.setChecked(!info.isSetUnLock());
        ApplicationInfo appInfo = info.getAppInfo();
        appIcon.setImageDrawable(packageManager.getApplicationIcon(appInfo));
    }

    @Override
    public int getItemCount() {
        return lockInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);

    }

    /**
     * Holds the three views looked up once per inflated row, so binding does no findViewById
     * calls.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {

        private TextView appName;
        private CheckBox lockSwitch;
        public ImageView appIcon;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            this.appName = (TextView) itemView.findViewById(R.id.app_name);
            this.lockSwitch = (CheckBox) itemView.findViewById(R.id.switch_compat);
        }

    }

}
