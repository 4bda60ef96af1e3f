package org.cyvirix.lib.util;

import android.util.Log;

/**
 * Debug logging that can be switched off as a whole.
 */
public class DebugLog {

    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
}
