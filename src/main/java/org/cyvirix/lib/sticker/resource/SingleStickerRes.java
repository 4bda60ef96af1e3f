package org.cyvirix.lib.sticker.resource;

import android.graphics.Bitmap;

/**
 * One sticker written alone to a PNG by the sticker canvas: its id, file, bitmap and top-left
 * corner in output pixels.
 */
public class SingleStickerRes {

    public int stickerId;

    private Bitmap stickerBmp;
    private String stickerPath;
    private int x;
    private int y;

    public SingleStickerRes(int stickerId, Bitmap stickerBmp, String stickerPath, int x, int y) {
        this.stickerId = stickerId;
        this.stickerBmp = stickerBmp;
        this.stickerPath = stickerPath;
        this.x = x;
        this.y = y;
    }

    public Bitmap getStickerBmp() {
        return stickerBmp;
    }

    public void setStickerBmp(Bitmap stickerBmp) {
        this.stickerBmp = stickerBmp;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
