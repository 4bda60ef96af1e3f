/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), which is not in this build: ads
 * load nothing, and every load ends in AdListener.onError(ad, AdError.NO_FILL), posted on the
 * main thread. Ad is what the listeners are handed.
 */
package com.facebook.ads;

public interface Ad {
}
