package org.cyvirix.lib.video.service;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background thread that makes video thumbnails for the grid cells. Requests made while it is
 * stopped are dropped; while paused (the grid scrolling) they wait.
 */
public class VideoMediaLoader {

    public interface OnThumbnailLoadedListener {
        void onThumbnailLoaded(VideoMediaItem item, Bitmap thumbnail);
    }

    private static ExecutorService executor;
    private static boolean paused = false;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void stop() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        setPaused(false);
    }

    public static synchronized void setPaused(boolean pause) {
        paused = pause;
        VideoMediaLoader.class.notifyAll();
    }

    public static synchronized void load(final VideoMediaItem item, final OnThumbnailLoadedListener listener) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (VideoMediaLoader.class) {
                        while (paused) {
                            VideoMediaLoader.class.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                }
                final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onThumbnailLoaded(item, thumbnail);
                    }
                });
            }
        });
    }
}
