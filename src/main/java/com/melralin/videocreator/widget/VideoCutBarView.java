/*
 * Shows a trim control built on DoubleSeekBar2, whose two thumb values are percentages (0 to 100)
 * of totalDuration in milliseconds. Each range change updates the left, right and length time
 * labels and passes the range to the listener in milliseconds and in percent. The constructor
 * stores its arguments before initViews reads them. release frees the thumb bitmaps, and nothing
 * reloads them afterward.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

public class VideoCutBarView extends RelativeLayout {

    public interface OnCutRangeChangeListener {
        void onCutRangeChanged(int seekTime, int startTime, int endTime, int leftPercent, int rightPercent);
    }

    private Context context;

    private int startTime;
    /**
     * Initial left and right thumb percentages, passed to seekBar.setRange.
     */
    private int initialLeft;
    private int endTime;
    private int initialRight;
    private int totalDuration;
    private int minDuration;
    private int leftPosition;    
    private int rightPosition;

    private Bitmap leftBitmap;
    private Bitmap rightBitmap;

    private TextView leftTimer;
    private TextView centerTimer;
    private TextView rightTimer;

    private DoubleSeekBar2 seekBar;

    private OnCutRangeChangeListener cutListener;

    public VideoCutBarView(Context context, int start, int initLeft, int end, int initRight, int totalDuration, int min) {
        super(context);
        this.context = context;
        this.startTime = start;
        this.initialLeft =  initLeft;
        this.endTime =  end;
        this.initialRight = initRight;
        this.totalDuration = totalDuration;
        this.minDuration = min;
        
        // The positions start at the initial percentages, so they hold valid values before any
        // range event arrives.
        this.leftPosition = initialLeft;
        this.rightPosition = initialRight;

        initViews(context);
    }

    public void setOnCutClickListener(OnCutRangeChangeListener listener) {
        cutListener = listener;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bar_cut, this, true);

        seekBar = (DoubleSeekBar2) findViewById(R.id.seekbar);
        seekBar.setRange(initialLeft, initialRight);

        // On a fresh instance both bitmaps are still null, so both are decoded here.
        if (leftBitmap == null || leftBitmap.isRecycled()) {
            leftBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video_cut_left);
        }
        if (rightBitmap == null || rightBitmap.isRecycled()) {
            rightBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video_cut_right);
        }
        seekBar.setBitmaps(leftBitmap, rightBitmap);

        seekBar.setOnSeekBarChangeListener(new DoubleSeekBar2.RangeChangeListener() {
            @Override
            public void onRangeChanged(DoubleSeekBar2 singleSeekBar, int progressLeft, int progressRight, boolean fromUser) {
                updateRange(progressLeft, progressRight);

                // updateRange has just shown the side labels; during a user drag they are hidden
                // again, so only the length label stays visible, while changes made in code leave
                // them shown.
                if (fromUser == true) {
                    leftTimer.setVisibility(View.INVISIBLE);
                    rightTimer.setVisibility(View.INVISIBLE);
                }
            }
        });

        leftTimer = (TextView) findViewById(R.id.leftTimerDesc);
        rightTimer = (TextView) findViewById(R.id.rightTimerDesc);
        centerTimer = (TextView) findViewById(R.id.centerTimerDesc);
        // The first length label comes from endTime minus startTime, e.g. 5000 and 35000 give the
        // total prefix followed by 00:30.
        centerTimer.setText(formatTime((int) (endTime - startTime), true));
    }

    /**
     * With totalDuration 60000, left 25 and right 75: the labels read 00:15 and 00:45 and the
     * length 00:30; the listener gets 15000, 15000, 45000, 25, 75, so seekTime always equals
     * startTime.
     */
    private void updateRange(int progressLeft, int progressRight) {
        leftPosition = progressLeft;
        leftTimer.setVisibility(View.VISIBLE);
        leftTimer.setText(formatTime((int) (progressLeft / 100.0f * totalDuration), false));

        rightPosition = progressRight;
        rightTimer.setVisibility(View.VISIBLE);
        rightTimer.setText(formatTime((int) (progressRight / 100.0f * totalDuration), false));

        centerTimer.setText(formatTime((int) ((rightPosition - leftPosition) / 100.0f * totalDuration), true));

        if (cutListener != null) {
            cutListener.onCutRangeChanged(
                    (int) (progressLeft / 100.0f * totalDuration),
                    (int) (leftPosition / 100.0f * totalDuration),
                    (int) (rightPosition / 100.0f * totalDuration),
                    leftPosition,
                    rightPosition
            );
        }
    }

    /**
     * Turns milliseconds into mm:ss with truncation: 125500 gives 2 min and 5 s, so "02:05".
     * Minutes are not capped, so 6000000 gives "100:00", and zero or negative input gives "00:00"
     * after the optional prefix.
     */
    public String formatTime(int duration, boolean total) {
        Resources res = context.getResources();
        String sTimer = "";
        if (total) {
            sTimer = res.getString(R.string.video_total);
        }
        if (duration <= 0) {
            return sTimer + "00:00";
        }
        int min = duration / 1000 <= 0 ? 0 : duration / 1000 / 60;
        int sec = (duration - min * 1000 * 60) <= 0 ? 0 : (duration - min * 1000 * 60) / 1000;

        if (min >= 10) {
            sTimer += min;
        } else {
            sTimer += "0" + min;
        }
        sTimer += ":";
        if (sec >= 10) {
            sTimer += sec;
        } else {
            sTimer += "0" + sec;
        }
        return sTimer;
    }

    /**
     * Clears the seek bar's bitmaps before recycling them, so the bar no longer refers to them.
     */
    public void release() {
        if (seekBar != null) {
            seekBar.clearBitmaps();
        }
        if (leftBitmap != null) {
            if (!leftBitmap.isRecycled()) {
                leftBitmap.recycle();
            }
            leftBitmap = null;
        }
        if (rightBitmap != null) {
            if (!rightBitmap.isRecycled()) {
                rightBitmap.recycle();
            }
            rightBitmap = null;
        }
    }
}
