/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad service here, so nothing
 * loads and every request fails through the listener the app gives.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
