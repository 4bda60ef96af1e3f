/*
 * Stand-in for MoPub's ad content base class (see MoPubNative).
 */
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
