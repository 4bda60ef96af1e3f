package org.cyvirix.lib.share.social.app;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Sends the image to the Facebook app.
 */
public class FacebookShare {

    public static void share(Activity activity, Bitmap bitmap) {
        SystemShare.shareTo(activity, bitmap, "com.facebook.katana");
    }
}
