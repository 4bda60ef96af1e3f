package com.miribex.libisquare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import org.cyvirix.lib.crop.CropBitmapHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @After
    public void clear() {
        CropBitmapHolder.sourceBitmap = null;
        CropBitmapHolder.croppedBitmap = null;
    }

    /** Picks the ratio item at position in the bottom bar, taps OK and returns the crop. */
    private Bitmap crop(Bitmap source, int position) {
        CropBitmapHolder.sourceBitmap = source;
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class).setup();
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.crop_bar_list);
        list.performItemClick(null, position, 0);
        activity.findViewById(R.id.ly_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return CropBitmapHolder.croppedBitmap;
    }

    @Test
    public void cropKeepsTheChosenRatioAndTheFramedPixels() {
        Bitmap source = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        source.setPixel(600, 400, Color.BLUE);
        Bitmap wide = crop(source, 8);
        assertEquals(1200, wide.getWidth());
        assertEquals(675, wide.getHeight());
        assertEquals(Color.BLUE, wide.getPixel(600, 337));
        Bitmap tall = crop(source, 9);
        assertEquals(450, tall.getWidth());
        assertEquals(800, tall.getHeight());
        Bitmap square = crop(source, 1);
        assertEquals(800, square.getWidth());
        assertEquals(800, square.getHeight());
        Bitmap original = crop(source, 0);
        assertEquals(1200, original.getWidth());
        assertEquals(800, original.getHeight());
    }

    @Test
    public void noSourceFinishesWithAWarning() {
        Activity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        assertNull(CropBitmapHolder.croppedBitmap);
    }
}
