package com.miribex.libsticker.config;

import android.content.Context;

/**
 * Holds the app id the sticker library was set up with.
 */
public class StickerConfig {
    private static String appId;

    public static void init(Context context, String id, Object extra) {
        appId = id;
    }
}
