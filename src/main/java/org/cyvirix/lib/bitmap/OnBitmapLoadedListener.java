package org.cyvirix.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapLoadedListener {

    void onBitmapLoaded(Bitmap bitmap);
}
