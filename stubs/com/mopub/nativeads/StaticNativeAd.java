/*
 * Stand-in for MoPub's static ad content (see MoPubNative): no request loads one, so there is no
 * content to read.
 */
package com.mopub.nativeads;

public abstract class StaticNativeAd extends BaseNativeAd {

    public String getTitle() {
        return null;
    }

    public String getText() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }
}
