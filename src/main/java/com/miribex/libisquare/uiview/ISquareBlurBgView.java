/*
 * A blurred-background control panel with a strength seek bar whose number label follows the
 * thumb, and tiles to pick, reselect or delete an image or to toggle blur. The constructor takes
 * the starting progress, the customBlur flag and originalBitmap, and builds the layout from them.
 * The label updates on every progress change, but the listener hears the value only when a drag
 * ends. The view owns its bitmaps and recycles them itself: originalBitmap on delete or
 * recycleBitmaps, and the tile icons when setSelectedBySelected swaps them.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libisquare.R;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;

public class ISquareBlurBgView extends FrameLayout {
    private Context context;
    private ImageView blurImage;
    private ImageView userImage;
    private View imageLayout;
    private View blurOffLayout;
    private View reselectLayout;
    private View deleteLayout;
    private SeekBar seekBar;
    private TextView progressText;
    private OnBlurBgActionListener listener;
    private View detailLayout;
    private View imageDetailLayout;
    /**
     * The default is replaced by the constructor argument before initView reads it.
     */
    private int progress = 2;
    private boolean customBlur = false;
    /**
     * Starts enabled; each blur-off tap flips it and reports the new value.
     */
    private boolean blurEnabled = true;
    /**
     * Cached once so updateProgressText can move the label by changing leftMargin in place.
     */
    private RelativeLayout.LayoutParams progressParams;
    /**
     * Owned here after construction: the delete tile and recycleBitmaps recycle it.
     */
    private Bitmap originalBitmap;
    private Bitmap blurBitmap;
    private Bitmap userBitmap;

    public ISquareBlurBgView(Context context, int progress, boolean customBlur, Bitmap
            originalBitmap) {
        super(context);
        this.context = context;
        // Fields are set before initView because initView reads customBlur and progress.
        this.progress = progress;
        this.customBlur = customBlur;
        this.originalBitmap = originalBitmap;
        initView();
    }

    public interface OnBlurBgActionListener {

        void onSelectImage();

        void onDeleteImage();

        void onBlurToggled(boolean isBlurOpen);

        void onBlurProgressChanged(int progress);

    }

    public void setOnInshotSquareBlurBgViewListnerListner(OnBlurBgActionListener listener) {
        this.listener = listener;
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.i_square_blurbg_view, this, true);

        imageLayout = findViewById(R.id.ly_image);
        blurOffLayout = findViewById(R.id.ly_blur_off);
        reselectLayout = findViewById(R.id.ly_blurbg_reselect);
        deleteLayout = findViewById(R.id.ly_blurbg_delete);
        detailLayout = findViewById(R.id.ly_blur_detail);
        imageDetailLayout = findViewById(R.id.ly_image_image_detail);
        blurImage = (ImageView) findViewById(R.id.img_image);
        userImage = (ImageView) findViewById(R.id.img_user_select_blur_image);
        progressText = (TextView) findViewById(R.id.txt_blurbg_seekbar);
        progressParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        seekBar = (SeekBar) findViewById(R.id.blurbg_seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also runs for programmatic setProgress, so the label tracks every change.
                updateProgressText(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Reported once per drag, when the finger lifts, not on each step.
                    listener.onBlurProgressChanged(seekBar.getProgress());
                }
            }
        });

        imageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectImage();
                }
            }
        });
        blurOffLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags flip together; the listener receives blurEnabled after the flip.
                blurEnabled = !blurEnabled;
                customBlur = !customBlur;
                if (listener != null) {
                    listener.onBlurToggled(blurEnabled);
                }
            }
        });
        reselectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectImage();
                }
            }
        });
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The listener is told first, then the user image is cleared and recycled and
                    // both detail layouts are hidden; INVISIBLE keeps their space in the layout.
                    listener.onDeleteImage();
                }
                // A second delete is harmless: recycleImage skips a bitmap that is already
                // recycled.
                recycleImage(userImage, originalBitmap);
                detailLayout.setVisibility(INVISIBLE);
                imageDetailLayout.setVisibility(INVISIBLE);
            }
        });

        if (customBlur) {
            imageLayout.performClick();
        }
        // Places the thumb and label at the starting value.
        setProgressValue(progress);
    }

    /**
     * Switches which tile icon is tinted: selected tints the blur icon and leaves the image icon
     * plain, otherwise the image icon is tinted. The previous userBitmap is recycled first.
     */
    public void setSelectedBySelected(boolean isSelected) {
        recycleImage(blurImage, userBitmap);
        if (isSelected) {
            blurBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_blurbg_blur);
            blurBitmap = tintBitmap(blurBitmap);

            userBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R
                    .drawable.inshot_square_blurbg_image);
        } else {
            blurBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_blurbg_blur);

            userBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R
                    .drawable.inshot_square_blurbg_image);
            userBitmap = tintBitmap(userBitmap);
        }
        ((ImageView) findViewById(R.id.img_blur)).setImageBitmap(blurBitmap);
        blurImage.setImageBitmap(userBitmap);
    }

    public void setIsCustomeBlur(boolean isCustomBlur) {
        this.customBlur = isCustomBlur;
    }

    public void setProgressValue(int progressValue) {
        // SeekBar clamps to its range and skips the change callback when the value is unchanged,
        // so the label is updated directly as well.
        seekBar.setProgress(progressValue);
        updateProgressText(progressValue);
    }

    // moves the progress label above the seekbar thumb
    public void updateProgressText(int progress) {
        // Before layout the width is 0, so it is estimated as screen width minus 115dp.
        int width = seekBar.getWidth();
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 115f);
        }
        // Subtracts both thumb offsets to get the track length.
        width -= seekBar.getThumbOffset() * 2;
        // getMax must be nonzero. Worked example: width 900 and thumb offset 20 give 860; at
        // progress 25 of 100 the position is 215, and the margin is 215 + 10 + 3dp in pixels.
        int pos = width * progress / seekBar.getMax();
        progressParams.leftMargin = (int) (pos + seekBar.getThumbOffset() / 2f) + DisplayUtils.dip2px(context, 3f);
        progressText.setText("" + progress);
        progressText.setLayoutParams(progressParams);
        progressText.invalidate();
    }

    public void recycleBitmaps() {
        // Both image views are cleared before their bitmaps are recycled.
        recycleImage(blurImage, userBitmap);

        recycleImage(userImage, originalBitmap);
    }

    public void recycleImage(ImageView image, Bitmap bitmap) {
        // The view is cleared first so it never draws a recycled bitmap.
        if (image != null) {
            image.setImageBitmap(null);
        }
        // Null or already recycled bitmaps are skipped, so repeated calls are harmless.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // recolors the icon with the selected color and recycles the input
    public Bitmap tintBitmap(Bitmap inputBitmap) {
        Bitmap outputBitmap = null;
        // Returns null for null or recycled input; the caller must not use the input afterwards.
        if (null != inputBitmap && !inputBitmap.isRecycled()) {
            outputBitmap = inputBitmap;
            if (null != outputBitmap && !outputBitmap.isRecycled()) {
                // A new ARGB_8888 bitmap of the same size receives the icon.
                outputBitmap = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(inputBitmap, 0.0F, 0.0F, null);
                // SRC_IN keeps the icon's alpha and replaces its color, so transparent pixels stay
                // transparent.
                canvas.drawColor(context.getResources().getColor(R.color.inshot_square_selected_color), PorterDuff.Mode.SRC_IN);
                if (null != inputBitmap && !inputBitmap.isRecycled()) {
                    inputBitmap.recycle();
                }
            } else {
                outputBitmap = null;
            }
        }

        return outputBitmap;
    }
}
