package org.cyvirix.lib.filter.listener;

/**
 * Called on the UI thread when a filter has been applied.
 */
public interface OnFilterFinishedListener {
    void postFinished();
}
