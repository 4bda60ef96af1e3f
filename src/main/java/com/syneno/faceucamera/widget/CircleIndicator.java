package com.syneno.faceucamera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots for the pages of the group that holds the pager's current page, with the current
 * page's dot highlighted. The pager's pages run through the groups one after another, and
 * pagesPerGroup[g] of them belong to group g.
 */
public class CircleIndicator extends View {
    private int[] pagesPerGroup = new int[0];
    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGroup_pagerscount(int[] pagesPerGroup) {
        this.pagesPerGroup = pagesPerGroup != null ? pagesPerGroup : new int[0];
        invalidate();
    }

    public void setViewPager(ViewPager vp) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    /** {dots, highlighted dot} for the current page; no dots when the page is past every group. */
    int[] currentDots() {
        int page = viewPager != null ? viewPager.getCurrentItem() : 0;
        int start = 0;
        for (int count : pagesPerGroup) {
            if (page < start + count) {
                return new int[]{count, page - start};
            }
            start += count;
        }
        return new int[]{0, 0};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] dots = currentDots();
        if (dots[0] <= 1) {
            return;
        }
        float radius = Math.min(getHeight() / 4f, getResources().getDisplayMetrics().density * 3);
        float gap = radius * 4;
        float x = (getWidth() - gap * (dots[0] - 1)) / 2f;
        for (int i = 0; i < dots[0]; i++) {
            paint.setColor(i == dots[1] ? Color.parseColor("#ff774e") : Color.parseColor("#cccccc"));
            canvas.drawCircle(x + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
