/*
 * Keeps the native, interstitial and banner ad placement identifiers in public static strings that
 * any code can reassign.
 */
package com.melralin.videocreator.widget;

public class AdUnitIds {

    public static String nativeAdId = "";

    public static String interstitialAdId = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    public static String bannerAdId = "YOUR_BANNER_PLACEMENT_ID";

}
