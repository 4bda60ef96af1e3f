package org.quarivio.appslock.keep;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

import org.cyvirix.lib.util.DebugLog;

/**
 * Lazily created singleton that holds only the application context.
 */
public class ScreenManager {
    public static ScreenManager instance;
    private WeakReference<Activity> activityRef;
    int retryCount = 0;
    /**
     * Bound to the Looper of the thread that first calls getInstance; the callers shown run on the
     * main thread.
     */
    private Handler handler = new Handler();
    /**
     * Finishes the registered LiveActivity. If none is registered yet, it retries every 50 ms, up
     * to 200 tries (about 10 s).
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                    }
                    // Cleared so a later postFinish cannot finish the same activity again.
                    activityRef = null;
                    retryCount = 0;
                }
                DebugLog.log("ScreenManager", "ScreenManager mActivityWref finish");
            } else {
                if (retryCount < 200) {
                    handler.postDelayed(finishRunnable, 50);
                    DebugLog.log("ScreenManager", "ScreenManager mActivityWref null");
                } else {
                    retryCount = 0;
                    handler.removeCallbacks(finishRunnable);
                }
            }
            retryCount++;
            DebugLog.log("ScreenManager", "ScreenManager mActivityWref null retry:" + retryCount);
        }
    };
    private Context context;

    public static ScreenManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps this long-lived object from holding an activity.
            instance = new ScreenManager(context.getApplicationContext());
        }
        return instance;
    }

    private ScreenManager(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        // A weak reference lets a destroyed activity be collected even though the singleton lives
        // on.
        activityRef = new WeakReference<Activity>(activity);
        DebugLog.log("ScreenManager", "ScreenManager setActivity");
    }

    public void startLiveActivity() {
        LiveActivity.startLiveActivity(context);
    }

    public void postFinish() {
        handler.post(finishRunnable);
    }
}
