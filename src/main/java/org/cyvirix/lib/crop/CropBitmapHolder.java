package org.cyvirix.lib.crop;

import android.graphics.Bitmap;

/**
 * Hands the picture to the crop screen and its result back.
 */
public class CropBitmapHolder {

    public static Bitmap sourceBitmap;

    public static Bitmap croppedBitmap;
}
