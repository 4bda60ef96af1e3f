/*
 * Application entry point that records itself as a static singleton, initialises the shared
 * preferences wrapper and starts the background services. It also keeps a list of live
 * BaseActivity instances that screens register and unregister, so finishActivities can close them
 * together.
 */
package org.quarivio.appslock;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.keep.SuspensionService;
import org.quarivio.appslock.module.lock.GestureUnlockActivity;
import org.quarivio.appslock.service.LoadAppListService;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.cyvirix.lib.util.DebugLog;
import org.litepal.LitePalApplication;

public class AppLockApplication extends LitePalApplication {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static AppLockApplication instance;

    public static AppLockApplication getInstance() {
        return instance;
    }

    private static List<BaseActivity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences must be initialised before the app_lock_state read below, which decides
        // whether LockService starts.
        AppPreferences.getInstance().init(instance);
        activities = new ArrayList<>();
        DebugLog.setEnabled(true);
        startService(new Intent(getApplicationContext(), SuspensionService.class));
        startService(new Intent(this, LoadAppListService.class));
        if (AppPreferences.getInstance().getBoolean("app_lock_state", false))
            startService(new Intent(this, LockService.class));
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public void finishActivities() {
        try {
            for (BaseActivity activity : activities) {
                // Gesture unlock screens are not finished here; any exception thrown in the loop
                // is printed and swallowed.
                if (activity != null && !isGestureUnlockActivity(activity)) {
                    activity.finishActivity();
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isGestureUnlockActivity(BaseActivity activity) {
        return activity instanceof GestureUnlockActivity;
    }

}
