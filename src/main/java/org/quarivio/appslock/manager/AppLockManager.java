package org.quarivio.appslock.manager;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock state of each known app, kept in its own preferences file: "locked:<package>" (the app
 * is locked) and "unlock:<package>" (the user has set it unlocked; present for every known app).
 */
public class AppLockManager {

    private static final String LOCKED = "locked:";
    private static final String UNLOCK = "unlock:";

    private SharedPreferences store;

    public AppLockManager(Context context) {
        store = context.getSharedPreferences("app_lock_apps", Context.MODE_PRIVATE);
    }

    public boolean isLockedPackage(String packageName) {
        return store.getBoolean(LOCKED + packageName, false);
    }

    public boolean isSetUnLock(String packageName) {
        return store.getBoolean(UNLOCK + packageName, true);
    }

    public void lockApp(String packageName) {
        store.edit().putBoolean(LOCKED + packageName, true).apply();
    }

    public void unlockApp(String packageName) {
        store.edit().putBoolean(LOCKED + packageName, false).apply();
    }

    public void setUnlockState(String packageName, boolean setUnLock) {
        store.edit().putBoolean(UNLOCK + packageName, setUnLock).apply();
    }

    public void setLockEnabled(String packageName, boolean enabled) {
        setUnlockState(packageName, !enabled);
    }

    /**
     * Makes sure the app has a record, as an unlocked app when it had none.
     */
    public void markChanged(String packageName) {
        if (!store.contains(UNLOCK + packageName)) {
            setUnlockState(packageName, true);
        }
    }

    public Set<String> getPackages() {
        Set<String> packages = new HashSet<>();
        for (String key : store.getAll().keySet()) {
            if (key.startsWith(UNLOCK)) {
                packages.add(key.substring(UNLOCK.length()));
            }
        }
        return packages;
    }

    public void removePackage(String packageName) {
        store.edit().remove(LOCKED + packageName).remove(UNLOCK + packageName).apply();
    }
}
