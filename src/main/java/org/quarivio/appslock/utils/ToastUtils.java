package org.quarivio.appslock.utils;

import android.widget.Toast;

import org.quarivio.appslock.AppLockApplication;

public class ToastUtils {

    public static void show(String text) {
        Toast.makeText(AppLockApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
