package com.miribex.libsticker.util;

/**
 * The status flag the sticker request sends as form field "statue" ("1" when active, else "2").
 */
public class StickerStatus {
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }
}
