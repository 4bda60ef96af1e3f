/*
 * A two-thumb range selector that lets the stock SeekBar handle touches and reads its progress
 * through an inner OnSeekBarChangeListener registered in the constructor. Each progress change
 * either moves the thumb nearer the touch or, when the touch starts well inside the selection,
 * shifts the whole range; it then recomputes both thumb pixel positions and reports the pair with
 * false. Stopping the touch reports the pair again with true. setRange stores a new pair and marks
 * positions for recomputation on the next draw. onDraw paints the track, the span, grip marks,
 * separate left and right thumb images and, while touched, the two times.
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
import android.util.Log;
import android.widget.SeekBar;

import org.cyvirix.lib.util.DisplayUtils;

public class DoubleSeekBar2 extends SeekBar {
    private Context context = null;
    private Bitmap leftBitmap;//用于两个按钮在SeekBar上裁剪进行显示的左按钮图片
    private Bitmap rightBitmap;//用于两个按钮在SeekBar上裁剪进行显示的右按钮图片
    private int lastWidth = -1;//用于检测测量宽、高变化
    private int lastHeight = -1;
    private int paddingStart = 0;//padding距离，用此距离对滑动坐标进行校准
    /**
     * Pixel X = paddingStart + trackWidth * progress / 100, recomputed after every progress change
     * and on reset.
     */
    private int leftX;//左按钮X轴坐标
    private int rightX;//右按钮X轴坐标
    private boolean pendingReset = false;//请求按进度重新计算按钮位置
    private boolean idleFlag = false;
    private int thumbHeight;//第一、二线的高度
    private int barTop;//第一条线surround的top top bottom 分别指的是在矩形二维坐标系中的最上方、最底部，
    private int barBottom;//第一条线surround的bottom
    private int trackWidth;//实际轨道宽度
    private int lowProgress = 0;
    private int highProgress = 100;
    /**
     * Only stored and returned for the caller; the bar itself never reads it.
     */
    private int indexId = -1;
    private boolean showLabels = false;
    private RangeChangeListener rangeListener;
    private Handler handler = new Handler();
    private int musicDuration = 0;

    public DoubleSeekBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.RED);
        strokePaint.setStrokeWidth(20);
        this.context = context;
        // This resolves to SeekBar's own setter because the argument is an
        // OnSeekBarChangeListener; callers register through the RangeChangeListener overload
        // below.
        setOnSeekBarChangeListener(new RangeSeekListener());
    }

    public void setIndexId(int indexId) {
        this.indexId = indexId;
    }

    public int getIndexId() {
        return this.indexId;
    }

    public void setBitmaps(Bitmap leftBitmap, Bitmap rightBitmap) {
        this.leftBitmap = leftBitmap;
        this.rightBitmap = rightBitmap;
    }

    public void setVideoDuration(int duration) {
        this.musicDuration = duration;
    }

    /**
     * Values are taken as given without range checks; thumb positions follow on the next onDraw.
     */
    public void setRange(int lp, int hp) {
        this.lowProgress = lp;
        this.highProgress = hp;
        pendingReset = true;
    }

    public void setShowLabels(boolean show) {
        this.showLabels = show;
    }

    /**
     * Layout is rebuilt when the width differs from the last one seen, and the thumbs are placed
     * from the current pair rather than reset. Example: width 1080, padding 40, lowProgress 25
     * gives trackWidth 1000 and leftX 290.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        if ((lastWidth != width || lastHeight != height) && width > 0 && height > 0) {
            paddingStart = getPaddingLeft();
            lastWidth = width;
            trackWidth = width - 2 * getPaddingLeft();
            // Bar is 25 dp tall and centred vertically; thumb images and grip marks are fitted
            // inside it.
            thumbHeight = DisplayUtils.dip2px(context, 25);
            leftX = getPaddingLeft();
            rightX = width - getPaddingLeft();
            barTop = (height - thumbHeight) / 2;
            barBottom = barTop + thumbHeight;
            if (lowProgress != 0) {
                leftX = leftX + (int) (1.0f * lowProgress / 100 * trackWidth);
            }
            if (highProgress != 100) {
                rightX = getPaddingLeft() + (int) (1.0f * highProgress / 100 * trackWidth);
            }
        }
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthSpec) {
        int specMode = MeasureSpec.getMode(widthSpec);
        int specSize = MeasureSpec.getSize(widthSpec);
        return specSize;
    }

    private int measureHeight(int heightSpec) {
        //对我们传过来的期望高度进行解析
        int specMode = MeasureSpec.getMode(heightSpec);
        int specSize = MeasureSpec.getSize(heightSpec);
        if (specMode == MeasureSpec.AT_MOST) {
            return 100;
        } else if (specMode == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            return 100;
        }
    }

    public interface RangeChangeListener {
        void onRangeChanged(DoubleSeekBar2 seekBar, int lowProgress, int highProgress, boolean isStartTrack);
    }

    boolean leftActive = false;
    boolean wasDragged = false;
    private int tapStartX = 0;

    class RangeSeekListener implements OnSeekBarChangeListener {

        /**
         * Outside a range drag the thumb is chosen again on every call: below the span takes the
         * left, above takes the right, so a thumb dragged past the other hands over instead of
         * crossing. Inside the span a margin of 20% of its width, at least 5, is kept near each
         * thumb, and a touch strictly between the margins starts a range drag. Example: span 20 to
         * 80 gives margin 12, so 33 to 67 drags the range.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (!rangeDragging) {
                if (progress < DoubleSeekBar2.this.lowProgress) {
                    leftActive = true;
                } else if (progress > DoubleSeekBar2.this.highProgress) {
                    leftActive = false;
                } else {
                    int diff = (DoubleSeekBar2.this.highProgress - DoubleSeekBar2.this.lowProgress) * 20 / 100;
                    if (diff < 5) {
                        diff = 5;
                    }
                    if (progress > (DoubleSeekBar2.this.lowProgress + diff) && progress < (DoubleSeekBar2.this.highProgress - diff)) {
                        rangeDragging = true;
                        // Holds a progress value, not pixels; range moves are measured from it.
                        tapStartX = progress;
                    }
                    if (!rangeDragging) {
                        if ((progress - DoubleSeekBar2.this.lowProgress) < (DoubleSeekBar2.this.highProgress - progress)) {
                            leftActive = true;
                        } else {
                            leftActive = false;
                        }
                    }
                }
            }
            // The range keeps its width: both ends move by the progress delta, trimmed so high
            // stays at most 100 and low at least 0. Example: range 60 to 90, start 50, progress 65
            // gives delta 15, trimmed to 10, so the range becomes 70 to 100.
            if (rangeDragging) {
                if (progress - tapStartX != 0) {
                    int dis = progress - tapStartX;
                    if (progress > tapStartX) {
                        if ((DoubleSeekBar2.this.highProgress + dis > 100)) {
                            dis = 100 - DoubleSeekBar2.this.highProgress;
                        }
                    } else {
                        if ((DoubleSeekBar2.this.lowProgress + dis < 0)) {
                            dis = 0 - DoubleSeekBar2.this.lowProgress;
                        }
                    }
                    DoubleSeekBar2.this.lowProgress = DoubleSeekBar2.this.lowProgress + dis;
                    DoubleSeekBar2.this.highProgress = DoubleSeekBar2.this.highProgress + dis;
                    // Advancing the start makes each step relative to the previous call.
                    tapStartX = progress;
                }
            } else {
                if (leftActive) {
                    DoubleSeekBar2.this.lowProgress = progress;
                } else {
                    DoubleSeekBar2.this.highProgress = progress;
                }
            }
            if (rangeListener != null) {
                rangeListener.onRangeChanged(DoubleSeekBar2.this, lowProgress, highProgress, false);
            }
            // Uses paddingStart, which is refreshed at each touch start and each reset.
            leftX = (int) (trackWidth * (1.0f * lowProgress) / 100.0f) + paddingStart;
            rightX = (int) (trackWidth * (1.0f * highProgress) / 100.0f) + paddingStart;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Clears any earlier range drag so the first progress change of this touch picks the
            // mode afresh; touching also gates the time labels.
            touching = true;
            rangeDragging = false;
            paddingStart = getPaddingLeft();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Sends the final pair with true, then redraws so the labels disappear.
            touching = false;
            rangeDragging = false;
            if (rangeListener != null) {
                rangeListener.onRangeChanged(DoubleSeekBar2.this, lowProgress, highProgress, true);
            }
            invalidate();
        }
    }

    boolean touching = false;
    boolean rangeDragging = false;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        // Applies setRange: positions are computed from the stored pair with the current padding.
        if (pendingReset) {
            pendingReset = false;
            paddingStart = getPaddingLeft();
            leftX = (int) (trackWidth * (1.0f * lowProgress) / 100.0f) + paddingStart;
            rightX = (int) (trackWidth * (1.0f * highProgress) / 100.0f) + paddingStart;
        }
        Paint paint = new Paint();
        paint.setColor(0xff7f7f7f);
        paint.setAntiAlias(true);
        int size = 15;
        if (this.context != null) {
            size = DisplayUtils.dip2px(context, 5);
        }
        RectF whiteArc = new RectF(getPaddingLeft(), barTop, trackWidth + getPaddingRight(), barBottom);
        canvas.drawRoundRect(whiteArc, size / 2, size / 2, paint);
        RectF leftSur = new RectF(leftX, barTop, rightX, barBottom);

        paint.setColor(0xffe7374e);

        canvas.drawRoundRect(leftSur, size / 2, size / 2, paint);

        // Grip marks use the same 20% margin rule, at least 5, and appear only when the span
        // exceeds three margins. Example: span 60 gives margin 12, and 60 > 36 shows them; span 15
        // gives margin 5, and 15 > 15 fails.
        int d = (highProgress - lowProgress) * 20 / 100;
        if (d < 5) {
            d = 5;
        }
        if (highProgress - lowProgress > d * 3) {
            paint.setColor(0xfefefeff);
            // Centre of the span in pixels; the outer marks sit d/2 dp to either side, never
            // closer than size, and are 3 px shorter at each end.
            float xl = (trackWidth * ((highProgress + lowProgress) / 2.0f) / 100.0f);
            int middlex = ((int) xl) + paddingStart;
            int mx = size;
            if (this.context != null) {
                mx = DisplayUtils.dip2px(context, d / 2);
                if (mx < size) {
                    mx = size;
                }
            }
            paint.setStrokeWidth(3);
            canvas.drawLine(middlex - mx, barTop + size + 3, middlex - mx, barBottom - size - 3, paint);
            canvas.drawLine(middlex, barTop + size, middlex, barBottom - size, paint);
            canvas.drawLine(middlex + mx, barTop + size + 3, middlex + mx, barBottom - size - 3, paint);
            paint.setStrokeWidth(1);
        }
        // Each image is drawn 2 * size wide, centred on its thumb, over the full bar height; a
        // missing or recycled image is only logged.
        if (leftBitmap != null && !leftBitmap.isRecycled()) {
            Rect leftCut = new Rect(leftX - size, barTop, leftX + size, barBottom);
            canvas.drawBitmap(leftBitmap, null, leftCut, paint);
        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }
        if (rightBitmap != null && !rightBitmap.isRecycled()) {
            Rect rightCut = new Rect(rightX - size, barTop, rightX + size, barBottom);
            canvas.drawBitmap(rightBitmap, null, rightCut, paint);
        } else {
            Log.e("Test", "DoubleSeekBar2 bitmap is null or is recycle");
        }
        // Times show only while touching, with labels enabled and a known duration; they use 24 px
        // text, sit 20 px above the bar and are centred on each thumb.
        if (showLabels && musicDuration > 0 && touching) {
            paint.setColor(0xfefefeff);
            paint.setTextSize(24);
            String lTime = formatTime(lowProgress);
            int tW = (int) paint.measureText(lTime);
            canvas.drawText(lTime, leftX - tW / 2, barTop - 20, paint);
            String hTime = formatTime(highProgress);
            tW = (int) paint.measureText(hTime);
            canvas.drawText(hTime, rightX - tW / 2, barTop - 20, paint);
        }
    }

    //convert percent to time
    public String formatTime(int progress) {
        // Same conversion as DoubleSeekBar: duration cut to whole seconds, scaled by progress /
        // 100, then shown as mm:ss. Example: 61000 at progress 100 gives 61 s, shown as 01:01.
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
     * Overload for RangeChangeListener; the inner SeekBar listener stays in place.
     */
    public void setOnSeekBarChangeListener(RangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
    }

    /**
     * 释放Bitmap
     */
    public void clearBitmaps() {
        // Only drops the references; the bitmaps are not recycled, and onDraw afterwards logs each
        // one as missing.
        this.leftBitmap = null;
        this.rightBitmap = null;
    }
}
