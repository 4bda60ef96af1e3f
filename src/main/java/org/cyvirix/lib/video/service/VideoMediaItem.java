package org.cyvirix.lib.video.service;

import android.net.Uri;

/**
 * One video of the device's media store.
 */
public class VideoMediaItem {
    private final long id;
    private final String path;
    private final Uri uri;

    public VideoMediaItem(long id, String path, Uri uri) {
        this.id = id;
        this.path = path;
        this.uri = uri;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }
}
