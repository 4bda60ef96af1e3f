package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads a picture off the UI thread (see {@link BitmapUtil#loadSampled}) and hands it, or null,
 * to the listener on the UI thread.
 */
public class AsyncBitmapLoader {

    public static void loadBitmap(final Context context, final Uri uri, final int maxSide, final OnBitmapLoadedListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = uri != null ? BitmapUtil.loadSampled(context, uri, maxSide) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
