/*
 * Loads bitmaps into ImageViews through one shared in-memory LRU cache keyed by path. A
 * five-thread pool checks the cache and, for files, checks that the file exists; every ImageView
 * update and every decode is then posted to the handler's thread. loadImage reads from a file path
 * and loadResourceImage reads an asset name, but both use the same cache, so the same string
 * passed to both resolves to one entry. The handler binds to the looper of the thread that first
 * calls getInstance.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cyvirix.lib.bitmap.BitmapLoader;

public class ImageLoader2 {
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor  = Executors.newFixedThreadPool(5);
    private final Handler handler = new Handler();

    public ImageLoader2(){
        // The cache budget is one eighth of the heap limit, measured in bytes; a 256 MB limit
        // gives a 32 MB cache.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 8);

        memoryCache = new LruCache<String, Bitmap>(memClass){
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Each entry's cost is in bytes, the same unit as the budget: a 1000x1000
                // ARGB_8888 bitmap has 4000 row bytes, so it costs 4,000,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

    }

    private static ImageLoader2 instance;
    public static synchronized ImageLoader2 getInstance(){
        if (instance == null){
            instance = new ImageLoader2();
        }
        return instance;
    }

    public void loadImage(final Context context, final String path, final ImageView imageView, final int sampleSize){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = memoryCache.get(path);
                // A recycled cached bitmap counts as a miss, so it is decoded again and the new
                // bitmap replaces it under the same key.
                if (bitmap != null && !bitmap.isRecycled()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    return;
                }
                File fil = new File(path);
                // If the file is missing, the ImageView is left untouched and nothing is cached.
                if (fil.exists()){
                    // create bitmap in ui thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap2 = BitmapLoader.loadFromFile(context, path, sampleSize);
                            // A failed decode is not cached, and the null result still clears the
                            // view.
                            if (bitmap2 != null) memoryCache.put(path, bitmap2);
                            imageView.setImageBitmap(bitmap2);
                        }
                    });
                }
            }
        });
    }

    public void loadResourceImage(final Context context, final String path, final ImageView imageView, final int sampleSize){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = memoryCache.get(path);
                if (bitmap != null && !bitmap.isRecycled()){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    return;
                }
                // create bitmap in ui thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike loadImage, this path makes no existence check before decoding.
                        Bitmap bitmap2 = BitmapLoader.loadAssetBitmap(context.getResources(), path, sampleSize);
                        if (bitmap2 != null) memoryCache.put(path, bitmap2);
                        imageView.setImageBitmap(bitmap2);
                    }
                });
            }
        });
    }
}
