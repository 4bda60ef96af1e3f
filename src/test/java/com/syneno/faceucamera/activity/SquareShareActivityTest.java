package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareShareActivityTest {

    @Test
    public void theImageGoesToTheChosenApp() {
        Bitmap result = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        result.eraseColor(Color.GREEN);
        FaceUCameraApplication.setSharedBitmap(null);
        BitmapCache.put("square_share_img", result);
        Activity share = Robolectric.buildActivity(SquareShareActivity.class).setup().get();
        share.findViewById(R.id.img_share_to_more).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(64, BitmapFactory.decodeFile(stream.getPath()).getWidth());
        share.findViewById(R.id.img_share_to_instagram).performClick();
        assertEquals(share.getString(R.string.warning_no_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());
        share.findViewById(R.id.btn_continue).performClick();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("backhome", false));
        assertNull(BitmapCache.getBitmap("square_share_img"));
    }
}
