package org.cyvirix.libcommoncollage.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;

/**
 * Decodes several pictures on a worker thread, each turned upright (EXIF) and with its longer side
 * at most maxSize px.
 */
public class AsyncBitmapDecoder {

    /** onStart() before the work, onDecoded(list) with one bitmap per Uri, onFailed() when a picture cannot be read. */
    public interface OnDecodeListener {
        void onStart();

        void onDecoded(List<Bitmap> bitmaps);

        void onFailed();
    }

    public static void decodeAll(final Context context, final List<Uri> uris, final int maxSize, final OnDecodeListener callback) {
        callback.onStart();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> bitmaps = new ArrayList<>();
                boolean failed = false;
                for (Uri uri : uris) {
                    Bitmap bitmap = decode(context, uri, maxSize);
                    if (bitmap == null) {
                        failed = true;
                        break;
                    }
                    bitmaps.add(bitmap);
                }
                final boolean fail = failed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fail) {
                            callback.onFailed();
                        } else {
                            callback.onDecoded(bitmaps);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(Context context, Uri uri, int maxSize) {
        try {
            BitmapFactory.Options options;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                options = BitmapLoader.decodeBounds(in);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            int sample = 1;
            while (longer / (sample * 2) >= maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap decoded;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            int orientation;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
            }
            if (decoded == null) {
                return null;
            }
            float scale = Math.min(1f, (float) maxSize / Math.max(decoded.getWidth(), decoded.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postRotate(BitmapLoader.exifToDegrees(orientation));
            matrix.postScale(scale, scale);
            if (matrix.isIdentity()) {
                return decoded;
            }
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
