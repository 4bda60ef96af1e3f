package org.cyvirix.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the pictures of the media store on a worker thread and groups them by album, newest
 * first: the album holding the newest picture comes first. Used as an instance, or as the one
 * shared scanner through init/getInstance/release.
 */
public class ImageMediaScanner {

    private static ImageMediaScanner instance;

    private final Context context;
    private final ImageFetchSources sources;
    private OnImageScanListener listener;

    public ImageMediaScanner(Context context, ImageFetchSources sources) {
        this.context = context.getApplicationContext();
        this.sources = sources;
    }

    public static synchronized void init(Context context, ImageFetchSources sources) {
        instance = new ImageMediaScanner(context, sources);
    }

    public static synchronized ImageMediaScanner getInstance() {
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void setOnScanListener(OnImageScanListener listener) {
        this.listener = listener;
    }

    public void scan() {
        final OnImageScanListener target = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ImageBucketResult result = new ImageBucketResult(readBuckets());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onScanFinished(result);
                        }
                    }
                });
            }
        }).start();
    }

    private List<List<ImageMediaItem>> readBuckets() {
        Map<String, List<ImageMediaItem>> buckets = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED};
        for (Uri uri : sources.getUris()) {
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String bucket = cursor.getString(1) == null ? "" : cursor.getString(1);
                    if (!buckets.containsKey(bucket)) {
                        buckets.put(bucket, new ArrayList<ImageMediaItem>());
                    }
                    buckets.get(bucket).add(new ImageMediaItem(path, bucket, cursor.getLong(2)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        List<List<ImageMediaItem>> result = new ArrayList<>(buckets.values());
        for (List<ImageMediaItem> bucket : result) {
            Collections.sort(bucket, NEWEST_FIRST);
        }
        Collections.sort(result, new Comparator<List<ImageMediaItem>>() {
            @Override
            public int compare(List<ImageMediaItem> a, List<ImageMediaItem> b) {
                return NEWEST_FIRST.compare(a.get(0), b.get(0));
            }
        });
        return result;
    }

    private static final Comparator<ImageMediaItem> NEWEST_FIRST = new Comparator<ImageMediaItem>() {
        @Override
        public int compare(ImageMediaItem a, ImageMediaItem b) {
            return Long.compare(b.getDateModified(), a.getDateModified());
        }
    };
}
