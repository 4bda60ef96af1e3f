package org.cyvirix.lib.video.service;

import java.util.List;

/**
 * The device's videos, one list per folder.
 */
public class VideoBucketResult {
    private final List<List<VideoMediaItem>> buckets;

    public VideoBucketResult(List<List<VideoMediaItem>> buckets) {
        this.buckets = buckets;
    }

    public List<List<VideoMediaItem>> getBuckets() {
        return buckets;
    }
}
