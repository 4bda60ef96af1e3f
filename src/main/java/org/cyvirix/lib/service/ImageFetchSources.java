package org.cyvirix.lib.service;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The media tables a scan reads: the pictures on external storage.
 */
public class ImageFetchSources {

    private final List<Uri> uris = new ArrayList<>();

    public ImageFetchSources() {
        uris.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    public List<Uri> getUris() {
        return uris;
    }
}
