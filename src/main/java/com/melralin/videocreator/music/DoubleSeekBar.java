/*
 * A two-thumb range selector drawn over a SeekBar: the stock SeekBar still tracks touches and
 * supplies a 0 to 100 progress, while this class decides which thumb the finger moves and keeps
 * its own lowProgress/highProgress pair with matching pixel positions. Each move or release posts
 * updateRange 50 ms later, which copies the current progress into the active thumb, repositions it
 * and reports the pair to the RangeListener. onDraw paints the grey track, the red selected span,
 * the single thumb image at both ends and the two times from formatTime. onMeasure must have run
 * before drawing, and requestReset takes effect on the next draw.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.cyvirix.lib.util.DisplayUtils;

public class DoubleSeekBar extends SeekBar {

    private Handler handler = new Handler();//用于延迟进度回调
    private Context context = null;
    /**
     * Drawn at both thumbs; it is only recycled through recycleCutBitmap, and onDraw skips it once
     * recycled.
     */
    private Bitmap cutBitmap;//裁剪图，只有一张
    private int lastWidth = -1;//用于检测测量宽、高变化
    private int lastHeight = -1;
    private int paddingStart = 0;//padding距离
    /**
     * Pixel X including the left padding; updateRange keeps it in step with lowProgress, plus up
     * to 5 px of drag nudge.
     */
    private int leftThumbX;//左按钮X轴坐标
    private int rightThumbX;//右按钮X轴坐标
    private boolean pendingReset = false;//请求进度条复位
    private boolean idleFlag = false;
    private int barHeight;//第一、二线的高度
    private int barTop;//第一条线surround的top top bottom 分别指的是在矩形二维坐标系中的最上方、最底部，
    private int barBottom;//第一条线surround的bottom
    private int trackWidth;//实际轨道宽度
    /**
     * Selected range in progress units, 0 to 100 after measure or reset; low never passes high
     * because updateRange rejects values that would cross.
     */
    private int lowProgress;
    private int highProgress;
    private RangeListener rangeListener;
    /**
     * Used only by formatTime; 0 makes every label 00:00.
     */
    private int musicDuration;

    public void setMusicDuration(int musicDuration) {
        this.musicDuration = musicDuration;
    }

    public void setCutViewBitmap(Bitmap cutBitmap) {
        this.cutBitmap = cutBitmap;
    }

    public void requestReset() {
        pendingReset = true;
    }

    public DoubleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(20);
        this.context = context;
    }

    /**
     * Layout values are rebuilt only when the measured size changes and both sides are positive,
     * and each rebuild puts the thumbs back at 0 and 100. The track uses the left padding on both
     * sides: width 1080 with padding 40 gives trackWidth 1000 and rightThumbX 1040.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        if ((lastWidth != width || lastHeight != height) && width > 0 && height > 0) {
            paddingStart = getPaddingLeft();
            lastWidth = width;
            lastHeight = height;
            trackWidth = width - 2 * getPaddingLeft();
            // Bar is 6 dp thick and centred vertically: height 100 with an 18 px bar gives barTop
            // 41 and barBottom 59.
            barHeight = DisplayUtils.dip2px(context, 6);
            leftThumbX = getPaddingLeft();
            rightThumbX = width - getPaddingLeft();
            barTop = (height - barHeight) / 2;
            barBottom = barTop + barHeight;
            lowProgress = 0;
            highProgress = 100;
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Takes the offered width in every mode, so wrap_content gets the full available width.
     */
    private int measureWidth(int widthSpec) {
        int specMode = MeasureSpec.getMode(widthSpec);
        int specSize = MeasureSpec.getSize(widthSpec);
        return specSize;
    }

    /**
     * EXACTLY uses the given size; AT_MOST and UNSPECIFIED both give a fixed 100 px.
     */
    private int measureHeight(int heightSpec) {
        //对我们传过来的期望高度进行解析
        int specMode = MeasureSpec.getMode(heightSpec);
        int specSize = MeasureSpec.getSize(heightSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            return 100;
        } else if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else
            return 100;
    }

    private int dragStartX;
    boolean leftActive = false;
    boolean moving = false;

    private int touchX = 0;

    /**
     * Thumb choice happens here, but the progress copy is delayed so that getProgress, read inside
     * run, already holds the value super.onTouchEvent sets for this same event. Returning true
     * keeps the rest of the gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragStartX = touchX;
                leftActive = false;
                moving = false;
                touching = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moving) {
                    // With thumbs under 8 progress apart they may overlap, so the first move's
                    // direction decides: rightward drags the right thumb, leftward or no movement
                    // drags the left. Otherwise the nearer thumb is taken.
                    if (Math.abs(highProgress - lowProgress) < 8) {
                        if ((touchX - dragStartX) > 0) {
                            leftActive = false;
                        } else {
                            leftActive = true;
                        }
                    } else {
                        snapThumb(touchX);
                    }
                }
                // Set after the first move so the thumb is chosen once per gesture.
                moving = true;
                touching = true;
                final int mtpos = touchX;
                // Each move queues its own callback; touchX is copied into a final local because
                // the field changes with later events.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateRange(mtpos, getProgress(), false);
                    }
                }, 50);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                dragStartX = touchX;
                // A tap with no move picks the nearer thumb, so that thumb jumps to the progress
                // the SeekBar sets at the tap point.
                if (!moving) {
                    snapThumb(touchX);
                }
                final int ntpos = touchX;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The final update passes true as the last listener argument, then clears
                        // the gesture state and redraws.
                        updateRange(ntpos, getProgress(), true);
                        leftActive = false;
                        moving = false;
                        invalidate();
                    }
                }, 50);
                break;
        }
        //此处必须对透传进行处理而不能直接设为false，否则onProgressChanged中无法回调
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Left thumb when the touch is at or left of it, right thumb when at or past it, otherwise the
     * nearer one, with a tie going right. Example: thumbs at 100 and 300, touch at 190 gives 90 <
     * 110, so left.
     */
    private void snapThumb(int touchX) {
        if (touchX <= leftThumbX) {
            leftActive = true;
        } else if (touchX >= rightThumbX) {
            leftActive = false;
        } else {
            if ((touchX - leftThumbX) < (rightThumbX - touchX)) {
                leftActive = true;
            } else {
                leftActive = false;
            }
        }
    }

    /**
     * A move of more than 5 px from dragStartX adds a 5 px nudge in that direction to the thumb's
     * X and resets dragStartX; smaller moves add nothing. The active thumb takes the new progress
     * unless it would pass the other, or land on it while the range is at least 10 wide. Example:
     * trackWidth 1000, padding 40, progress 30, nudge +5 gives X 345.
     */
    private void updateRange(int touchX, int progress, boolean isStop) {
        int offset = 0;
        if (touchX > dragStartX && ((touchX - dragStartX) > 5)) {
            offset = 5;
            dragStartX = touchX;
        } else if ((dragStartX - touchX) > 5) {
            offset = -5;
            dragStartX = touchX;
        }
        if (leftActive) {
            if (progress > highProgress || ((highProgress - lowProgress) >= 10 && progress == highProgress)) {

            } else {
                lowProgress = progress;
                leftThumbX = offset + ((int) (trackWidth * (1.0f * progress) / 100.0f) + getPaddingLeft());
            }
        } else {
            if (progress < lowProgress || ((highProgress - lowProgress) >= 10 && progress == lowProgress)) {

            } else {
                highProgress = progress;
                rightThumbX = offset + ((int) (trackWidth * (1.0f * progress) / 100.0f) + getPaddingLeft());
            }
        }
        // Equal progress gets equal pixel X, dropping any nudge difference between the two thumbs.
        if (highProgress == lowProgress) {
            rightThumbX = leftThumbX;
            dragStartX = touchX;
        }
        // Called on every update; the last argument is true only for the call made after release
        // or cancel.
        if (this.rangeListener != null) {
            this.rangeListener.onRangeChanged(this, lowProgress, highProgress, isStop);
        }
    }

    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    boolean touching = false;

    /**
     * A pending reset is applied here using lastWidth, so it needs a prior measure. The thumb
     * image is 8 dp wide and reaches 6 dp above and below the bar; times are centred over each
     * thumb 12 dp above the bar in 8 dp text, with 12 and 18 px as fallbacks when there is no
     * context.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingReset) {
            pendingReset = false;
            lowProgress = 0;
            highProgress = 100;
            leftThumbX = getPaddingLeft();
            rightThumbX = lastWidth - getPaddingLeft();
        }
        int size = 12;
        int gap = 18;
        if (this.context != null) {
            size = DisplayUtils.dip2px(context, 4);
            gap = DisplayUtils.dip2px(context, 6);
        }
        Paint paint = new Paint();
        paint.setColor(0xff7f7f7f);
        paint.setAntiAlias(true);
        RectF whiteArc = new RectF(getPaddingLeft(), barTop, trackWidth + getPaddingRight(), barBottom);
        canvas.drawRoundRect(whiteArc, size / 2, size / 2, paint);

        RectF leftSur = new RectF(leftThumbX, barTop, rightThumbX, barBottom);
        paint.setColor(0xffe7374e);
        canvas.drawRoundRect(leftSur, size / 2, size / 2, paint);
        //draw png
        if (cutBitmap != null && !cutBitmap.isRecycled()) {
            Rect leftCut = new Rect(leftThumbX - size, barTop - gap, leftThumbX + size, barBottom + gap);
            canvas.drawBitmap(cutBitmap, null, leftCut, paint);

            Rect rightCut = new Rect(rightThumbX - size, barTop - gap, rightThumbX + size, barBottom + gap);
            canvas.drawBitmap(cutBitmap, null, rightCut, paint);
        }
        //get time
        paint.setColor(0xFF000000);
        paint.setTextSize(size * 2);

        String lTime = formatTime(lowProgress);
        int tW = (int) paint.measureText(lTime);
        canvas.drawText(lTime, leftThumbX - tW / 2, barTop - gap * 2, paint);

        String hTime = formatTime(highProgress);
        tW = (int) paint.measureText(hTime);
        canvas.drawText(hTime, rightThumbX - tW / 2, barTop - gap * 2, paint);
    }

    //convert percent to time
    public String formatTime(int progress) {
        // Duration is cut to whole seconds before scaling, then split into minutes and seconds,
        // each padded to two digits below 10. Example: musicDuration 185000, progress 50 gives 185
        // * 50 / 100 = 92 s, shown as 01:32.
        String timeTxt = "00:00";
        if (musicDuration == 0) {
            timeTxt = "00:00";
        } else {
            int newCurrentMillis = (int) (musicDuration / 1000 * progress * 1.0f / 100);
            int minute = 0;
            if (newCurrentMillis >= 60) {
                minute = newCurrentMillis / 60;
            }
            int second = newCurrentMillis - minute * 60;
            timeTxt = String.format("%d:%d", minute, second);
            if (minute < 10) {
                if (second < 10) {
                    timeTxt = String.format("0%d:0%d", minute, second);
                } else {
                    timeTxt = String.format("0%d:%d", minute, second);
                }
            } else {
                if (second < 10) {
                    timeTxt = String.format("%d:0%d", minute, second);
                }
            }
        }
        return timeTxt;
    }

    /**
     * Overload for RangeListener; the SeekBar's own OnSeekBarChangeListener is left as it is.
     */
    public void setOnSeekBarChangeListener(RangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    public interface RangeListener {
        void onRangeChanged(DoubleSeekBar seekBar, int lowest, int highest, boolean isFromUser);
    }

    /**
     * Recycles the image but keeps the reference; onDraw then skips it as recycled.
     */
    public void recycleCutBitmap() {
        recycleBitmap(this.cutBitmap);
    }

    private void recycleBitmap(Bitmap b) {
        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

}
