package org.cyvirix.libnativemanager;

/**
 * Told by a NativeAdHolder how its load ended.
 */
public interface NativeAdLoadSuccessListener {

    void onAdLoaded();

    void onAdLoadFailed();
}
