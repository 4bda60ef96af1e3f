package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareSaveActivityTest {

    /** Opens the save screen on a green 64x64 result and waits until the save is told. */
    private ActivityController<SquareSaveActivity> saveGreenResult() throws Exception {
        Bitmap result = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.GREEN);
        FaceUCameraApplication.setSharedBitmap(null);
        BitmapCache.put("square_share_img", result);
        ActivityController<SquareSaveActivity> controller = Robolectric.buildActivity(SquareSaveActivity.class).setup();
        SquareMainActivityTest.waitFor(() -> ShadowToast.shownToastCount() > 0);
        return controller;
    }

    @Test
    public void theResultIsSavedAndSharedOn() throws Exception {
        Activity save = saveGreenResult().get();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FaceUCamera").listFiles();
        assertEquals(1, saved.length);
        Bitmap decoded = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(64, decoded.getWidth());
        assertEquals(save.getString(R.string.photoSaveSucc), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, save.findViewById(R.id.text_show_save_done).getVisibility());
        save.findViewById(R.id.ly_save_share).performClick();
        Intent share = shadowOf(save).getNextStartedActivity();
        assertEquals(SquareShareActivity.class.getName(), share.getComponent().getClassName());
        save.findViewById(R.id.ly_square_share_top_home).performClick();
        Intent home = shadowOf(save).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("backhome", false));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** Turning the device keeps the preview, and the re-created screen still has it to share. */
    @Test
    public void aRecreatedScreenStillShowsThePreview() throws Exception {
        Activity save = saveGreenResult().recreate().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) save.findViewById(R.id.img_save_preview)).getDrawable()).getBitmap();
        assertEquals(Color.GREEN, shown.getPixel(32, 32));
        assertEquals(Color.GREEN, BitmapCache.getBitmap("square_share_img").getPixel(32, 32));
    }

    @Test
    public void nothingToSaveIsToldAsAFailure() throws Exception {
        FaceUCameraApplication.setSharedBitmap(null);
        BitmapCache.removeBitmap("square_share_img");
        Activity save = Robolectric.buildActivity(SquareSaveActivity.class).setup().get();
        SquareMainActivityTest.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(save.getString(R.string.photoSaveFail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, save.findViewById(R.id.text_show_save_done).getVisibility());
    }
}
