package org.cyvirix.lib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cyvirix.lib.service.ImageMediaItem;

/**
 * Decodes small pictures for the photo grid on a worker thread and keeps the latest ones in
 * memory, by path.
 */
public class ThumbnailLoader {

    private static final ThumbnailLoader instance = new ThumbnailLoader();
    private static ExecutorService worker;

    private final LruCache<String, Bitmap> cache = new LruCache<>(24);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThumbnailLoader getInstance() {
        return instance;
    }

    public static synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void stop() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
        instance.clearCache();
    }

    /**
     * Returns the cached thumbnail, or null and delivers it to the callback once decoded. size is
     * the least side in px; cacheCount how many thumbnails to keep.
     */
    public Bitmap loadThumbnail(Context context, final ImageMediaItem item, final int size, int cacheCount,
                                final ThumbnailLoadCallback callback) {
        if (cacheCount > 0 && cacheCount != cache.maxSize()) {
            cache.resize(cacheCount);
        }
        final String path = item.getPath();
        if (path == null) {
            return null;
        }
        Bitmap cached = cache.get(path);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        start();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, size);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cache.put(path, bitmap);
                        callback.onThumbnailLoaded(bitmap, path);
                    }
                });
            }
        });
        return null;
    }

    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public void clearCache() {
        cache.evictAll();
    }
}
