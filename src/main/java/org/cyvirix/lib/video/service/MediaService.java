package org.cyvirix.lib.video.service;

import android.content.Context;

/**
 * Media access of the video library. Its callers only construct it.
 */
public class MediaService {

    public MediaService(Context context) {
    }
}
