package org.cyvirix.lib.service;

/**
 * Receives a scan's albums on the UI thread.
 */
public interface OnImageScanListener {
    void onScanFinished(ImageBucketResult result);
}
