/*
 * Lets the user crop a bitmap to a chosen aspect ratio, with input and output passed through the
 * static CropBitmapHolder. onResume loads the source into the crop view at the source's own ratio.
 * Bottom bar clicks change that ratio. The OK button publishes a new cropped bitmap and finishes.
 * onDestroy recycles the source when a separate crop exists and then clears croppedBitmap, so the
 * crop can be read from the holder only until this activity is destroyed.
 */
package com.miribex.libisquare;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.miribex.libisquare.view.crop.ISquareCropBottomBar;
import com.miribex.libisquare.view.crop.ISquareCropImageView;

import org.cyvirix.lib.activity.BaseActivity;
import org.cyvirix.lib.crop.CropBitmapHolder;

/**
 * Crop screen. It reads its source from CropBitmapHolder.sourceBitmap and hands the crop back in
 * CropBitmapHolder.croppedBitmap. It finishes with RESULT_OK and no Intent data, so the caller must
 * read the shared field.
 */
public class CropActivity extends BaseActivity {
    private ISquareCropImageView cropView;
    private ISquareCropBottomBar bottomBar;
    private View okButton;
    private View cancelButton;

    /**
     * The same object as CropBitmapHolder.sourceBitmap, read in onResume. The click listeners
     * built in onCreate read it only when clicked, which happens after onResume has set it.
     */
    private Bitmap originalBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.i_square_activity_crop);

        cropView = (ISquareCropImageView) this.findViewById(R.id.img_display);
        bottomBar = (ISquareCropBottomBar) this.findViewById(R.id.crop_bottom_bar);
        bottomBar.init();
        bottomBar.setOnInshotSquareCropBottomBarListener(new ISquareCropBottomBar.OnBottomBarItemListener() {
            @Override
            public void onBottomBarItemClick(View view, int flag, String text) {
                // flag selects the crop aspect ratio (width / height)
                switch (flag) {
                    case 1:
                        // Restores the source's own shape. For example, a 4000x3000 source gives
                        // 4000f / 3000 = 1.333.
                        cropView.setFloatRationWH((float) originalBitmap.getWidth() / originalBitmap.getHeight());
                        break;
                    case 2:
                        cropView.setFloatRationWH(1.0f);
                        break;
                    case 3:
                        cropView.setFloatRationWH(5.0f / 4.0f);
                        break;
                    case 4:
                        cropView.setFloatRationWH(4.0f / 5.0f);
                        break;
                    case 5:
                        cropView.setFloatRationWH(4.0f / 3.0f);
                        break;
                    case 6:
                        cropView.setFloatRationWH(3.0f / 4.0f);
                        break;
                    case 7:
                        cropView.setFloatRationWH(3.0f / 2.0f);
                        break;
                    case 8:
                        cropView.setFloatRationWH(2.0f / 3.0f);
                        break;
                    case 9:
                        cropView.setFloatRationWH(16.0f / 9.0f);
                        break;
                    // Flag 16, not 10, selects 9:16. Any flag not listed leaves the current ratio
                    // unchanged.
                    case 16:
                        cropView.setFloatRationWH(9.0f / 16.0f);
                        break;
                }
            }
        });

        okButton = findViewById(R.id.ly_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap img = cropView.getCropImage();

                // A crop is published only when it is a live bitmap other than the source.
                // Otherwise croppedBitmap is not assigned here, and the activity still reports
                // RESULT_OK.
                if (img != originalBitmap && img != null && !img.isRecycled()) {
                    CropBitmapHolder.croppedBitmap = img;
                    // Clears the crop view's image after the published bitmap has been handed to
                    // the holder.
                    cropView.setImage(null, 0, 0);
                }
                setResult(Activity.RESULT_OK, null);
                finish();
            }
        });

        cancelButton = findViewById(R.id.ly_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setResult, so the caller gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The source is re-read on every resume. Each return to this screen reloads the image and
        // resets the ratio.
        originalBitmap = CropBitmapHolder.sourceBitmap;

        if (originalBitmap == null || originalBitmap.isRecycled()) {
            finish();
            // finish() does not end this method, so the warning toast is still shown after the
            // activity is marked to close.
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_LONG).show();
        } else {
            cropView.setImage(new BitmapDrawable(getResources(), originalBitmap), 0, 0);
            // Casting to float before dividing avoids integer division. For example, 3000x4000
            // gives 0.75 rather than 0.
            cropView.setFloatRationWH((float) originalBitmap.getWidth() / originalBitmap.getHeight());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The source is recycled only when a result was produced and is a different bitmap. This
        // is the same object read from CropBitmapHolder.sourceBitmap, so the shared source is recycled
        // too.
        if (CropBitmapHolder.croppedBitmap != null) {
            // The identity check keeps the source alive when the crop is the very same bitmap.
            // Recycling it then would also destroy the result.
            if (originalBitmap != null && !originalBitmap.isRecycled() && originalBitmap != CropBitmapHolder.croppedBitmap) {
                originalBitmap.recycle();
                originalBitmap = null;
            }
            // Clearing the result here means the caller must read it before this activity's
            // onDestroy runs.
            CropBitmapHolder.croppedBitmap = null;
        }
        if (bottomBar != null) {
            bottomBar.release();
        }
    }

}
