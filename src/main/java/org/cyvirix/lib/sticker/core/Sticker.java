package org.cyvirix.lib.sticker.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * One picture on the sticker canvas. The canvas gives it its id when it is added.
 */
public class Sticker {

    public int stickerId;

    private int canvasWidth;
    private Bitmap bitmap;

    public Sticker(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    /**
     * A new w x h bitmap with the sticker fitted and centred in it, or null without a bitmap.
     */
    public Bitmap getStickerIcon(int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float scale = Math.min(w / (float) getWidth(), h / (float) getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((w - getWidth() * scale) / 2f, (h - getHeight() * scale) / 2f);
        new Canvas(icon).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return icon;
    }
}
