/*
 * Lets the user pick how video fills the frame, with three tappable modes (original, full, fit)
 * shown as icons with labels, and a seek bar. Selecting a mode reloads all three icons, swaps the
 * chosen one for its pressed image and highlight colour, moves the seek bar to a preset, then
 * tells the OnFitListener. Seek bar moves are reported as a progress of at least 1. The view owns
 * its icon bitmaps and recycles them whenever it redraws the selection or is reset.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melralin.videocreator.R;

import org.cyvirix.lib.bitmap.BitmapLoader;

public class VideoFitView extends RelativeLayout {

    public enum FitMode {
        ORIGINAL,
        FULL,
        FIT
    }

    public interface OnFitListener {
        void onModeSelected(FitMode mode);
        void onFitProgressChanged(int progress);
    }

    private Context context;
    private boolean enabled = false;
    /**
     * These defaults are replaced by the constructor arguments before initView runs.
     */
    private FitMode fitMode = FitMode.FIT;
    private int progress = 50;
    private ImageView originalImage;
    private ImageView fullImage;
    private ImageView fitImage;
    private TextView originalText;
    private TextView fullText;
    private TextView fitText;
    private SeekBar fitSeekBar;
    private OnFitListener fitListener;
    private Bitmap originalBitmap;
    private Bitmap fullBitmap;
    private Bitmap fitBitmap;

    /**
     * mode and progress set the initial selection; the listener is still null here, so the setup
     * in initView reports nothing.
     */
    public VideoFitView(Context context, boolean enabled, FitMode mode, int progress) {
        super(context);
        this.context = context;
        this.enabled = enabled;
        this.fitMode = mode;
        this.progress = progress;
        initView(context);
    }

    public void setOnFitListener(OnFitListener listener) {
        this.fitListener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_fit, this, true);

        originalImage = (ImageView) findViewById(R.id.img_original);
        fullImage = (ImageView) findViewById(R.id.img_full);
        fitImage = (ImageView) findViewById(R.id.img_fit);
        originalText = (TextView) findViewById(R.id.txt_original);
        fullText = (TextView) findViewById(R.id.txt_full);
        fitText = (TextView) findViewById(R.id.txt_fit);

        fitSeekBar = (SeekBar) findViewById(R.id.fit_seekBar);
        fitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int seekProgress, boolean fromUser) {
                // Fires for user drags and for setProgress calls, including those made by
                // selectMode, whenever the value actually changes.
                if (fitListener != null) {
                    // never report a progress below 1
                    int p = seekProgress <= 0 ? 1 : seekProgress;
                    fitListener.onFitProgressChanged(p);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        findViewById(R.id.ly_original).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is drawn first, so any seek bar change it causes is reported before
                // onModeSelected.
                selectMode(FitMode.ORIGINAL);
                if (fitListener != null) {
                    fitListener.onModeSelected(FitMode.ORIGINAL);
                }
            }
        });

        findViewById(R.id.ly_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(FitMode.FULL);
                if (fitListener != null) {
                    fitListener.onModeSelected(FitMode.FULL);
                }
            }
        });

        findViewById(R.id.ly_fit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectMode(FitMode.FIT);
                if (fitListener != null) {
                    fitListener.onModeSelected(FitMode.FIT);
                }
            }
        });

        // The stored progress is applied after selectMode, so it overrides the preset of 50 or 100
        // the mode would set.
        selectMode(fitMode);
        fitSeekBar.setProgress(progress);
    }

    /**
     * Each ImageView is cleared before its bitmap is recycled, so no view keeps drawing a recycled
     * bitmap. The fields keep pointing at the recycled bitmaps; recycleBitmap skips those on a
     * later pass.
     */
    private void resetBitmaps() {
        originalImage.setImageBitmap(null);
        fullImage.setImageBitmap(null);
        fitImage.setImageBitmap(null);
        recycleBitmap(originalBitmap);
        recycleBitmap(fullBitmap);
        recycleBitmap(fitBitmap);
        originalText.setTextColor(context.getResources().getColor(R.color.black));
        fullText.setTextColor(context.getResources().getColor(R.color.black));
        fitText.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Loads the unpressed icon for all three modes, replacing the field references; labels stay
     * black.
     */
    private void loadBitmaps() {
        originalBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_original);
        fullBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_full);
        fitBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_fit);
        originalImage.setImageBitmap(originalBitmap);
        fullImage.setImageBitmap(fullBitmap);
        fitImage.setImageBitmap(fitBitmap);
        originalText.setTextColor(context.getResources().getColor(R.color.black));
        fullText.setTextColor(context.getResources().getColor(R.color.black));
        fitText.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * Always starts from the unpressed state so only the chosen mode ends up highlighted: choosing
     * FULL recycles all icons, reloads the three normal ones, then recycles the normal full icon
     * again, loads its pressed image, colours its label and sets the seek bar to 100, while
     * ORIGINAL and FIT set it to 50.
     */
    private void selectMode(FitMode mode) {
        resetBitmaps();
        loadBitmaps();

        if (mode == FitMode.ORIGINAL) {
            originalImage.setImageBitmap(null);
            recycleBitmap(originalBitmap);
            originalBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_original_press);
            originalImage.setImageBitmap(originalBitmap);
            originalText.setTextColor(context.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));
            fitSeekBar.setProgress(50);
        } else if (mode == FitMode.FULL) {
            fullImage.setImageBitmap(null);
            recycleBitmap(fullBitmap);
            fullBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_full_press);
            fullImage.setImageBitmap(fullBitmap);
            fullText.setTextColor(context.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));
            fitSeekBar.setProgress(100);
        } else if (mode == FitMode.FIT) {
            fitImage.setImageBitmap(null);
            recycleBitmap(fitBitmap);
            fitBitmap = BitmapLoader.loadResourceBitmap(context, R.drawable.fit_fit_press);
            fitImage.setImageBitmap(fitBitmap);
            fitText.setTextColor(context.getResources().getColor(R.color.vidoe_tool_bar_iten_bg_color));
            fitSeekBar.setProgress(50);
        }
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Skips null and already-recycled bitmaps, so a bitmap is never recycled twice.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Clears and recycles all three icons and blackens the labels; the icons stay empty until a
     * mode is tapped again.
     */
    public void reset() {
        resetBitmaps();
    }
}
