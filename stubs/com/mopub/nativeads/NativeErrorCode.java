/*
 * Stand-in for MoPub's native load errors (see MoPubNative).
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL
}
