package org.cyvirix.lib.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mark over the chosen item of the colour gallery: a border round the item and a triangle
 * under it.
 */
public class GalleryPointerView extends View {

    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        trianglePaint.setColor(Color.WHITE);
    }

    public void setItemBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setTriangleColor(int color) {
        trianglePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float triangle = w / 4f;
        float half = borderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, w - half, h - triangle - half, borderPaint);
        Path path = new Path();
        path.moveTo(w / 2f - triangle, h);
        path.lineTo(w / 2f + triangle, h);
        path.lineTo(w / 2f, h - triangle);
        path.close();
        canvas.drawPath(path, trianglePaint);
    }
}
