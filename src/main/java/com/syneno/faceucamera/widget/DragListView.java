package com.syneno.faceucamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged. A touch that the listener accepts in canStartDrag picks the
 * row up: a picture of it follows the finger, and each time the finger enters another row the
 * listener is asked to swap the two positions.
 */
public class DragListView extends ListView {
    private DragItemListener dragItemListener = new DragItemListener();
    private Bitmap dragBitmap;
    private int dragPosition = INVALID_POSITION;
    private int touchOffsetY;
    private int touchY;

    /**
     * Default answers: any row may be dragged, no swap is made, the picture is used as taken.
     */
    public static class DragItemListener {
        public boolean onItemSwap(int from, int to) {
            return false;
        }

        public void onDragEnd() {
        }

        public void onDragOver(int position, int itemId, View item, View container) {
        }

        public void onDragMove(int clipPosition, View container, int position, int x, int y) {
        }

        public boolean canStartDrag(View row, int x, int y) {
            return true;
        }

        public void onDragStart(View row) {
        }

        public Bitmap onDragBitmapCreated(View row, Bitmap bitmap) {
            return bitmap;
        }
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragItemListener(DragItemListener listener) {
        dragItemListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                if (dragItemListener.canStartDrag(row, x, y)) {
                    dragItemListener.onDragStart(row);
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, row.getWidth()), Math.max(1, row.getHeight()), Bitmap.Config.ARGB_8888);
                    row.draw(new Canvas(bitmap));
                    dragBitmap = dragItemListener.onDragBitmapCreated(row, bitmap);
                    dragPosition = position;
                    touchOffsetY = y - row.getTop();
                    touchY = y;
                    invalidate();
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        touchY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                int target = pointToPosition(x, touchY);
                if (target != INVALID_POSITION && target != dragPosition) {
                    dragItemListener.onDragMove(dragPosition, this, target, x, touchY);
                    if (dragItemListener.onItemSwap(dragPosition, target)) {
                        dragPosition = target;
                        dragItemListener.onDragOver(target, (int) getItemIdAtPosition(target),
                                getChildAt(target - getFirstVisiblePosition()), this);
                    }
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                dragBitmap = null;
                dragItemListener.onDragEnd();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragPosition != INVALID_POSITION && dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, 0, touchY - touchOffsetY, null);
        }
    }
}
