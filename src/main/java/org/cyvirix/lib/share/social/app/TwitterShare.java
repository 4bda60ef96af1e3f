package org.cyvirix.lib.share.social.app;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Sends the image to the Twitter app.
 */
public class TwitterShare {

    public static void share(Activity activity, Bitmap bitmap) {
        SystemShare.shareTo(activity, bitmap, "com.twitter.android");
    }
}
