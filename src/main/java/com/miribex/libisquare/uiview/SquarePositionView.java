/*
 * Offers five placement choices for an image, each an icon with a caption, plus a seek bar, and
 * reports the chosen placement and seek value to a listener. The horizontal flag picks which icons
 * the original and fit items show and whether the last two items read left and right or top and
 * bottom. Each selection runs selectPosition, which recycles all five icons, reloads them plain,
 * then reloads the chosen one tinted with the selection colour and resets the seek bar to a
 * preset. This view owns every icon bitmap and recycles it before its field is replaced.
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.miribex.libisquare.R;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;

public class SquarePositionView extends FrameLayout {

    public enum PositionType {
        ORIGINAL, FULL, FIT, LEFT_TOP, RIGHT_BOTTOM;
    }

    private ImageView originalImage, fullImage, fitImage, leftTopImage, rightBottomImage;
    /**
     * Each bitmap is replaced on every selection; between recycleBitmaps and resetItems a field
     * still holds a recycled bitmap.
     */
    private Bitmap originalBitmap, fullBitmap, fitBitmap, leftTopBitmap, rightBottomBitmap;
    /**
     * Caption colour marks the selection: black when not chosen, the selection colour when chosen.
     */
    private TextView originalText, fullText, fitText, leftTopText, rightBottomText;

    private SeekBar positionSeekBar;
    private SquarePositionViewListener listener;
    private Context context;

    /**
     * These containers take the clicks; the icon and caption views inside them only show state.
     */
    private View originalItem, fullItem, fitItem, leftTopItem, rightBottomItem;
    /**
     * Set at construction and never changed; it decides which drawables and captions every load
     * uses.
     */
    private boolean horizontal = false;

    private PositionType initialType = PositionType.FIT;

    private int initialProgress = 60;

    /**
     * A null initialType matches no branch in selectPosition, so all icons stay plain and the seek
     * bar simply takes initialProgress.
     */
    public SquarePositionView(Context context, boolean isHorizontal, PositionType initialType, int initialProgress) {
        super(context);
        this.context = context;
        this.horizontal = isHorizontal;
        this.initialType = initialType;
        this.initialProgress = initialProgress;
        initViews();
    }

    /**
     * Attach after construction; the initial selection and progress are applied inside the
     * constructor and are therefore not reported.
     */
    public void setOnInshotSquarePositionViewListnerListner(SquarePositionViewListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.i_square_position_view, this, true);

        this.originalItem = findViewById(R.id.item_original);
        this.fullItem = findViewById(R.id.item_full);
        this.fitItem = findViewById(R.id.item_fit);
        this.leftTopItem = findViewById(R.id.item_left_top);
        this.rightBottomItem = findViewById(R.id.item_right_bottom);

        originalImage = (ImageView) findViewById(R.id.img_original);
        fullImage = (ImageView) findViewById(R.id.img_full);
        fitImage = (ImageView) findViewById(R.id.img_fit);
        leftTopImage = (ImageView) findViewById(R.id.img_left_top);
        rightBottomImage = (ImageView) findViewById(R.id.img_right_bottom);

        originalText = (TextView) findViewById(R.id.txt_original);
        fullText = (TextView) findViewById(R.id.txt_full);
        fitText = (TextView) findViewById(R.id.txt_fit);
        leftTopText = (TextView) findViewById(R.id.txt_left_top);
        rightBottomText = (TextView) findViewById(R.id.txt_right_bottom);

        positionSeekBar = (SeekBar) findViewById(R.id.position_seekbar);
        positionSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekHint(progress);
                // This also fires for changes made in code, so a selectPosition that changes the
                // value reaches the listener as a seek change.
                if (listener != null) {
                    listener.onSeekChanged(progress);
                }
            }
        });

        // On first build the bitmap fields are still null, so each recycleImage call here only
        // clears its view before the load.
        if (horizontal) {
            // Horizontal mode uses the _h original icon, the plain fit icon, and left and right
            // icons and captions.
            recycleImage(originalImage, originalBitmap);
            originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original_h);
            originalImage.setImageBitmap(originalBitmap);
            originalText.setText(context.getResources().getText(R.string.inshot_square_position_original));

            recycleImage(fullImage, fullBitmap);
            fullBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_full);
            fullImage.setImageBitmap(fullBitmap);
            fullText.setText(context.getResources().getText(R.string.inshot_square_position_full));

            recycleImage(fitImage, fitBitmap);
            fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit);
            fitImage.setImageBitmap(fitBitmap);
            fitText.setText(context.getResources().getText(R.string.inshot_square_position_fit));

            recycleImage(leftTopImage, leftTopBitmap);
            leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_left);
            leftTopImage.setImageBitmap(leftTopBitmap);
            leftTopText.setText(context.getResources().getText(R.string.inshot_square_position_left));

            recycleImage(rightBottomImage, rightBottomBitmap);
            rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_right);
            rightBottomImage.setImageBitmap(rightBottomBitmap);
            rightBottomText.setText(context.getResources().getText(R.string.inshot_square_position_right));
        } else {
            // Vertical mode uses the plain original icon, the fit_h icon, and top and bottom icons
            // and captions.
            recycleImage(originalImage, originalBitmap);
            originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original);
            originalImage.setImageBitmap(originalBitmap);
            originalText.setText(context.getResources().getText(R.string.inshot_square_position_original));

            recycleImage(fullImage, fullBitmap);
            fullBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_full);
            fullImage.setImageBitmap(fullBitmap);
            fullText.setText(context.getResources().getText(R.string.inshot_square_position_full));

            recycleImage(fitImage, fitBitmap);
            fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit_h);
            fitImage.setImageBitmap(fitBitmap);
            fitText.setText(context.getResources().getText(R.string.inshot_square_position_fit));

            recycleImage(leftTopImage, leftTopBitmap);
            leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_top);
            leftTopImage.setImageBitmap(leftTopBitmap);
            leftTopText.setText(context.getResources().getText(R.string.inshot_square_position_top));

            recycleImage(rightBottomImage, rightBottomBitmap);
            rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_bottom);
            rightBottomImage.setImageBitmap(rightBottomBitmap);
            rightBottomText.setText(context.getResources().getText(R.string.inshot_square_position_bottom));
        }

        // ORIGINAL, LEFT_TOP and RIGHT_BOTTOM update the view first, so the listener hears the
        // seek reset from selectPosition before the position.
        originalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPosition(PositionType.ORIGINAL);
                if (listener != null) {
                    listener.onPositionSelected(PositionType.ORIGINAL);
                }
            }
        });
        fullItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FULL and FIT notify the listener first, so the position arrives before the seek
                // change that selectPosition triggers.
                if (listener != null) {
                    listener.onPositionSelected(PositionType.FULL);
                }
                selectPosition(PositionType.FULL);
            }
        });
        fitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositionSelected(PositionType.FIT);
                }
                selectPosition(PositionType.FIT);
            }
        });
        leftTopItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPosition(PositionType.LEFT_TOP);
                if (listener != null) {
                    listener.onPositionSelected(PositionType.LEFT_TOP);
                }
            }
        });
        rightBottomItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPosition(PositionType.RIGHT_BOTTOM);
                if (listener != null) {
                    listener.onPositionSelected(PositionType.RIGHT_BOTTOM);
                }
            }
        });

        // selectPosition runs before setProgressValue, so initialProgress replaces its preset of
        // 60 or 120.
        selectPosition(initialType);
        setProgressValue(initialProgress);
    }

    /**
     * Receives seek values, including ones set in code, and placement choices as PositionType
     * values.
     */
    public interface SquarePositionViewListener {
        public void onSeekChanged(int progress);

        public void onPositionSelected(PositionType type);
    }

    /**
     * Only moves the bar; the listener hears the change through onProgressChanged, and only when
     * the value differs from the current one.
     */
    public void setProgressValue(int progress) {
        positionSeekBar.setProgress(progress);
    }

    // Computes the label offset and hint text; neither result is shown at the moment
    public void updateSeekHint(int progress) {
        // Integer arithmetic truncates before the float assignment, as in (600 - 40) * 33 / 100 =
        // 184 for a 600 px bar with thumb offset 20 and max 100.
        float left = ((positionSeekBar.getWidth() > 0 ? positionSeekBar.getWidth() : DisplayUtils.getScreenWidth(context) - DisplayUtils.dip2px(context, 150)) - positionSeekBar.getThumbOffset() * 2) * progress / positionSeekBar.getMax();
        String hint = "";
        // Below 50 the hint is progress minus 50, so 30 gives "-20"; above 70 it is progress minus
        // 70, so 80 gives "10"; from 50 to 70 it stays empty.
        if (progress < 50) {
            hint = "" + (progress - 50);
        } else if (progress < 50 || progress > 70) {
            hint = "" + (progress - 70);
        }
    }

    /**
     * Order matters: recycleBitmaps frees all five icons, resetItems reloads them plain with black
     * captions, and only then is the chosen icon recycled again and replaced by a tinted copy with
     * a coloured caption.
     */
    private void selectPosition(PositionType type) {
        recycleBitmaps();
        resetItems();

        if (type == PositionType.ORIGINAL) {
            // Frees the plain copy that resetItems just loaded, before the tinted one takes its
            // place.
            recycleImage(originalImage, originalBitmap);
            originalText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            if (horizontal) {
                originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original_h);
                // tintBitmap recycles the freshly loaded bitmap and returns the tinted copy, which
                // becomes the field's value.
                originalBitmap = tintBitmap(originalBitmap);
                originalImage.setImageBitmap(originalBitmap);
            } else {
                originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original);
                originalBitmap = tintBitmap(originalBitmap);
                originalImage.setImageBitmap(originalBitmap);
            }
            // FULL presets the seek bar to 120 and every other placement to 60; SeekBar clamps
            // either value to its own range.
            setProgressValue(60);
        } else if (type == PositionType.FULL) {
            recycleImage(fullImage, fullBitmap);
            fullText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            // FULL uses the same icon in both orientations, so it has no horizontal branch.
            fullBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_full);
            fullBitmap = tintBitmap(fullBitmap);
            fullImage.setImageBitmap(fullBitmap);
            setProgressValue(120);
        } else if (type == PositionType.FIT) {
            recycleImage(fitImage, fitBitmap);
            fitText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            // Follows the orientation mapping from initViews: the plain fit icon when horizontal,
            // fit_h when vertical.
            if (horizontal) {
                fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit);
                fitBitmap = tintBitmap(fitBitmap);
                fitImage.setImageBitmap(fitBitmap);
            } else {
                fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit_h);
                fitBitmap = tintBitmap(fitBitmap);
                fitImage.setImageBitmap(fitBitmap);
            }
            setProgressValue(60);
        } else if (type == PositionType.LEFT_TOP) {
            recycleImage(leftTopImage, leftTopBitmap);
            leftTopText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            if (horizontal) {
                leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_left);
                leftTopBitmap = tintBitmap(leftTopBitmap);
                leftTopImage.setImageBitmap(leftTopBitmap);
            } else {
                // The vertical mode tints the top icon, matching the top caption set in initViews.
                leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_top);
                leftTopBitmap = tintBitmap(leftTopBitmap);
                leftTopImage.setImageBitmap(leftTopBitmap);
            }
            setProgressValue(60);
        } else if (type == PositionType.RIGHT_BOTTOM) {
            recycleImage(rightBottomImage, rightBottomBitmap);
            rightBottomText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            if (horizontal) {
                rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_right);
                rightBottomBitmap = tintBitmap(rightBottomBitmap);
                rightBottomImage.setImageBitmap(rightBottomBitmap);
            } else {
                rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_bottom);
                rightBottomBitmap = tintBitmap(rightBottomBitmap);
                rightBottomImage.setImageBitmap(rightBottomBitmap);
            }
            setProgressValue(60);
        }
    }

    /**
     * Each view is cleared before its bitmap is recycled; the fields keep their recycled
     * references until resetItems overwrites them.
     */
    public void recycleBitmaps() {
        recycleImage(originalImage, originalBitmap);
        recycleImage(fullImage, fullBitmap);
        recycleImage(fitImage, fitBitmap);
        recycleImage(leftTopImage, leftTopBitmap);
        recycleImage(rightBottomImage, rightBottomBitmap);
    }

    /**
     * Assigns fresh bitmaps without recycling the old ones, so callers must recycle first, as
     * selectPosition does.
     */
    public void resetItems() {
        if (horizontal) {
            originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original_h);
            originalImage.setImageBitmap(originalBitmap);

            fullBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_full);
            fullImage.setImageBitmap(fullBitmap);

            fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit);
            fitImage.setImageBitmap(fitBitmap);

            leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_left);
            leftTopImage.setImageBitmap(leftTopBitmap);

            rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_right);
            rightBottomImage.setImageBitmap(rightBottomBitmap);
        } else {
            originalBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_original);
            originalImage.setImageBitmap(originalBitmap);

            fullBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_full);
            fullImage.setImageBitmap(fullBitmap);

            fitBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_fit_h);
            fitImage.setImageBitmap(fitBitmap);

            leftTopBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_top);
            leftTopImage.setImageBitmap(leftTopBitmap);

            rightBottomBitmap = BitmapLoader.loadResourceBitmap(context.getResources(), R.drawable.i_square_position_bottom);
            rightBottomImage.setImageBitmap(rightBottomBitmap);
        }

        // Black marks every caption as unselected; selectPosition recolours the chosen one
        // afterwards.
        originalText.setTextColor(context.getResources().getColor(R.color.black));
        fullText.setTextColor(context.getResources().getColor(R.color.black));
        fitText.setTextColor(context.getResources().getColor(R.color.black));
        leftTopText.setTextColor(context.getResources().getColor(R.color.black));
        rightBottomText.setTextColor(context.getResources().getColor(R.color.black));
    }

    /**
     * The view is cleared before the bitmap is recycled so it is never asked to draw a recycled
     * bitmap; a null or already recycled bitmap is left alone.
     */
    public void recycleImage(ImageView imgview, Bitmap bmp) {
        if (imgview != null) {
            imgview.setImageBitmap(null);
        }

        if (bmp != null) {
            if (!bmp.isRecycled()) {
                bmp.recycle();
            }
        }
    }

    // Returns a copy filled with the selection colour through the bitmap's alpha; the source is recycled
    public Bitmap tintBitmap(Bitmap bitmap) {
        // Returns null when the source is null or recycled, and the caller then sets a null image.
        Bitmap dstBmp = null;
        if (bitmap == null || bitmap.isRecycled()) {
            return dstBmp;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            dstBmp = Bitmap.createBitmap(bitmap.getWidth(),
                    bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBmp);
            // The source is drawn first so its alpha is in place; SRC_IN then keeps that alpha and
            // replaces every colour with the selection colour, so transparent areas stay
            // transparent.
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawColor(context.getResources().getColor(R.color.inshot_square_selected_color), PorterDuff.Mode.SRC_IN);

            // The source is recycled here, so callers must not touch it afterwards; selectPosition
            // overwrites its field with the result.
            bitmap.recycle();
        }
        return dstBmp;
    }
}
