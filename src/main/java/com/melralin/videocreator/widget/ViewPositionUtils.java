/*
 * Returns a view's position in its parent including its translation, using getX and getY on API
 * level 11 and above, and left or top plus translation otherwise.
 */
package com.melralin.videocreator.widget;

import android.os.Build;
import android.view.View;

public class ViewPositionUtils {
    private static long lastTime = 0;

    public static float getViewX(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            return view.getX();
        } else {
            float x = view.getLeft() + view.getTranslationX();
            return x;
        }
    }

    public static float getViewY(View view) {
        if (Build.VERSION.SDK_INT >= 11) {
            return view.getY();
        } else {
            return view.getTop() + view.getTranslationY();
        }
    }
}
