/*
 * Sets up process-wide static state when the application starts. It stores the application
 * context, sets memory tier flags from the device memory class, and initializes the Mobile Ads
 * SDK. It also acquires a full wake lock with no timeout, which only finalize releases.
 * isNetworkAvailable is a static helper that checks the active network.
 */
package com.melralin.videocreator.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

public class VideoCreatorApplication extends Application {
    static Context appContext;
    public static boolean lowMemory = false;
    public static boolean largeMemory = false;
    public static boolean mediumMemory = false;
    public static boolean ready = true;
    private static Uri cachedUri = null;

    public static boolean isNetworkAvailable(Context context) {
        // Starts true, so if the lookup throws, the method reports the network as available; with
        // no active network it reports false.
        boolean tag = true;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            tag = connectivity.getActiveNetworkInfo() != null ? connectivity.getActiveNetworkInfo().isAvailable()
                    : false;
        } catch (Exception e) {
        }
        return tag;
    }

    private static PowerManager powerManager = null;
    public static PowerManager.WakeLock wakeLock = null;
    int memoryClass = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this.getApplicationContext();
        Log.i("SQUAREMAKER", "APPLICATION CREATE");
        final ActivityManager activityManager = (ActivityManager) this.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is the per-app heap limit in megabytes. A value of 32 or less counts as
        // low, 33 to 63 as medium and 64 or more as large, so 48 sets only mediumMemory.
        memoryClass = activityManager.getMemoryClass();
        lowMemory = activityManager.getMemoryClass() <= 32;
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64) {
            mediumMemory = true;
        }
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        largeMemory = activityManager.getMemoryClass() < 64 ? false : true;
        Log.i("SquareMaker", "Application create");
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the lock stays held until finalize releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "KEEP WEEK LOCK");
        wakeLock.acquire();
    }

    @Override
    protected void finalize() throws Throwable {
        Log.i("SquareMaker", "Application finalize");
        wakeLock.release();
        super.finalize();
    }

    @Override
    public void onLowMemory() {
        Log.i("SquareMaker", "LowMemory");
        super.onLowMemory();
    }

    public static boolean sessionFlag = false;
}
