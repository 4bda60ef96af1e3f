package com.miribex.libisquare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.instatextview.textview.TextStickerLayer;
import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.filter.cpu.normal.FastBlurFilter;
import org.cyvirix.lib.filter.cpu.normal.PresetFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.filter.listener.OnFilterFinishedListener;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

/**
 * The square canvas of the editor: a background (the blurred photo, a blurred picture the user
 * chose, a colour or an image), the photo (cropped, filtered, moved, turned, flipped and scaled;
 * clipped to a mask shape if one is set), and above it the sticker canvas, which also holds the
 * text stickers. requestResultBitmap draws all of it at any size.
 */
public class ISquareView extends FrameLayout implements StickerStateCallback {

    public interface OnGetResultBitmapListener {
        void onGetResultBitmap(Bitmap bitmap);
    }

    /** The colour of a colour background; the editor writes it. */
    public int backgroundColor = Color.WHITE;

    private StickerCanvasView stickerView;
    private TextStickerLayer showTextView;
    private OnGetResultBitmapListener resultListener;

    private Bitmap pictureBitmap;
    private Bitmap cropBitmap;
    private Bitmap filteredBitmap;
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Matrix imageMatrix = new Matrix();
    private boolean needFit = true;

    private boolean isBlurBackground;
    private float blurRadius;
    private Bitmap blurBitmap;
    private Drawable backgroundDrawable;
    private boolean backgroundVisible = true;

    private Bitmap maskBitmap;
    private int maskWidth;

    private boolean lockTouch;
    private float lastX, lastY, lastDistance;

    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ISquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        stickerView = new StickerCanvasView(context);
        stickerView.setStickerCallBack(this);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnGetResultBitmapListener(OnGetResultBitmapListener listener) {
        this.resultListener = listener;
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    /**
     * The text layer; the sticker events of the canvas are passed on to it.
     */
    public void setShowTextView(TextStickerLayer showTextView) {
        this.showTextView = showTextView;
    }

    public void setPictureBitmap(Bitmap bitmap) {
        pictureBitmap = bitmap;
        cropBitmap = null;
        dropFiltered();
        needFit = true;
        fitImage();
    }

    /**
     * Shows crop in place of the photo (null shows the photo again); source stays the picture the
     * blur background is made from. The current filter is applied again.
     */
    public void setCropImage(Bitmap crop, Bitmap source) {
        cropBitmap = crop;
        if (source != null) {
            pictureBitmap = source;
        }
        dropFiltered();
        needFit = true;
        fitImage();
        if (crop != null && filterType != GPUFilterType.NOFILTER) {
            applyFilter(null);
        }
    }

    private Bitmap baseBitmap() {
        return cropBitmap != null && !cropBitmap.isRecycled() ? cropBitmap : pictureBitmap;
    }

    private Bitmap displayBitmap() {
        Bitmap bitmap = filteredBitmap != null ? filteredBitmap : baseBitmap();
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    private void dropFiltered() {
        if (filteredBitmap != null) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    /**
     * Background: the blurred photo, or the blurred picture kept under "userSelectedBitmap" in the
     * bitmap cache; radius runs from 0 (sharp) to 1.
     */
    public void setBlurBackground(float radius) {
        isBlurBackground = true;
        blurRadius = radius;
        Bitmap source = BitmapCache.getBitmap("userSelectedBitmap");
        if (source == null || source.isRecycled()) {
            source = pictureBitmap;
        }
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (source != null && !source.isRecycled()) {
            float scale = Math.min(1f, 200f / Math.max(source.getWidth(), source.getHeight()));
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, (int) (source.getWidth() * scale)),
                    Math.max(1, (int) (source.getHeight() * scale)), true);
            if (small == source) {
                small = source.copy(Bitmap.Config.ARGB_8888, true);
            }
            blurBitmap = FastBlurFilter.blur(small, (int) (blurRadius * 50), true);
        }
        invalidate();
    }

    public boolean getIsBlurBackground() {
        return isBlurBackground;
    }

    /**
     * A colour or picture background in place of the blur. The editor always passes false as
     * flag; it changes nothing here.
     */
    public void setSquareBackground(Drawable drawable, boolean flag) {
        backgroundDrawable = drawable;
        isBlurBackground = false;
        invalidate();
    }

    public void setBackgroundVisibility(int visibility) {
        backgroundVisible = visibility == View.VISIBLE;
        invalidate();
    }

    /**
     * Clips the photo to the mask picture of frame, inset by width percent of half the side. A
     * null frame or "mask_00" removes the mask.
     */
    public void setShape(ImageResource frame, int width) {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        maskWidth = width;
        if (frame != null && !"mask_00".equals(frame.getName())) {
            maskBitmap = frame.getIconBitmap();
        }
        invalidate();
    }

    public boolean getIsShaped() {
        return maskBitmap != null;
    }

    /**
     * Applies the filter to the (cropped) photo on a worker thread; the listener is called on the
     * UI thread once the filtered photo shows.
     */
    public void setFilter(FilterResource filter, OnFilterFinishedListener listener) {
        filterType = filter != null ? filter.getFilterType() : GPUFilterType.NOFILTER;
        applyFilter(listener);
    }

    private void applyFilter(final OnFilterFinishedListener listener) {
        final Bitmap base = baseBitmap();
        final GPUFilterType type = filterType;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = type == GPUFilterType.NOFILTER ? null : PresetFilter.apply(base, type);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (base == baseBitmap() && type == filterType) {
                            dropFiltered();
                            filteredBitmap = result;
                            invalidate();
                        } else if (result != null) {
                            result.recycle();
                        }
                        if (listener != null) {
                            listener.postFinished();
                        }
                    }
                });
            }
        }).start();
    }

    public void rotateImage(float degrees) {
        imageMatrix.postRotate(degrees, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /**
     * 180 turns the photo upside down, 360 mirrors it left to right.
     */
    public void flipImage(float degrees) {
        if (degrees == 180f) {
            imageMatrix.postScale(1, -1, getWidth() / 2f, getHeight() / 2f);
        } else {
            imageMatrix.postScale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        invalidate();
    }

    /** Scales the photo by factor about the centre of the square. */
    public void scaleImage(float factor) {
        imageMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        invalidate();
    }

    /** The whole photo, centred, as large as fits in the square. */
    public void fitImage() {
        Bitmap bitmap = displayBitmap();
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        needFit = false;
        float scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        invalidate();
    }

    private RectF imageBounds() {
        Bitmap bitmap = displayBitmap();
        RectF bounds = new RectF(0, 0, bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
        imageMatrix.mapRect(bounds);
        return bounds;
    }

    public void moveToLeft() {
        imageMatrix.postTranslate(-imageBounds().left, 0);
        invalidate();
    }

    public void moveToTop() {
        imageMatrix.postTranslate(0, -imageBounds().top);
        invalidate();
    }

    public void moveToRight() {
        imageMatrix.postTranslate(getWidth() - imageBounds().right, 0);
        invalidate();
    }

    public void moveToBottom() {
        imageMatrix.postTranslate(0, getHeight() - imageBounds().bottom);
        invalidate();
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    /**
     * Puts the picture on the sticker canvas, a fifth of the square wide, in the middle.
     */
    public void addStickerBitmap(Bitmap bitmap, boolean selected) {
        if (bitmap == null || getWidth() <= 0) {
            return;
        }
        Sticker sticker = new Sticker(getWidth());
        sticker.setBitmap(bitmap);
        float scale = (getWidth() / 5f) / sticker.getWidth();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
        Matrix translate = new Matrix();
        translate.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        stickerView.addSticker(sticker, new Matrix(), translate, scaleMatrix);
        if (!selected) {
            stickerView.cancelSelected();
        }
    }

    /**
     * Draws background, photo, stickers and texts into a new size x size bitmap and hands it to
     * the listener.
     */
    public void requestResultBitmap(int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (getWidth() > 0) {
            canvas.scale(size / (float) getWidth(), size / (float) getWidth());
        }
        drawSquare(canvas);
        stickerView.cancelSelected();
        stickerView.draw(canvas);
        if (resultListener != null) {
            resultListener.onGetResultBitmap(result);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needFit) {
            fitImage();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawSquare(canvas);
    }

    private void drawSquare(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (backgroundVisible) {
            if (isBlurBackground && blurBitmap != null) {
                float scale = Math.max(w / (float) blurBitmap.getWidth(), h / (float) blurBitmap.getHeight());
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postTranslate((w - blurBitmap.getWidth() * scale) / 2f, (h - blurBitmap.getHeight() * scale) / 2f);
                canvas.drawBitmap(blurBitmap, matrix, bitmapPaint);
            } else if (backgroundDrawable != null) {
                backgroundDrawable.setBounds(0, 0, w, h);
                backgroundDrawable.draw(canvas);
            } else {
                canvas.drawColor(backgroundColor);
            }
        }
        Bitmap bitmap = displayBitmap();
        if (bitmap == null) {
            return;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            int layer = canvas.saveLayer(0, 0, w, h, null);
            float inset = w * maskWidth / 200f;
            canvas.clipRect(inset, inset, w - inset, h - inset);
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
            canvas.drawBitmap(maskBitmap, null, new RectF(inset, inset, w - inset, h - inset), maskPaint);
            canvas.restoreToCount(layer);
        } else {
            canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        }
    }

    /** One finger moves the photo, two fingers scale it; nothing while touch is locked. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockTouch || displayBitmap() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    if (lastDistance > 0 && d > 0) {
                        imageMatrix.postScale(d / lastDistance, d / lastDistance,
                                (event.getX(0) + event.getX(1)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
                    }
                    lastDistance = d;
                } else {
                    imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                int other = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(other);
                lastY = event.getY(other);
                return true;
            default:
                return true;
        }
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public void stickerSelected(Sticker sticker) {
        if (showTextView != null) {
            showTextView.stickerSelected(sticker);
        }
    }

    /** The edit button of a sticker removes it. */
    @Override
    public void editButtonClicked() {
        stickerView.removeCurSelectedSticker();
        if (showTextView != null) {
            showTextView.editButtonClicked();
        }
    }

    @Override
    public void noStickerSelected() {
        if (showTextView != null) {
            showTextView.noStickerSelected();
        }
    }

    @Override
    public void onImageDown(Sticker sticker) {
        if (showTextView != null) {
            showTextView.onImageDown(sticker);
        }
    }

    @Override
    public void onDoubleClicked() {
        if (showTextView != null) {
            showTextView.onDoubleClicked();
        }
    }

    @Override
    public void onStickerChanged() {
    }

    /** Frees the bitmaps this view made; the photo and the crop belong to the editor. */
    public void release() {
        dropFiltered();
        if (blurBitmap != null) {
            blurBitmap.recycle();
            blurBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        stickerView.clearStickers();
    }
}
