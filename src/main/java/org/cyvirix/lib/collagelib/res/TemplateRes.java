package org.cyvirix.lib.collagelib.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * A collage layout: one rectangle per photo cell, in units of the template's width and height
 * (0..1). The icon is drawn from the cells.
 */
public class TemplateRes extends ResourceItem {

    private final List<RectF> layouts = new ArrayList<>();

    public void addLayout(float left, float top, float right, float bottom) {
        layouts.add(new RectF(left, top, right, bottom));
    }

    public List<RectF> getLayouts() {
        return layouts;
    }

    /** A new bitmap on each call: grey cells on white, in a square icon. */
    @Override
    public Bitmap getIconBitmap() {
        int size = 96;
        int gap = 4;
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF9E9E9E);
        float inner = size - 2 * gap;
        for (RectF cell : layouts) {
            canvas.drawRect(gap + cell.left * inner + gap / 2f, gap + cell.top * inner + gap / 2f,
                    gap + cell.right * inner - gap / 2f, gap + cell.bottom * inner - gap / 2f, paint);
        }
        return icon;
    }
}
