package org.cyvirix.libcommoncollage.config;

/**
 * Settings of the collage editor, written by the editor screen before its views are built.
 */
public class CollageConfig {

    /** Screen wider than 480 px; the photo panel then decodes each photo at the smaller sizes. */
    public static boolean largeScreen = false;

    /** Longer side in px of the shared collage picture. */
    public static int outputSize = 960;

    /** The application's collage setting, kept for the editor. */
    public static Object appSetting;
}
