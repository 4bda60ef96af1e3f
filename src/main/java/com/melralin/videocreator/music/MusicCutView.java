/*
 * A compound view that inflates view_music_cut and wires its DoubleSeekBar and play button to one
 * MusicCutListener: range changes pass straight through, and play clicks come from the button's
 * container. The other public methods forward the duration, thumb image and reset requests to the
 * bar, or set the play button's selected state.
 */
package com.melralin.videocreator.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melralin.videocreator.R;

public class MusicCutView extends LinearLayout implements DoubleSeekBar.RangeListener {
    private Context context;
    DoubleSeekBar seekBar;
    ImageView playButton;
    private MusicCutListener cutListener;
    int cutIndex = 0;

    public MusicCutView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Logs, then forwards the pair; the flag is true only for the bar's final update after
     * release.
     */
    @Override
    public void onRangeChanged(DoubleSeekBar seekBar, int lowProgress, int highProgress, boolean isFromUser) {
        Log.i("Tag", "onProgressChanged low:" + lowProgress + "  high:" + highProgress);
        if (this.cutListener != null) {
            cutListener.onRangeChanged(lowProgress, highProgress, isFromUser);
        }
    }

    public MusicCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public MusicCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context);
    }

    public void setCutViewBitmap(Bitmap bitmap) {
        if (seekBar != null) {
            seekBar.setCutViewBitmap(bitmap);
        }
    }

    public void resetCut() {
        if (seekBar != null) {
            seekBar.requestReset();
        }
    }

    public void setMusicDuration(int duration) {
        if (seekBar != null) {
            seekBar.setMusicDuration(duration);
        }
    }

    public void setOnMusicCutViewListener(MusicCutListener listener) {
        this.cutListener = listener;
    }

    /**
     * Every constructor calls this, so seekBar and playButton come from the inflated layout before
     * any public method runs.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_music_cut,
                this, true);
        seekBar = (DoubleSeekBar) findViewById(R.id.music_cut_bar);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.music_cut_play_btn_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutListener != null) {
                    cutListener.onPlayClicked();
                }
            }
        });
        playButton = (ImageView) findViewById(R.id.music_cut_play_btn);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Recycles first, then clears the reference, so later draws skip the image entirely.
     */
    public void releaseCut() {
        if (seekBar != null) {
            seekBar.recycleCutBitmap();
            seekBar.setCutViewBitmap(null);
        }
    }

    /**
     * Mirrors the flag onto the button's selected state.
     */
    public void setPlayBtnState(boolean play) {
        if (play) {
            playButton.setSelected(true);
        } else {
            playButton.setSelected(false);
        }
    }

    public interface MusicCutListener {
        void onRangeChanged(int lowest, int highest, boolean isFromUser);

        void onPlayClicked();
    }

    /**
     * Each draw of this layout forces the bar visible and asks it to redraw, so a reset or a new
     * image set through this view shows up.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.invalidate();
        }
    }
}
