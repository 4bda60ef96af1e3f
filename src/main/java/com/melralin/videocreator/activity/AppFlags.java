/*
 * Holds two process-wide static values: a text string and a flag that starts false.
 */
package com.melralin.videocreator.activity;

public class AppFlags {

    public static String text;
    public static boolean enabled = false;
}
