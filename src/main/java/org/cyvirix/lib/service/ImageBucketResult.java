package org.cyvirix.lib.service;

import java.util.List;

/**
 * The albums found by a scan, each a list of its pictures, newest first; the album holding the
 * newest picture comes first.
 */
public class ImageBucketResult {

    private final List<List<ImageMediaItem>> buckets;

    public ImageBucketResult(List<List<ImageMediaItem>> buckets) {
        this.buckets = buckets;
    }

    public List<List<ImageMediaItem>> getBuckets() {
        return buckets;
    }
}
