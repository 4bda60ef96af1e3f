/*
 * Holds native, interstitial and reward ad placement identifiers as public, non-final static
 * strings that any code can reassign.
 */
package com.syneno.faceucamera.widget;

public class AdConfig {

    public static String nativeAdPlacementId="YOUR_NATIVE_AD_PLACEMENT_ID";
    public static String interstitialAdPlacementId="YOUR_INTERSTITIAL_AD_PLACEMENT_ID";
    public static String rewardAdPlacementId="";

}
