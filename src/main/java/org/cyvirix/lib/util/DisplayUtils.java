package org.cyvirix.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes and dp/px conversions.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static int getScreenWidthDp(Context context) {
        return (int) (metrics(context).widthPixels / metrics(context).density);
    }

    public static int getScreenHeightDp(Context context) {
        return (int) (metrics(context).heightPixels / metrics(context).density);
    }

    public static int getDensity(Context context) {
        return metrics(context).densityDpi;
    }

    /** The argument is already in screen pixels. */
    public static int convertWidth(Context context, int px) {
        return px;
    }
}
