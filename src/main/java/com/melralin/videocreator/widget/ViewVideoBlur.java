/*
 * Shows a blur panel with a close button and a seek bar, and forwards events to one listener. Raw
 * progress runs from 0 to 98 and is shifted so the blur value reported is 2 to 100. The listener
 * also hears when a drag starts and when close is tapped.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.melralin.videocreator.R;

public class ViewVideoBlur extends FrameLayout {
    public interface OnVideoBlurAdjustListener {
        void onBlurValueChanged(int value);

        void onCloseClicked();

        void onAdjustStart();
    }

    private OnVideoBlurAdjustListener adjustListener;

    public ViewVideoBlur(Context context) {
        super(context);
        initViews(context);
    }

    public ViewVideoBlur(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setOnVideoBlurAdjustViewListener(OnVideoBlurAdjustListener listener) {
        adjustListener = listener;
    }

    private SeekBar seekBar;

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_blur, this, true);

        // Despite the variable name, this view is the close button and triggers onCloseClicked.
        View confirmView = findViewById(R.id.ly_blur_close);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adjustListener != null) {
                    adjustListener.onCloseClicked();
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.blur_seekBar);

        seekBar.setMax(98);
        // Progress 18 means blur 20; it is set before any listener exists, so no value is reported
        // for it.
        seekBar.setProgress(18);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar paramSeekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar paramSeekBar) {
                if (adjustListener != null) {
                    adjustListener.onAdjustStart();
                }
            }

            @Override
            public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
                if (adjustListener != null) {
                    // Blur is progress plus 100 minus the max of 98, i.e. progress plus 2: 0 maps
                    // to 2, 18 to 20, 98 to 100.
                    int blurValue = paramInt + 100 - seekBar.getMax();
                    adjustListener.onBlurValueChanged(blurValue);
                }
            }
        });
    }

    /**
     * Takes raw progress, not a blur value: passing 20 reports blur 22 if it changes the progress
     * and a listener is set.
     */
    public void setCurrentRatio(int ratio) {
        seekBar.setProgress(ratio);
    }
}
