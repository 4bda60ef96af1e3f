/*
 * Holds blur settings in static fields shared across the process, so choices persist between
 * BlurBackgroundView instances.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

public class BlurState {
   private static int angle = 0;
   private static boolean enabled = false;
   private static int height;
   private static int mode = 0;
   /**
    * Slider value, read as a percentage of the largest blur radius.
    */
   private static int progress = 50;
   /**
    * -2 means nothing chosen, -1 the picked gallery picture, and 0 or more an index into the
    * template's images.
    */
   private static int selectedId = -2;
   private static int strength = 0;
   private static int unusedCount = 0;
   private static int width;
   private static boolean active = false;

   public static void setStrength(int value) {
      strength = value;
   }

   public static int getStrength() {
      return strength;
   }

   public static boolean isEnabled() {
      return enabled;
   }

   public static void setSize(int newWidth, int newHeight) {
      width = newWidth;
      height = newHeight;
   }

   public static int getWidth() {
      return width;
   }

   public static int getHeight() {
      return height;
   }

   public static int getProgress() {
      return progress;
   }

   public static void setProgress(int value) {
      progress = value;
   }

   public static int getSelectedId() {
      return selectedId;
   }

   public static void setSelectedId(int value) {
      selectedId = value;
   }

   public static int getMode() {
      return mode;
   }

   public static void setMode(int value) {
      mode = value;
   }
}
