/*
 * Vertical pager that stacks its children one below another and starts scrolled one screen height
 * down. A drag scrolls the pager and moves the iv_pre_cream layer at half speed the other way; on
 * release the pager snaps to a page over 500 ms. Landing on the top page, by drag or by the
 * iv_pull_dowm button, calls the PageEventListener after 500 ms and snaps back after 1100 ms. Both
 * runnables share one Handler; a click, or a touch while the snap still animates, cancels any that
 * are pending.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.syneno.faceucamera.R;
import org.cyvirix.lib.util.DisplayUtils;

public class ScrollPager extends ViewGroup {
    private Scroller scroller;
    private int currentPage = 1;
    private float lastTouchX;
    private float lastTouchY;
    private int deltaY;
    private boolean isOpen;
    private Handler handler = new Handler();
    private PageEventListener pageListener ;
    private ViewGroup preCreamLayer;
    private final Context context;

    private Runnable pageEventRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageListener != null) {
                pageListener.onPageEvent();
            }
        }
    };
    /**
     * Returns the pager to the page at its own height and clears the layer's offset.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            scrollTo(0,getHeight());
            preCreamLayer.scrollTo(0,0);
        }
    };
    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setOnPageEventListener(PageEventListener listener) {
        this.pageListener = listener;
    }

    public ScrollPager(Context context) {
        this(context, null);

    }

    public ScrollPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public ScrollPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        this.context= context;
        // Scrolls one screen height down just after construction, which shows the second child
        // when children are screen-tall.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, DisplayUtils.getScreenHeight(ScrollPager.this.context));
            }
        }, 1);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        // This local shadows the handler field, so the Handler is reached as this.handler below.
        boolean handler = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Grabbing the pager mid-snap stops the animation and drops the pending page event
                // and reset; once the snap has finished they stay queued.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();

                    this.handler.removeCallbacks(pageEventRunnable);
                    this.handler.removeCallbacks(resetRunnable);
                }

                lastTouchX = rawX;
                lastTouchY = rawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving down gives a negative delta: down 20 px scrolls up 20 and moves
                // the layer by +10. A move that would reach 0 or the pager height is dropped, e.g.
                // height 1920, scrollY 1900 and delta 30 give 1930, so nothing moves.
                deltaY = (int) (lastTouchY - rawY);
                if (getScrollY() + deltaY >= getHeight() || getScrollY() + deltaY <= 0) {
                    deltaY = 0;
                }
                scrollBy(0, deltaY);
                preCreamLayer.scrollBy(0,deltaY/-2);
                lastTouchY = rawY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                    // Adds 30% of a page before dividing: with height 1000, scrollY 699 gives (699
                    // + 300)/1000 = 0 and opens the top page, while 700 returns to page 1. So
                    // leaving page 1 takes a drag of over 30%, and leaving page 0 takes 70%.
                    int target = (getScrollY() + (int) (getHeight() * 0.3)) / getHeight();

                    int offset =  getChildCount();
                    if (target >= offset) {
                        target = offset - 1;
                    }
                    int dy = target * getHeight() - getScrollY();
                    scroller.startScroll(0, getScrollY(), 0, dy, 500);
                    if(target == 0) {
                        // The 500 ms delay matches the snap duration, so the event fires as the
                        // scroll ends.
                        this.handler.postDelayed(pageEventRunnable, 500);
                        this.handler.postDelayed(resetRunnable, 1100);
                    }
                invalidate();
                // falls through so the base class handles the event as well
            default:
                handler = super.onTouchEvent(event);
                break;
        }
        return handler;
    }

    @Override
    public void computeScroll() {
        // On every draw the layer is placed from scrollY as (height - scrollY)/2, which is 0 on
        // page 1 and height/2 on page 0; this replaces the offsets added during MOVE.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();

        }
        int scrollY = getHeight() - getScrollY();
        preCreamLayer.scrollTo(0,scrollY/2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int height = child.getMeasuredHeight();
                // Each child's top is its index times its own measured height, so pages line up
                // only when all children share a height; layout runs only when the size changed.
                child.layout(0, i * height, child.getMeasuredWidth(), height + height * i);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist among the inflated children: the button needs its click listener,
        // and the touch and computeScroll code use preCreamLayer.
        findViewById(R.id.iv_pull_dowm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(pageEventRunnable);
                handler.removeCallbacks(resetRunnable);
                scroller.abortAnimation();
                // Scrolls up one full page from wherever the pager is, with the same 500 ms and
                // 1100 ms follow-ups as a drag to the top page.
                scroller.startScroll(0, getScrollY(), 0, -getHeight(), 500);
                handler.postDelayed(pageEventRunnable, 500);
                handler.postDelayed(resetRunnable, 1100);
                invalidate();
            }
        });
        preCreamLayer = (ViewGroup) findViewById(R.id.iv_pre_cream);
    }

    public  interface PageEventListener {
        public void onPageEvent();
    }
}
