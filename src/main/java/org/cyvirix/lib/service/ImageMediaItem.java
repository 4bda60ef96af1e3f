package org.cyvirix.lib.service;

import android.net.Uri;

import java.io.File;

/**
 * One picture found by the album scan: its file, the album (bucket) it is in, and when it changed.
 */
public class ImageMediaItem {

    private final String path;
    private final String bucketName;
    private final long dateModified;

    public ImageMediaItem(String path, String bucketName, long dateModified) {
        this.path = path;
        this.bucketName = bucketName;
        this.dateModified = dateModified;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return Uri.fromFile(new File(path));
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getDateModified() {
        return dateModified;
    }

    /** A cell that stands for the camera rather than a picture: it has no file. */
    public boolean isCameraItem() {
        return path == null;
    }
}
