package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;

import com.syneno.faceucamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareSelectActivityTest {

    @Test
    public void aPhotoOfTheGridOpensTheEditor() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "grid.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri item = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = resolver.openOutputStream(item)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Cursor cursor = resolver.query(item, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        Uri photo = Uri.fromFile(new File(cursor.getString(0)));
        Activity picker = Robolectric.buildActivity(SquareSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((AdapterView<?>) picker.findViewById(R.id.sys_photo_grid)).performItemClick(null, 0, 0);
        Intent editor = shadowOf(picker).getNextStartedActivity();
        assertEquals(SquareMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra("uri"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theGalleryAnswersOrTellsWhatWentWrong() throws Exception {
        Activity picker = Robolectric.buildActivity(SquareSelectActivity.class).setup().get();
        picker.findViewById(R.id.sys_photo_gallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(picker.getString(R.string.sys_photo_no_picture), ShadowToast.getTextOfLatestToast());
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals(chosen, shadowOf(picker).getNextStartedActivity().getParcelableExtra("uri"));
        assertTrue(picker.isFinishing());
    }
}
