/*
 * Holds three mutable static fields shared across the whole process.
 */
package com.miribex.libisquare;

public class SquareConfig {
    public static int selectedRatio;
    public static boolean isCropping;
    public static boolean isFirstRun;
}
