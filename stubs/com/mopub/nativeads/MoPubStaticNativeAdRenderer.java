/*
 * Stand-in for MoPub's static ad renderer (see MoPubNative): nothing is ever rendered.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
