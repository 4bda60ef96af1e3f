package org.cyvirix.lib.share.social.app;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Sends the image to the Instagram app. The callers pass false as the last argument; it changes
 * nothing here.
 */
public class InstagramShare {

    public static void share(Activity activity, Bitmap bitmap, boolean flag) {
        SystemShare.shareTo(activity, bitmap, "com.instagram.android");
    }
}
