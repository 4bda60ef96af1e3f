/*
 * Puts bitmaps into ImageViews through an in-memory LRU cache keyed by path, shared by a lazily
 * created instance. Each display call runs a cache lookup on a five-thread pool. A usable hit is
 * posted to the Handler and set on the view. On a miss, a runnable is posted that decodes from a
 * file path or a resource name, caches the result and sets it. The decoding therefore runs on the
 * looper of the thread that constructed the loader, not on the pool.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

    private LruCache<String, Bitmap> memoryCache;
    /**
     * The pool threads only read the cache and check whether files exist; all bitmap decoding is
     * posted to the handler.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();
    private static ImageLoader2 instance;

    /**
     * Synchronized so two first callers cannot create two instances; the constructor is public,
     * and a loader built directly keeps its own separate cache.
     */
    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    public ImageLoader2() {
        // The budget is one eighth of the maximum heap in bytes, e.g. 32 MB for a 256 MB heap;
        // sizeOf also counts bytes, so the units match.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // The bytes per row times the number of rows, e.g. 400 bytes by 100 rows counts as
                // 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public void display(final Context context, final String path, final ImageView imageView, final int size) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = memoryCache.get(path);
                // A recycled bitmap left in the cache counts as a miss and is decoded again.
                if (bm != null && !bm.isRecycled()) {
                    // views may only be touched on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bm);
                        }
                    });
                } else {
                    File f = new File(path);
                    // If the file is missing, nothing is posted and the view keeps whatever it
                    // showed before.
                    if (f.exists()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadFromFile(context, path, size);
                                // The key is the path alone, so a later request for the same path
                                // with a different size gets the first decoded bitmap.
                                memoryCache.put(path, bitmap);
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }
        });
    }
    
    public void displayFromResources(final Context context, final String path, final ImageView imageView, final int size) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = memoryCache.get(path);
                if (bm != null && !bm.isRecycled()) {
                    // views may only be touched on the main thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bm);
                        }
                    });
                } else {
                   
                    // No existence check applies here; the resource lookup happens inside the
                    // posted runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadFromResources(context.getResources(), path, size);
                            memoryCache.put(path, bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    });                    
                }
            }
        });
    }
}
