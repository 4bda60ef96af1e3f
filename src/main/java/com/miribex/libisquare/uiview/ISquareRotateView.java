/*
 * A rotate toolbar with six items (flip vertical, flip, rotate right, rotate left, angle, zoom)
 * plus angle and zoom seek bars. Each item hides or shows the seek-bar rows, re-highlights the
 * icons through selectTool, then calls the listener. The two seek bars forward every progress
 * change to the listener and record the value in angleProgress or zoomProgress. Reselecting angle
 * or zoom therefore puts its slider back where it was. Icon bitmaps are decoded here and recycled
 * here: selectTool recycles the four cached ones, reloads them plain, then swaps in a tinted copy
 * for angle or zoom.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libisquare.R;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;

public class ISquareRotateView extends FrameLayout {
    private OnRotateActionListener listener;
    private Context context;
    private View flipVerticalItem;
    private View flipItem;
    private View rotateRightItem;
    private View rotateLeftItem;
    private View angleItem;
    private View zoomItem;

    private ImageView flipVerticalImage;
    private ImageView flipImage;
    private ImageView rotateRightImage;
    private ImageView rotateLeftImage;
    private ImageView angleImage;
    private ImageView zoomImage;

    private TextView flipVerticalText;
    private TextView flipText;
    private TextView rotateRightText;
    private TextView rotateLeftText;
    private TextView angleText;
    private TextView zoomText;

    private SeekBar angleSeekBar;
    private SeekBar zoomSeekBar;

    private int angleProgress = 190;//角度默认为0度
    private int zoomProgress = 60;//缩放默认为0

    /**
     * At most one of the two seek-bar rows is visible; flip and rotate items hide both.
     */
    private View angleSeekLayout;

    private View zoomSeekLayout;
    private Bitmap flipBitmap;
    private Bitmap rightBitmap;
    private Bitmap angleBitmap;
    private Bitmap zoomBitmap;

    /**
     * Both flip items map to FLIP and both rotate items to ROTATE; only ANGLE and ZOOM change the
     * highlight.
     */
    public enum RotateToolType {
        FLIP,
        ROTATE,
        ANGLE,
        ZOOM,
    }

    public ISquareRotateView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Used when the view is inflated from XML; it builds the same layout as the one-argument
     * constructor.
     */
    public ISquareRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void setOnInshotSquareRotateViewListener(OnRotateActionListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        // Attaching to this lets bindViews find the children with findViewById.
        inflater.inflate(R.layout.i_square_rotate_view, this, true);
        bindViews();
    }

    /**
     * onAngleChanged and onZoomChanged fire on every progress change, including programmatic ones
     * from the set methods.
     */
    public interface OnRotateActionListener {

        void onFlipVertical();

        void onFlip();

        void onRotateRight();

        void onRotateLeft();

        void onAngleSelected();

        void onZoomSelected();

        void onAngleChanged(int progress);

        void onZoomChanged(int progress);

    }

    private boolean flagOne = false;
    private boolean flagTwo = false;

    /**
     * bind the views of the layout
     */
    private void bindViews() {
        angleSeekLayout = findViewById(R.id.ly_angle_seekbar);

        zoomSeekLayout = findViewById(R.id.ly_zoom_seekbar);

        flipVerticalImage = (ImageView) findViewById(R.id.img_flip_vertical);
        flipImage = (ImageView) findViewById(R.id.img_flip);
        rotateRightImage = (ImageView) findViewById(R.id.img_rotate_right);
        rotateLeftImage = (ImageView) findViewById(R.id.img_rotate_left);
        angleImage = (ImageView) findViewById(R.id.img_angle);
        zoomImage = (ImageView) findViewById(R.id.img_zoom);

        flipVerticalText = (TextView) findViewById(R.id.txt_flip_vertical);
        flipText = (TextView) findViewById(R.id.txt_flip);
        rotateRightText = (TextView) findViewById(R.id.txt_rotate_right);
        rotateLeftText = (TextView) findViewById(R.id.txt_rotate_left);
        angleText = (TextView) findViewById(R.id.txt_angle);
        zoomText = (TextView) findViewById(R.id.txt_zoom);

        flipVerticalItem = findViewById(R.id.item_flip_vertical);
        flipVerticalItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler hides or shows the rows, runs selectTool, and only then notifies
                // the listener.
                angleSeekLayout.setVisibility(View.INVISIBLE);
                zoomSeekLayout.setVisibility(View.INVISIBLE);

                selectTool(RotateToolType.FLIP);
                if (listener != null) {
                    listener.onFlipVertical();
                }
            }
        });
        flipItem = findViewById(R.id.item_flip);
        flipItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                angleSeekLayout.setVisibility(View.INVISIBLE);
                zoomSeekLayout.setVisibility(View.INVISIBLE);

                selectTool(RotateToolType.FLIP);
                if (listener != null) {
                    listener.onFlip();
                }
            }
        });
        rotateRightItem = findViewById(R.id.item_rotate_right);
        rotateRightItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                angleSeekLayout.setVisibility(View.INVISIBLE);
                zoomSeekLayout.setVisibility(View.INVISIBLE);

                selectTool(RotateToolType.ROTATE);
                if (listener != null) {
                    listener.onRotateRight();
                }
            }
        });
        rotateLeftItem = findViewById(R.id.item_rotate_left);
        rotateLeftItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                angleSeekLayout.setVisibility(View.INVISIBLE);
                zoomSeekLayout.setVisibility(View.INVISIBLE);

                selectTool(RotateToolType.ROTATE);
                if (listener != null) {
                    listener.onRotateLeft();
                }
            }
        });
        angleItem = findViewById(R.id.item_angle);
        angleItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the angle item makes the angle row visible.
                angleSeekLayout.setVisibility(View.VISIBLE);
                zoomSeekLayout.setVisibility(View.INVISIBLE);

                selectTool(RotateToolType.ANGLE);
                if (listener != null) {
                    listener.onAngleSelected();
                }
            }
        });
        zoomItem = findViewById(R.id.item_zoom);
        zoomItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                angleSeekLayout.setVisibility(View.INVISIBLE);
                zoomSeekLayout.setVisibility(View.VISIBLE);

                selectTool(RotateToolType.ZOOM);
                if (listener != null) {
                    listener.onZoomSelected();
                }
            }
        });

        angleSeekBar = (SeekBar) findViewById(R.id.angle_seekbar);
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateAngleText stores the live value in angleProgress before the listener hears
                // it.
                updateAngleText(progress);
                if (listener != null) {
                    listener.onAngleChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                angleProgress = seekBar.getProgress();
            }
        });
        zoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekbar);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateZoomText stores the live value in zoomProgress before the listener hears
                // it.
                updateZoomText(progress);
                if (listener != null) {
                    listener.onZoomChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Logs only.
                Log.d("SquareMainActivity", "onStartTrackingTouch: ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d("SquareMainActivity", "onStopTrackingTouch: ");
                zoomProgress = seekBar.getProgress();
            }
        });
        setAngleProgressValue(angleProgress);
        setZoomProgressValue(zoomProgress);
    }

    public void updateZoomText(int progress) {
        // Keeps the remembered zoom in step with every change, so selectTool restores the latest
        // position and not only the last completed drag.
        zoomProgress = progress;
        int width = zoomSeekBar.getWidth();
        String scale = "";
        if (width <= 0) {
            // Before layout the width is 0, so it is estimated as screen width minus 150dp.
            width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 150);
        }
        width -= zoomSeekBar.getThumbOffset() * 2;
        int val = width * progress / zoomSeekBar.getMax();
        if (progress < 50) {
            int t = progress - 50;
            scale = "" + t;
        } else if (progress >= 50 && progress <= 70) {

        } else {
            scale = "" + (progress - 70);
        }

    }

    public void updateAngleText(int progress) {
        // Keeps the remembered angle in step with every change, for the same restore in
        // selectTool.
        angleProgress = progress;
        int angle = 0;
        int width = angleSeekBar.getWidth();
        if (width <= 0) {
            width = DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 150);
        }
        width -= angleSeekBar.getThumbOffset() * 2;
        int val = width * progress / angleSeekBar.getMax();
        if (progress < 180) {
            angle = progress - 180;
        } else if (progress >= 180 && progress <= 200) {

        } else {
            angle = progress - 200;
        }
    }

    public void setAngleProgressValue(int progress) {
        // SeekBar clamps the value and skips its callback when unchanged; updateAngleText gets the
        // raw argument, so angleProgress holds it even if clamped.
        angleSeekBar.setProgress(progress);
        updateAngleText(progress);
    }

    public void setZoomProgressValue(int progress) {
        // Same pattern for zoom: the raw argument is stored in zoomProgress.
        zoomSeekBar.setProgress(progress);
        updateZoomText(progress);
    }

    private void selectTool(RotateToolType type) {
        // The old bitmaps are recycled before resetIcons overwrites the fields, then all four
        // icons are reloaded plain with black labels.
        recycleIcons();
        resetIcons();
        if (type == RotateToolType.FLIP) {

        } else if (type == RotateToolType.ROTATE) {

        } else if (type == RotateToolType.ANGLE) {
            // Recycles the plain angle copy resetIcons just loaded before the tinted one replaces
            // it.
            recycleImage(angleImage, angleBitmap);
            angleText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            angleBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_angle);
            angleBitmap = tintBitmap(angleBitmap);
            angleImage.setImageBitmap(angleBitmap);

            // Restores the remembered angle; the listener fires again only if the SeekBar value
            // differs.
            setAngleProgressValue(angleProgress);
        } else  if (type == RotateToolType.ZOOM) {
            recycleImage(zoomImage, zoomBitmap);
            zoomText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            zoomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_zoom);
            zoomBitmap = tintBitmap(zoomBitmap);
            zoomImage.setImageBitmap(zoomBitmap);

            // Restores the remembered zoom the same way.
            setZoomProgressValue(zoomProgress);
        }
    }

    /**
     * Loads fresh bitmaps into the four fields without recycling them; selectTool calls
     * recycleIcons first. The flip-vertical and rotate-left images are not managed here.
     */
    public void resetIcons() {
        flipBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_flip);
        flipImage.setImageBitmap(flipBitmap);

        rightBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_right);
        rotateRightImage.setImageBitmap(rightBitmap);

        angleBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_angle);
        angleImage.setImageBitmap(angleBitmap);

        zoomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_rotate_zoom);
        zoomImage.setImageBitmap(zoomBitmap);

        angleText.setTextColor(context.getResources().getColor(R.color.black));
        zoomText.setTextColor(context.getResources().getColor(R.color.black));
    }

    public void recycleIcons() {
        // Covers the same four image and bitmap pairs that resetIcons fills.
        recycleImage(flipImage, flipBitmap);
        recycleImage(rotateRightImage, rightBitmap);
        recycleImage(angleImage, angleBitmap);
        recycleImage(zoomImage, zoomBitmap);
    }

    public void recycleImage(ImageView image, Bitmap bitmap) {
        // The view is cleared first so it never draws a recycled bitmap; null or recycled bitmaps
        // are skipped.
        if (image != null) {
            image.setImageBitmap(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // recolors the icon with the selected color and recycles the input
    public Bitmap tintBitmap(Bitmap inputBitmap) {
        Bitmap outputBitmap = null;
        // Returns null for null or recycled input; the input is recycled, so callers keep only the
        // result.
        if (null != inputBitmap && !inputBitmap.isRecycled()) {
            outputBitmap = inputBitmap;
            if (null != outputBitmap && !outputBitmap.isRecycled()) {
                outputBitmap = Bitmap.createBitmap(outputBitmap.getWidth(), outputBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawBitmap(inputBitmap, 0.0F, 0.0F, null);
                // SRC_IN keeps the icon's alpha and fills it with the selected color, so
                // transparent pixels stay transparent.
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
