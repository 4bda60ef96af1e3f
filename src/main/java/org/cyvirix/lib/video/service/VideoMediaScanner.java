package org.cyvirix.lib.video.service;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's videos from the media store, newest first, grouped by folder.
 */
public class VideoMediaScanner {

    public VideoMediaScanner() {
    }

    /**
     * Null when the media store gives no video.
     */
    public VideoBucketResult scan(Context context) {
        Map<String, List<VideoMediaItem>> buckets = new LinkedHashMap<String, List<VideoMediaItem>>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_ID},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String bucket = cursor.getString(2);
                if (!buckets.containsKey(bucket)) {
                    buckets.put(bucket, new ArrayList<VideoMediaItem>());
                }
                buckets.get(bucket).add(new VideoMediaItem(id, cursor.getString(1),
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)));
            }
        } catch (Exception e) {
            // no media store
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return buckets.isEmpty() ? null : new VideoBucketResult(new ArrayList<List<VideoMediaItem>>(buckets.values()));
    }
}
