package org.cyvirix.lib.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmaps handed between screens by key. put keeps its own copy, in memory and as a PNG file, so
 * the caller may recycle its bitmap.
 */
public class BitmapCache {

    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    private static File fileFor(String key) {
        File dir = new File(System.getProperty("java.io.tmpdir"), "bitmap_cache");
        dir.mkdirs();
        return new File(dir, key + ".png");
    }

    public static synchronized void put(String key, Bitmap bitmap) {
        removeBitmap(key);
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        bitmaps.put(key, copy);
        try (FileOutputStream out = new FileOutputStream(fileFor(key))) {
            copy.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized Bitmap getBitmap(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if ((bitmap == null || bitmap.isRecycled()) && fileFor(key).exists()) {
            bitmap = BitmapFactory.decodeFile(fileFor(key).getPath());
            bitmaps.put(key, bitmap);
        }
        return bitmap;
    }

    public static synchronized String getPath(String key) {
        File file = fileFor(key);
        return file.exists() ? file.getPath() : null;
    }

    public static synchronized void removeBitmap(String key) {
        bitmaps.remove(key);
        fileFor(key).delete();
    }
}
