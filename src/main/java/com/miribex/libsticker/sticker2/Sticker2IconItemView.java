package com.miribex.libsticker.sticker2;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One cell of the StickerLibChooseView2 row.
 */
public class Sticker2IconItemView extends FrameLayout {

    public Sticker2IconItemView(Context context) {
        super(context);
    }
}
