package org.cyvirix.lib.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import org.cyvirix.lib.sysvideoselector.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling list: items side by side, dragged or flung, recycled as they leave the
 * view, a tap reported as an item click.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    private int offset;
    private int contentWidth;
    private int dividerWidth;
    private int firstPosition;
    private Drawable divider;
    private final SparseArray<List<View>> recycled = new SparseArray<>();
    /** Item widths by position, known once an item was bound; cleared when the data changes. */
    private final SparseIntArray widths = new SparseIntArray();
    private boolean dataChanged = true;
    private final Scroller scroller;
    private final GestureDetector gestures;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            offset = 0;
            onChanged();
        }
    };

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SYSUtil_HorizontalListView);
        divider = a.getDrawable(R.styleable.SYSUtil_HorizontalListView_android_divider);
        dividerWidth = a.getDimensionPixelSize(R.styleable.SYSUtil_HorizontalListView_sysutil_dividerWidth, 0);
        a.recycle();
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTo(offset + (int) dx);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        recycled.clear();
        removeAllViewsInLayout();
        dataChanged = true;
        offset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Scrolls to an absolute offset in pixels, kept within the list. */
    public void scrollTo(int x) {
        offset = Math.max(0, Math.min(x, maxOffset()));
        requestLayout();
        invalidate();
    }

    private int maxOffset() {
        return Math.max(0, contentWidth - getWidth());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View first = obtainView(0);
            measureItem(first);
            setMeasuredDimension(getMeasuredWidth(), first.getMeasuredHeight());
            recycle(first, 0);
        }
    }

    private void measureItem(View child) {
        LayoutParams lp = child.getLayoutParams();
        int widthSpec = lp != null && lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = getMeasuredHeight() > 0 ? getMeasuredHeight() : getHeight();
        int heightSpec = height > 0 && (lp == null || lp.height == LayoutParams.MATCH_PARENT)
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                : lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        child.measure(widthSpec, heightSpec);
    }

    private View obtainView(int position) {
        List<View> pool = recycled.get(adapter.getItemViewType(position));
        View convert = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        return adapter.getView(position, convert, this);
    }

    private void recycle(View child, int position) {
        int type = adapter.getItemViewType(position);
        List<View> pool = recycled.get(type);
        if (pool == null) {
            pool = new ArrayList<>();
            recycled.put(type, pool);
        }
        pool.add(child);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Items still on screen keep their bound views: the adapter is asked again only for items
        // that come into view, or for all after a data change, as adapters that load their
        // pictures in getView expect.
        SparseArray<View> shown = new SparseArray<>();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            shown.put(firstPosition + i, getChildAt(i));
        }
        removeAllViewsInLayout();
        if (dataChanged || adapter == null) {
            for (int i = 0; i < shown.size(); i++) {
                recycle(shown.valueAt(i), shown.keyAt(i));
            }
            shown.clear();
            widths.clear();
            dataChanged = false;
        }
        if (adapter == null) {
            contentWidth = 0;
            return;
        }
        int x = 0;
        firstPosition = -1;
        for (int position = 0; position < adapter.getCount(); position++) {
            View child = shown.get(position);
            shown.remove(position);
            int width = widths.get(position, -1);
            boolean visible = width < 0 || (x - offset + width > 0 && x - offset < getWidth());
            if (child == null && visible) {
                child = obtainView(position);
            }
            if (child != null) {
                measureItem(child);
                width = child.getMeasuredWidth();
                widths.put(position, width);
            }
            int childLeft = x - offset;
            if (child != null && childLeft + width > 0 && childLeft < getWidth()) {
                if (firstPosition < 0) {
                    firstPosition = position;
                }
                LayoutParams lp = child.getLayoutParams();
                addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT), true);
                child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
            } else if (child != null) {
                recycle(child, position);
            }
            x += width + dividerWidth;
        }
        for (int i = 0; i < shown.size(); i++) {
            recycle(shown.valueAt(i), shown.keyAt(i));
        }
        contentWidth = Math.max(0, x - dividerWidth);
        if (offset > maxOffset()) {
            offset = maxOffset();
            requestLayout();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null && dividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                divider.setBounds(child.getRight(), 0, child.getRight() + dividerWidth, getHeight());
                divider.draw(canvas);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestures.onTouchEvent(ev);
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
