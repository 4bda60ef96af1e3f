package org.cyvirix.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Bitmap decoding from assets, drawables, files and streams. Each call returns a new Bitmap, or
 * null on any failure.
 */
public class BitmapLoader {

    public static Bitmap loadAssetBitmap(Resources res, String assetPath) {
        return loadAssetBitmap(res, assetPath, 1);
    }

    public static Bitmap loadAssetBitmap(Resources res, String assetPath, int inSampleSize) {
        if (res == null || assetPath == null) {
            return null;
        }
        try (InputStream in = res.getAssets().open(assetPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        return loadAssetBitmap(context.getResources(), assetPath);
    }

    public static Bitmap loadResourceBitmap(Resources res, int drawableId) {
        try {
            return BitmapFactory.decodeResource(res, drawableId);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Bitmap loadResourceBitmap(Context context, int drawableId) {
        return loadResourceBitmap(context.getResources(), drawableId);
    }

    public static Bitmap loadFromFile(Context context, String path) {
        return loadFromFile(context, path, 1);
    }

    public static Bitmap loadFromFile(Context context, String path, int inSampleSize) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            return null;
        }
    }

    public static float exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Degrees stored by the media provider for a content Uri, 0 when unknown. */
    public static int readOrientation(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } catch (Throwable e) {
            // unknown orientation
        }
        return 0;
    }

    /** Reads only the size of the picture; the options then serve decodeStream. */
    public static BitmapFactory.Options decodeBounds(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return options;
    }

    /** Decodes with the largest power-of-two sample that keeps both sides at least the size asked. */
    public static Bitmap decodeStream(InputStream in, BitmapFactory.Options options, int height, int width) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeStream(in, null, options);
    }
}
