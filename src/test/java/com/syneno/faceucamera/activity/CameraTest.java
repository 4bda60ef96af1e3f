package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.cyvirix.lib.cache.BitmapCache;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.JpegCamera.class)
public class CameraTest {

    /** The device: its shot is a 2592x1944 JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(2592, 1944, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void addCameras() {
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            info.canDisableShutterSound = true;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    @Test
    public void shotIsPreviewedThenHandedToTheSaveScreenFromCamera() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.libcamera_btn_shutter).performClick();
        Intent shot = shadowOf(camera).getNextStartedActivity();
        File file = new File(shot.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), camera.getFolderName()), file.getParentFile());

        PreviewActivity retake = Robolectric.buildActivity(PreviewActivity.class, shot).setup().get();
        retake.findViewById(R.id.btn_camera_preview_retake).performClick();
        assertTrue(retake.isFinishing());
        assertNull(shadowOf(retake).getNextStartedActivity());

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shot).setup().get();
        preview.findViewById(R.id.btn_camera_preview_accept).performClick();
        Intent save = shadowOf(preview).getNextStartedActivity();
        assertEquals(SquareSaveActivity.class.getName(), save.getComponent().getClassName());
        assertTrue(save.getBooleanExtra("from_camera", false));
        assertEquals(1280, BitmapCache.getBitmap("square_share_img").getWidth());
        assertEquals(960, BitmapCache.getBitmap("square_share_img").getHeight());
        assertEquals(1280, FaceUCameraApplication.getSharedBitmap().getWidth());

        SquareSaveActivity saveScreen = Robolectric.buildActivity(SquareSaveActivity.class, save).setup().get();
        ImageView saved = saveScreen.findViewById(R.id.img_save_preview);
        assertEquals(1280, ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void galleryPickOpensTheNextScreenWithItsUri() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.libcamera_btn_gallery).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        CameraPhotoSelectorActivity selector = Robolectric.buildActivity(CameraPhotoSelectorActivity.class, open).setup().get();
        Intent pick = shadowOf(selector).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent next = shadowOf(selector).getNextStartedActivity();
        assertEquals(SquareMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uri, next.getData());
        assertTrue(selector.isFinishing());
    }

    @Test
    public void settingChangedIsReadByTheCamera() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.libcamera_btn_setting).performClick();
        Intent open = shadowOf(camera).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        ((CheckBox) setting.findViewById(R.id.libcamera_setting_shutter_sound)).performClick();
        ((CheckBox) setting.findViewById(R.id.libcamera_setting_high_quality)).performClick();

        camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Camera device = ReflectionHelpers.getField(camera, "camera");
        assertFalse(shadowOf(device).isShutterSoundEnabled());
        assertEquals(85, device.getParameters().getJpegQuality());
    }
}
