/*
 * Replacement for LitePal's application class (org.litepal:core, not served by any registry).
 * The app lock uses nothing of LitePal but this superclass: its data lives in SharedPreferences
 * (AppPreferences, AppLockManager), so the class is a plain Application.
 */
package org.litepal;

import android.app.Application;

public class LitePalApplication extends Application {
}
