package org.cyvirix.lib.save;

/**
 * Result of {@link BitmapSaver#save}, called on the UI thread.
 */
public interface SaveCallback {
    void onSaveDone();

    void onSaveFail();
}
