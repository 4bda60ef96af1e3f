package org.quarivio.appslock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.utils.AppPreferences;

/**
 * Brings the lock store in line with the installed launcher apps (new apps get an unlocked record,
 * removed ones lose theirs) and stores the number of locked apps as "lock_faviter_num".
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLockManager lockManager = new AppLockManager(this);
        Set<String> stored = lockManager.getPackages();
        int lockedCount = 0;
        for (ApplicationInfo appInfo : getLauncherApps(this)) {
            lockManager.markChanged(appInfo.packageName);
            stored.remove(appInfo.packageName);
            if (lockManager.isLockedPackage(appInfo.packageName)) {
                lockedCount++;
            }
        }
        for (String packageName : stored) {
            lockManager.removePackage(packageName);
        }
        AppPreferences.getInstance().putInt("lock_faviter_num", lockedCount);
    }

    /**
     * The apps that have a launcher entry, once each, without this app.
     */
    public static List<ApplicationInfo> getLauncherApps(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Map<String, ApplicationInfo> apps = new LinkedHashMap<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            if (!appInfo.packageName.equals(context.getPackageName())) {
                apps.put(appInfo.packageName, appInfo);
            }
        }
        return new ArrayList<>(apps.values());
    }
}
