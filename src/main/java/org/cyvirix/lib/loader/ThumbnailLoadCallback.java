package org.cyvirix.lib.loader;

import android.graphics.Bitmap;

/**
 * Receives a thumbnail on the UI thread, with the path of the picture it shows.
 */
public interface ThumbnailLoadCallback {
    void onThumbnailLoaded(Bitmap bmp, String path);
}
