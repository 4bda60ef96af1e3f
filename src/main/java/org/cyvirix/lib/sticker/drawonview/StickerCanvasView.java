package org.cyvirix.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.cyvirix.lib.output.save.callback.SaveFinishListener;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.resource.SingleStickerRes;
import org.cyvirix.lib.sticker.util.StickerStateCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Transparent layer of movable stickers. A touch on a sticker selects it; the selected one is
 * dragged with one finger, scaled and rotated with two fingers or with the handle at its
 * bottom-right corner; the handle at its top-left corner is the edit (delete) button, reported to
 * the callback. A touch beside every sticker is left to the views below.
 */
public class StickerCanvasView extends View {

    private static final long DOUBLE_CLICK_TIME = 300;

    private static class StickerItem {
        Sticker sticker;
        Matrix matrix;
        boolean visible = true;
    }

    private List<StickerItem> items = new ArrayList<StickerItem>();
    private StickerItem selected;
    private StickerStateCallback callback;
    private int nextId = 1;

    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float handleRadius;

    private static final int NONE = 0, DRAG = 1, HANDLE = 2, PINCH = 3;
    private int mode = NONE;
    private float lastX, lastY;
    private float lastDistance, lastAngle;
    private boolean changed;
    private long lastDownTime;
    private StickerItem lastDownItem;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void startRender() {
        invalidate();
    }

    public void onShow() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void setStickerCallBack(StickerStateCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds the sticker placed by m, then scaled by scale, then moved by translate; returns its new
     * id (above 0), also written to sticker.stickerId. The new sticker is selected.
     */
    public int addSticker(Sticker sticker, Matrix m, Matrix translate, Matrix scale) {
        StickerItem item = new StickerItem();
        item.sticker = sticker;
        item.matrix = new Matrix(m);
        item.matrix.postConcat(scale);
        item.matrix.postConcat(translate);
        sticker.stickerId = nextId++;
        items.add(item);
        selected = item;
        invalidate();
        return sticker.stickerId;
    }

    public void cancelSelected() {
        selected = null;
        invalidate();
    }

    public void setCurSelected(int id) {
        StickerItem item = find(id);
        if (item != null) {
            selected = item;
        }
        invalidate();
    }

    public void removeCurSelectedSticker() {
        if (selected != null) {
            items.remove(selected);
            selected = null;
            invalidate();
        }
    }

    public int getStickersCount() {
        return items.size();
    }

    public void showSticker(int id) {
        StickerItem item = find(id);
        if (item != null) {
            item.visible = true;
        }
    }

    public void hideSticker(int id) {
        StickerItem item = find(id);
        if (item != null) {
            item.visible = false;
        }
    }

    public void clearStickers() {
        items.clear();
        selected = null;
        invalidate();
    }

    /**
     * The visible stickers, without selection marks, in a new bitmap of the view's size; null
     * before layout.
     */
    public Bitmap getResultBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(result));
        return result;
    }

    /**
     * Writes every sticker, hidden ones too, alone to dir/namePrefix_i.png, drawn at the scale that
     * makes the view's width outSize; each record holds the sticker's top-left corner at that
     * scale. The listener is called once, when all are written or on the first failure.
     */
    public List<SingleStickerRes> saveStickerToSD(Context context, String dir, String namePrefix, int outSize, SaveFinishListener listener) {
        List<SingleStickerRes> result = new ArrayList<SingleStickerRes>();
        float scale = getWidth() > 0 ? outSize / (float) getWidth() : 1f;
        try {
            for (int i = 0; i < items.size(); i++) {
                StickerItem item = items.get(i);
                Bitmap bitmap = item.sticker.getBitmap();
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                Matrix matrix = new Matrix(item.matrix);
                matrix.postScale(scale, scale);
                RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
                matrix.mapRect(bounds);
                matrix.postTranslate(-bounds.left, -bounds.top);
                Bitmap out = Bitmap.createBitmap(Math.max(1, (int) Math.ceil(bounds.width())),
                        Math.max(1, (int) Math.ceil(bounds.height())), Bitmap.Config.ARGB_8888);
                new Canvas(out).drawBitmap(bitmap, matrix, bitmapPaint);
                File file = new File(dir, namePrefix + "_" + i + ".png");
                FileOutputStream stream = new FileOutputStream(file);
                try {
                    out.compress(Bitmap.CompressFormat.PNG, 100, stream);
                } finally {
                    stream.close();
                }
                result.add(new SingleStickerRes(item.sticker.stickerId, out, file.getPath(),
                        Math.round(bounds.left), Math.round(bounds.top)));
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onSaveFailed(e);
            }
            return result;
        }
        if (listener != null) {
            listener.onSaveDone(dir, null);
        }
        return result;
    }

    private StickerItem find(int id) {
        for (StickerItem item : items) {
            if (item.sticker.stickerId == id) {
                return item;
            }
        }
        return null;
    }

    private void drawStickers(Canvas canvas) {
        for (StickerItem item : items) {
            Bitmap bitmap = item.sticker.getBitmap();
            if (item.visible && bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, item.matrix, bitmapPaint);
            }
        }
    }

    /** Corners of the item in view coordinates: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners(StickerItem item) {
        float w = item.sticker.getWidth();
        float h = item.sticker.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        item.matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected != null && selected.visible && items.contains(selected)) {
            float[] p = corners(selected);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(p[i * 2], p[i * 2 + 1], p[j * 2], p[j * 2 + 1], framePaint);
            }
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(p[0], p[1], handleRadius, framePaint);
            framePaint.setColor(Color.BLUE);
            canvas.drawCircle(p[4], p[5], handleRadius, framePaint);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
    }

    private StickerItem hit(float x, float y) {
        Matrix inverse = new Matrix();
        for (int i = items.size() - 1; i >= 0; i--) {
            StickerItem item = items.get(i);
            if (item.visible && item.matrix.invert(inverse)) {
                float[] point = {x, y};
                inverse.mapPoints(point);
                RectF bounds = new RectF(0, 0, item.sticker.getWidth(), item.sticker.getHeight());
                if (bounds.contains(point[0], point[1])) {
                    return item;
                }
            }
        }
        return null;
    }

    private float[] center(StickerItem item) {
        float[] c = {item.sticker.getWidth() / 2f, item.sticker.getHeight() / 2f};
        item.matrix.mapPoints(c);
        return c;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                changed = false;
                if (selected != null && items.contains(selected)) {
                    float[] p = corners(selected);
                    if (near(x, y, p[0], p[1])) {
                        mode = NONE;
                        if (callback != null) {
                            callback.editButtonClicked();
                        }
                        invalidate();
                        return true;
                    }
                    if (near(x, y, p[4], p[5])) {
                        mode = HANDLE;
                        float[] c = center(selected);
                        lastDistance = (float) Math.hypot(x - c[0], y - c[1]);
                        lastAngle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                        return true;
                    }
                }
                StickerItem item = hit(x, y);
                if (item == null) {
                    mode = NONE;
                    if (selected != null) {
                        selected = null;
                        invalidate();
                    }
                    if (callback != null) {
                        callback.noStickerSelected();
                    }
                    return false;
                }
                selected = item;
                mode = DRAG;
                lastX = x;
                lastY = y;
                if (callback != null) {
                    callback.onImageDown(item.sticker);
                    callback.stickerSelected(item.sticker);
                }
                if (item == lastDownItem && event.getEventTime() - lastDownTime < DOUBLE_CLICK_TIME) {
                    if (callback != null) {
                        callback.onDoubleClicked();
                    }
                }
                lastDownItem = item;
                lastDownTime = event.getEventTime();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    lastDistance = pinchDistance(event);
                    lastAngle = pinchAngle(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                if (mode == DRAG) {
                    selected.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    changed = true;
                } else if (mode == HANDLE) {
                    float[] c = center(selected);
                    float distance = (float) Math.hypot(x - c[0], y - c[1]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - c[1], x - c[0]));
                    transform(distance, angle, c[0], c[1]);
                    changed = true;
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float[] c = center(selected);
                    transform(pinchDistance(event), pinchAngle(event), c[0], c[1]);
                    changed = true;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                if (changed && callback != null) {
                    callback.onStickerChanged();
                }
                return selected != null;
            default:
                return selected != null;
        }
    }

    private void transform(float distance, float angle, float cx, float cy) {
        if (lastDistance > 0 && distance > 0) {
            float scale = distance / lastDistance;
            selected.matrix.postScale(scale, scale, cx, cy);
        }
        selected.matrix.postRotate(angle - lastAngle, cx, cy);
        lastDistance = distance;
        lastAngle = angle;
    }

    private float pinchDistance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float pinchAngle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
