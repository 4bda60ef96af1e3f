package org.cyvirix.instatextview.textview;

import android.graphics.Bitmap;

import org.cyvirix.lib.sticker.core.Sticker;

/**
 * A sticker made by the text editor; it keeps what it was drawn from, so it can be edited again.
 */
public class TextSticker extends Sticker {

    String text;
    int fontIndex;
    int color;
    Bitmap background;

    public TextSticker(int canvasWidth) {
        super(canvasWidth);
    }
}
