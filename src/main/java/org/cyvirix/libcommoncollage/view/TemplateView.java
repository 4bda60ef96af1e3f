package org.cyvirix.libcommoncollage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.instatextview.textview.TextStickerLayer;
import org.cyvirix.lib.collagelib.res.TemplateRes;
import org.cyvirix.lib.filter.cpu.normal.PresetFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.ColorResourceItem;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.sticker.core.Sticker;
import org.cyvirix.lib.sticker.drawonview.StickerCanvasView;
import org.cyvirix.lib.sticker.util.StickerStateCallback;
import org.cyvirix.libcommoncollage.R;

/**
 * Draws a collage: the background, then one cell per rectangle of the template, each showing its
 * photo centre-cropped (with the cell's own rotation and mirroring), with gaps, margin, rounded
 * corners and a shadow, and over them the sticker canvas that also holds the texts. A tap on a cell
 * selects it; output renders the whole view at a given size.
 */
public class TemplateView extends FrameLayout implements StickerStateCallback {

    public interface OnItemSelectListener {
        void onItemSelected(int index);

        void onNothingSelected();
    }

    public interface OnStickerRemovedListener {
        void onStickerRemoved();
    }

    public interface OnBitmapOutputListener {
        void onBitmapOutput(Bitmap bmp);
    }

    public interface OnSwapListener {
        void onSwap(int from, int to);
    }

    public OnItemSelectListener itemSelectListener;
    public OnStickerRemovedListener stickerRemovedListener;
    /** The last tapped point, in screen pixels. */
    public int selectedX, selectedY;
    /** The photos in cell order; the caller's list itself (see setBitmapList). */
    public List<Bitmap> images = new ArrayList<>();
    /** The file of each photo, in the same order. */
    public List<String> imagePaths = new ArrayList<>();
    /** The number of photos the caller lays out. */
    public int imageCount;
    /** The template in use; null shows no cells. */
    public TemplateRes template;
    /** The cells in pixels, worked out again from the template when null. */
    public List<RectF> cells;

    private int innerWidth = 10;
    private int outerWidth = 10;
    private int radius = 0;
    private int rotationDegree = 0;
    private boolean shadow = false;
    private int shadowRadius = 0;
    private int selectedIndex = -1;
    private int swapFrom = -1;
    private OnSwapListener swapListener;
    private final Map<Bitmap, CellTransform> transforms = new IdentityHashMap<>();
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    /** The filtered copy of each photo, made on a worker thread. */
    private final Map<Bitmap, Bitmap> filtered = new IdentityHashMap<>();
    private final StickerCanvasView stickerView;
    private TextStickerLayer showTextView;

    private ResourceItem backgroundResource;
    private int backgroundColor = Color.WHITE;
    private Bitmap backgroundBitmap;
    private boolean tileBackground;

    private boolean showHint;
    private int hintTextColor;
    private int hintBackgroundColor;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    /** Rotation and mirroring of one photo, kept with the photo when cells change order. */
    private static class CellTransform {
        int rotation;
        boolean flipX;
        boolean flipY;
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stickerView = new StickerCanvasView(context);
        stickerView.setStickerCallBack(this);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Uses template t (null keeps the current one) and resizes the view to width x height.
     */
    public void setTemplate(TemplateRes t, int height, int width) {
        if (t != null) {
            template = t;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
            setLayoutParams(lp);
        }
        cells = null;
        invalidate();
    }

    /** Keeps the list itself: the caller adds, removes and swaps photos in it. */
    public void setBitmapList(List<Bitmap> bitmaps) {
        images = bitmaps;
    }

    /** Puts the photos into the cells in order; a first layout drops every rotation and mirroring. */
    public void layoutImages(List<Bitmap> bitmaps, boolean firstLayout) {
        images = bitmaps;
        if (firstLayout) {
            transforms.clear();
        }
        transforms.keySet().retainAll(identitySet(bitmaps).keySet());
        dropFiltered(identitySet(bitmaps));
        applyFilter();
    }

    private static Map<Bitmap, Boolean> identitySet(List<Bitmap> bitmaps) {
        Map<Bitmap, Boolean> set = new IdentityHashMap<>();
        for (Bitmap bitmap : bitmaps) {
            set.put(bitmap, Boolean.TRUE);
        }
        return set;
    }

    /** Drops what the view keeps of the photos (their filtered copies), before the caller recycles one. */
    public void clearImages() {
        dropFiltered(new IdentityHashMap<Bitmap, Boolean>());
        invalidate();
    }

    /** Recycles the filtered copies of photos that are not in keep. */
    private void dropFiltered(Map<Bitmap, Boolean> keep) {
        for (Map.Entry<Bitmap, Bitmap> entry : new ArrayList<>(filtered.entrySet())) {
            if (!keep.containsKey(entry.getKey())) {
                filtered.remove(entry.getKey()).recycle();
            }
        }
    }

    /** Filters every photo from its original; a null filter or index 0 (NOFILTER) shows the originals. */
    public void setAllFilter(FilterResource filter) {
        GPUFilterType type = filter != null ? filter.getFilterType() : GPUFilterType.NOFILTER;
        if (type != filterType) {
            filterType = type;
            dropFiltered(new IdentityHashMap<Bitmap, Boolean>());
        }
        applyFilter();
    }

    private void applyFilter() {
        final GPUFilterType type = filterType;
        final List<Bitmap> sources = new ArrayList<>();
        for (Bitmap bitmap : images) {
            if (type != GPUFilterType.NOFILTER && bitmap != null && !bitmap.isRecycled() && !filtered.containsKey(bitmap)) {
                sources.add(bitmap);
            }
        }
        invalidate();
        if (sources.isEmpty()) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> results = new ArrayList<>();
                for (Bitmap source : sources) {
                    Bitmap result = null;
                    try {
                        result = PresetFilter.apply(source, type);
                    } catch (Exception e) {
                        // the photo was recycled meanwhile
                    }
                    results.add(result);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<Bitmap, Boolean> shown = identitySet(images);
                        for (int i = 0; i < sources.size(); i++) {
                            Bitmap result = results.get(i);
                            if (result == null) {
                                continue;
                            }
                            if (type == filterType && shown.containsKey(sources.get(i)) && !filtered.containsKey(sources.get(i))) {
                                filtered.put(sources.get(i), result);
                            } else {
                                result.recycle();
                            }
                        }
                        invalidate();
                    }
                });
            }
        }).start();
    }

    public StickerCanvasView getSfcView_faces() {
        return stickerView;
    }

    /** The text layer; the sticker events of the canvas are passed on to it. */
    public void setShowTextView(TextStickerLayer showTextView) {
        this.showTextView = showTextView;
    }

    public int getStickerCount() {
        return stickerView.getStickersCount();
    }

    /** Puts the picture on the sticker canvas, a fifth of the collage wide, in the middle. */
    public void addSticker(Bitmap bitmap, boolean selected) {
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
        if (stickerRemovedListener != null) {
            stickerRemovedListener.onStickerRemoved();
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

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** Shows or hides the "add photos" hint, in the given colour resources. */
    public void showEmptyHint(boolean show, int textColorRes, int bgColorRes) {
        showHint = show;
        if (show) {
            hintTextColor = getResources().getColor(textColorRes);
            hintBackgroundColor = getResources().getColor(bgColorRes);
        }
        invalidate();
    }

    public void rotate(float degree) {
        CellTransform t = selectedTransform();
        if (t != null) {
            // Mirrored once, the picture turns the other way round on screen.
            t.rotation = (int) ((t.rotation + (t.flipX != t.flipY ? -degree : degree)) % 360 + 360) % 360;
            invalidate();
        }
    }

    /** -180 mirrors the selected photo left to right, 0 top to bottom. */
    public void flip(float degree) {
        CellTransform t = selectedTransform();
        if (t != null) {
            if (degree == 0) {
                t.flipY = !t.flipY;
            } else {
                t.flipX = !t.flipX;
            }
            invalidate();
        }
    }

    private CellTransform selectedTransform() {
        if (selectedIndex < 0 || selectedIndex >= images.size()) {
            return null;
        }
        Bitmap bitmap = images.get(selectedIndex);
        CellTransform t = transforms.get(bitmap);
        if (t == null) {
            t = new CellTransform();
            transforms.put(bitmap, t);
        }
        return t;
    }

    /** The next tapped cell exchanges its photo with the photo at position. */
    public void swapImage(int position, OnSwapListener listener) {
        swapFrom = position;
        swapListener = listener;
    }

    /** Gap between cells and outer margin in px; -1 leaves a value as it is. */
    public void setBorderWidth(int progress, int inner, int outer) {
        if (inner != -1) {
            innerWidth = inner;
        }
        if (outer != -1) {
            outerWidth = outer;
        }
        cells = null;
        invalidate();
    }

    public int getInnerWidth() {
        return innerWidth;
    }

    public int getOuterWidth() {
        return outerWidth;
    }

    public void refreshLayout() {
        cells = null;
        invalidate();
    }

    public void setCornerRadius(int px) {
        radius = px;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRotationDegree(int degree) {
        rotationDegree = degree;
    }

    public int getRotaitonDegree() {
        return rotationDegree;
    }

    public void setShadow(boolean on) {
        shadow = on;
        invalidate();
    }

    /** Shadow under the cells, blur radius value px. */
    public void applyShadow(boolean on, int value) {
        shadow = on;
        shadowRadius = value;
        invalidate();
    }

    public void setBackgroundResource(ResourceItem res) {
        backgroundResource = res;
    }

    /** Applies the resource set last: a colour, or a picture scaled to fill or tiled. */
    public void refreshBackground() {
        ResourceItem res = backgroundResource;
        backgroundBitmap = null;
        tileBackground = false;
        if (res instanceof ColorResourceItem) {
            backgroundColor = ((ColorResourceItem) res).getColorValue();
        } else if (res instanceof ImageResource) {
            backgroundBitmap = ((ImageResource) res).getImageBitmap();
            tileBackground = ((ImageResource) res).getFitType() == ImageResource.FitType.TITLE;
        } else if (res != null) {
            backgroundBitmap = res.loadBitmap();
        }
        invalidate();
    }

    public void resetBackground() {
        backgroundResource = null;
        backgroundColor = Color.WHITE;
        refreshBackground();
    }

    /** Builds the background again for a new size. */
    public void rebuildBackground(boolean blurEnabled) {
        refreshBackground();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cells = null;
    }

    private List<RectF> getCells() {
        if (cells == null) {
            List<RectF> list = new ArrayList<>();
            if (template != null) {
                float width = getWidth() - 2 * outerWidth;
                float height = getHeight() - 2 * outerWidth;
                float half = innerWidth / 2f;
                for (RectF unit : template.getLayouts()) {
                    list.add(new RectF(
                            outerWidth + unit.left * width + (unit.left > 0.001f ? half : 0),
                            outerWidth + unit.top * height + (unit.top > 0.001f ? half : 0),
                            outerWidth + unit.right * width - (unit.right < 0.999f ? half : 0),
                            outerWidth + unit.bottom * height - (unit.bottom < 0.999f ? half : 0)));
                }
            }
            cells = list;
        }
        return cells;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        List<RectF> list = getCells();
        for (int i = 0; i < list.size(); i++) {
            RectF cell = list.get(i);
            Path path = new Path();
            path.addRoundRect(cell, radius, radius, Path.Direction.CW);
            if (shadow && shadowRadius > 0) {
                paint.setColor(Color.WHITE);
                paint.setShadowLayer(shadowRadius, 0, 0, 0x99000000);
                canvas.drawPath(path, paint);
                paint.clearShadowLayer();
            }
            canvas.save();
            canvas.clipPath(path);
            Bitmap bitmap = i < images.size() ? images.get(i) : null;
            if (bitmap != null && !bitmap.isRecycled()) {
                Bitmap shown = filtered.containsKey(bitmap) ? filtered.get(bitmap) : bitmap;
                canvas.drawBitmap(shown, cellMatrix(bitmap, cell), paint);
            } else {
                canvas.drawColor(0xFFE0E0E0);
            }
            canvas.restore();
        }
        if (showHint) {
            drawHint(canvas);
        }
    }

    /** Centre-crops the photo into the cell after its own rotation and mirroring. */
    private Matrix cellMatrix(Bitmap bitmap, RectF cell) {
        CellTransform t = transforms.get(bitmap);
        int rotation = t == null ? 0 : t.rotation;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        boolean turned = rotation % 180 != 0;
        float scale = Math.max(cell.width() / (turned ? height : width), cell.height() / (turned ? width : height));
        matrix.reset();
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postRotate(rotation);
        if (t != null) {
            matrix.postScale(t.flipX ? -1 : 1, t.flipY ? -1 : 1);
        }
        matrix.postScale(scale, scale);
        matrix.postTranslate(cell.centerX(), cell.centerY());
        return matrix;
    }

    private void drawBackground(Canvas canvas) {
        Bitmap bitmap = backgroundBitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            canvas.drawColor(backgroundColor);
        } else if (tileBackground) {
            Paint tile = new Paint();
            tile.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawRect(0, 0, getWidth(), getHeight(), tile);
        } else {
            float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postScale(scale, scale);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    private void drawHint(Canvas canvas) {
        String text = getResources().getString(R.string.common_collage_empty_hint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDisplayMetrics().density * 16);
        textPaint.setColor(hintTextColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float half = textPaint.measureText(text) / 2 + textPaint.getTextSize();
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(hintBackgroundColor);
        canvas.drawRoundRect(new RectF(x - half, y - textPaint.getTextSize() * 1.5f, x + half,
                y + textPaint.getTextSize()), 12, 12, boxPaint);
        canvas.drawText(text, x, y, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            onTap(event.getX(), event.getY());
        }
        return true;
    }

    private void onTap(float x, float y) {
        int index = -1;
        List<RectF> list = getCells();
        for (int i = 0; i < list.size() && i < images.size(); i++) {
            if (list.get(i).contains(x, y)) {
                index = i;
            }
        }
        if (swapFrom >= 0) {
            int from = swapFrom;
            swapFrom = -1;
            if (index >= 0 && index != from && from < images.size()) {
                Collections.swap(images, from, index);
                invalidate();
                if (swapListener != null) {
                    swapListener.onSwap(from, index);
                }
            }
            return;
        }
        if (index >= 0) {
            selectedIndex = index;
            int[] location = new int[2];
            getLocationOnScreen(location);
            selectedX = location[0] + (int) x;
            selectedY = location[1] + (int) y;
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(index);
            }
        } else if (itemSelectListener != null) {
            itemSelectListener.onNothingSelected();
        }
    }

    /**
     * Renders the collage, stickers and texts included, with its longer side size px and the
     * view's aspect, and hands it over at once.
     */
    public void getOutputBitmap(int size, OnBitmapOutputListener listener) {
        float scale = (float) size / Math.max(getWidth(), getHeight());
        Bitmap output = Bitmap.createBitmap(Math.round(getWidth() * scale), Math.round(getHeight() * scale),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.scale(scale, scale);
        boolean hint = showHint;
        showHint = false;
        stickerView.cancelSelected();
        draw(canvas);
        showHint = hint;
        listener.onBitmapOutput(output);
    }
}
