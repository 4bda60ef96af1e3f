/*
 * Adds three fit-mode buttons (1 original, 2 full, 3 fit) and cancel and confirm buttons to the
 * same percentage-based trim control as the cut bar. All events go to one listener. setFitMode
 * marks the chosen mode by swapping its button bitmap for a pressed version. The view starts in
 * mode 3 without telling the listener. release recycles every bitmap the view loaded.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

public class VideoCutFitView extends RelativeLayout {

    /**
     * Range values use the same millisecond and percent mapping as updateRange; onFitModeChanged
     * receives 1, 2 or 3.
     */
    public interface OnCutFitActionListener {
        void onCutRangeChanged(int seekTime, int startTime, int endTime, int leftPercent, int rightPercent);
        void onFitModeChanged(int mode);
        void onConfirm();
        void onCancel();
    }

    private Context context;

    private int startTime;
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

    /**
     * Package-private, unlike the other fields, so classes in this package can reach the seek bar
     * directly.
     */
    DoubleSeekBar2 seekBar;

    private OnCutFitActionListener cutListener;

    public VideoCutFitView(Context context, int start, int initLeft, int end, int initRight, int totalDuration, int min) {
        super(context);
        this.context = context;
        this.startTime = start;
        this.initialLeft =  initLeft;
        this.endTime =  end;
        this.initialRight = initRight;
        this.totalDuration = totalDuration;
        this.minDuration = min;
        this.leftPosition = initialLeft;
        this.rightPosition = initialRight;

        initViews(context);
    }

    public void setOnCutClickListener(OnCutFitActionListener listener) {
        cutListener = listener;
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bar_cut2, this, true);
        seekBar = (DoubleSeekBar2) findViewById(R.id.seekbar);
        seekBar.setRange(initialLeft, initialRight);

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

                // On user drags the side labels that updateRange just showed are hidden again.
                if (fromUser == true) {
                    leftTimer.setVisibility(View.INVISIBLE);
                    rightTimer.setVisibility(View.INVISIBLE);
                }
            }
        });

        leftTimer = (TextView) findViewById(R.id.leftTimerDesc);
        rightTimer = (TextView) findViewById(R.id.rightTimerDesc);
        centerTimer = (TextView) findViewById(R.id.centerTimerDesc);
        centerTimer.setText(formatTime((int) (endTime - startTime), true));

        // These lookups must come before setFitMode(3) at the end of this method, which writes to
        // all three image views.
        originalImage = (ImageView) findViewById(R.id.img_original);
        fullImage = (ImageView) findViewById(R.id.img_full);
        fitImage = (ImageView) findViewById(R.id.img_fit);

        // Each mode button redraws the highlight before notifying the listener, so the listener
        // sees the view already showing the new mode.
        findViewById(R.id.ly_original).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFitMode(1);
                if (cutListener != null) {
                    cutListener.onFitModeChanged(1);
                }
            }
        });
        findViewById(R.id.ly_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFitMode(2);
                if (cutListener != null) {
                    cutListener.onFitModeChanged(2);
                }
            }
        });
        findViewById(R.id.ly_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFitMode(3);
                if (cutListener != null) {
                    cutListener.onFitModeChanged(3);
                }
            }
        });

        findViewById(R.id.cut_bar_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutListener != null) {
                    cutListener.onCancel();
                }
            }
        });
        findViewById(R.id.cut_bar_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutListener != null) {
                    cutListener.onConfirm();
                }
            }
        });

        // The initial mode is only drawn; onFitModeChanged is not called for it.
        setFitMode(3);
    }

    /**
     * With totalDuration 40000, left 10 and right 60: the labels read 00:04, 00:24 and a length of
     * 00:20; the listener gets 4000, 4000, 24000, 10, 60.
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
     * These fields are declared below their first use, which Java allows; the images are assigned
     * in initViews.
     */
    private ImageView originalImage;
    private ImageView fullImage;
    private ImageView fitImage;
    private Bitmap originalBitmap;
    private Bitmap fullBitmap;
    private Bitmap fitBitmap;

    /**
     * Detaches the bitmaps from the views before recycling them, so no view draws a recycled
     * bitmap; the fields keep the recycled objects, and recycleBitmap skips them on later calls.
     */
    private void clearImages() {
        originalImage.setImageBitmap(null);
        fullImage.setImageBitmap(null);
        fitImage.setImageBitmap(null);

        recycleBitmap(originalBitmap);
        recycleBitmap(fullBitmap);
        recycleBitmap(fitBitmap);
    }

    /**
     * Every call reloads all three normal bitmaps and then swaps the chosen one for its pressed
     * version. For mode 2, only the full button shows fit_full_press. A mode other than 1 to 3
     * leaves all three normal.
     */
    private void setFitMode(int mode) {
        clearImages();
        originalBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_original);
        fullBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_full);
        fitBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_fit);
        originalImage.setImageBitmap(originalBitmap);
        fullImage.setImageBitmap(fullBitmap);
        fitImage.setImageBitmap(fitBitmap);

        if (mode == 1) {
            // Each branch clears the view before recycling the bitmap it shows, for the same
            // reason as in clearImages.
            originalImage.setImageBitmap(null);
            recycleBitmap(originalBitmap);
            originalBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_original_press);
            originalImage.setImageBitmap(originalBitmap);
        } else if (mode == 2) {
            fullImage.setImageBitmap(null);
            recycleBitmap(fullBitmap);
            fullBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_full_press);
            fullImage.setImageBitmap(fullBitmap);
        } else if (mode == 3) {
            fitImage.setImageBitmap(null);
            recycleBitmap(fitBitmap);
            fitBitmap = org.cyvirix.lib.bitmap.BitmapLoader.loadResourceBitmap(this.context, R.drawable.fit_fit_press);
            fitImage.setImageBitmap(fitBitmap);
        }
    }

    /**
     * Null and already-recycled bitmaps are skipped, so repeated clears do nothing extra.
     */
    private void recycleBitmap(Bitmap bm) {
        if (bm != null && !bm.isRecycled()) {
            bm.recycle();
        }
    }

    /**
     * Same mm:ss formatting as in the cut bar: 65000 gives "01:05", and non-positive input gives
     * "00:00".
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

    public void release() {
        // The fit-mode bitmaps are released as well as the thumb bitmaps.
        clearImages();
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
