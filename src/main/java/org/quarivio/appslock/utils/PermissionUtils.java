package org.quarivio.appslock.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

/**
 * Usage access, which LockService needs to see the app in front.
 */
public class PermissionUtils {

    /**
     * True when the system has a usage-access settings screen, so the permission can be asked for.
     */
    public static boolean hasUsageAccessSettings(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && !context.getPackageManager().queryIntentActivities(
                new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isUsageAccessGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * True when opening the app lock must pass the pattern gate (SplashActivity): a pattern exists
     * ("is_lock" false).
     */
    public static boolean shouldShowSplash(Context context) {
        return !AppPreferences.getInstance().getBoolean("is_lock", true);
    }
}
