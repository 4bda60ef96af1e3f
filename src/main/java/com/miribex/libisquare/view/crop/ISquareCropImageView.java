package com.miribex.libisquare.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture, fitted, under a crop frame of a fixed width/height ratio. The frame is dragged
 * inside the picture, and resized from its corners. The frame is kept in picture pixels.
 */
public class ISquareCropImageView extends View {

    private Bitmap bitmap;
    private float ratio = 1f;
    private RectF cropRect = new RectF();
    private Matrix matrix = new Matrix();

    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint shadePaint = new Paint();
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean resizing;
    private float lastX, lastY;

    public ISquareCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The picture to crop (a BitmapDrawable, or null to show nothing). A ratio aspectX:aspectY is
     * set when both are above 0.
     */
    public void setImage(Drawable drawable, int aspectX, int aspectY) {
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (aspectX > 0 && aspectY > 0) {
            setFloatRationWH(aspectX / (float) aspectY);
        } else {
            setFloatRationWH(ratio);
        }
    }

    /**
     * Sets the frame to the largest rectangle of ratio width/height that fits the picture,
     * centred.
     */
    public void setFloatRationWH(float ratio) {
        this.ratio = ratio;
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float cw = Math.min(w, h * ratio);
            float ch = cw / ratio;
            cropRect.set((w - cw) / 2f, (h - ch) / 2f, (w + cw) / 2f, (h + ch) / 2f);
        }
        invalidate();
    }

    /**
     * A new bitmap of the framed part of the picture, in picture pixels; null without a picture.
     */
    public Bitmap getCropImage() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(cropRect.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(cropRect.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    private void updateMatrix() {
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled() || getWidth() <= 0) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(cropRect);
        matrix.mapRect(image);
        matrix.mapRect(frame);
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() <= 0) {
            return false;
        }
        updateMatrix();
        float scale = matrix.mapRadius(1f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = new RectF(cropRect);
                matrix.mapRect(frame);
                float touch = 30 * getResources().getDisplayMetrics().density;
                resizing = Math.hypot(event.getX() - frame.right, event.getY() - frame.bottom) < touch;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                if (resizing) {
                    float width = Math.max(cropRect.width() + dx, 20f / scale);
                    width = Math.min(width, Math.min(bitmap.getWidth() - cropRect.left, (bitmap.getHeight() - cropRect.top) * ratio));
                    cropRect.right = cropRect.left + width;
                    cropRect.bottom = cropRect.top + width / ratio;
                } else {
                    dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
                    dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
                    cropRect.offset(dx, dy);
                }
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
