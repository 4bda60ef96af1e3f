package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Cutting and sampled loading of pictures.
 */
public class BitmapUtil {

    /**
     * The centre w x h part of the bitmap, scaled down first so its shorter side fits; the source
     * itself when it already has that size.
     */
    public static Bitmap cropCenter(Bitmap src, int w, int h) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        if (src.getWidth() == w && src.getHeight() == h) {
            return src;
        }
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        int sw = Math.round(w / scale);
        int sh = Math.round(h / scale);
        return Bitmap.createBitmap(src, (src.getWidth() - sw) / 2, (src.getHeight() - sh) / 2, sw, sh, matrix, true);
    }

    /**
     * Decodes the picture at uri with the largest power-of-two sampling that keeps its longer side
     * at least maxSide, turned upright by its EXIF orientation; null on any failure.
     */
    public static Bitmap loadSampled(Context context, Uri uri, int maxSide) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = BitmapLoader.decodeBounds(in);
            in.close();
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            int sample = 1;
            while (longer / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            float degrees = orientation(context, uri);
            if (bitmap == null || degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        } catch (Throwable e) {
            return null;
        }
    }

    private static float orientation(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                ExifInterface exif = new ExifInterface(in);
                return BitmapLoader.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            } finally {
                in.close();
            }
        } catch (Throwable e) {
            return BitmapLoader.readOrientation(context, uri);
        }
    }
}
