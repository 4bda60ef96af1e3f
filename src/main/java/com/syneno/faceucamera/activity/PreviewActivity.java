package com.syneno.faceucamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.cyvirix.lib.cache.BitmapCache;

import brayden.best.libcamera.activity.TemplateCameraActivity;

/**
 * Shows the shot the camera wrote (intent data). Retake returns to the camera; accept hands the
 * photo to the camera's save screen as the save screen reads it (the application's shared bitmap and
 * the "square_share_img" cache entry), with from_camera.
 */
public class PreviewActivity extends Activity implements View.OnClickListener {

    private static final int MAX_SIZE = 1280;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_camera_preview);
        findViewById(R.id.btn_camera_preview_retake).setOnClickListener(this);
        findViewById(R.id.btn_camera_preview_accept).setOnClickListener(this);
        Uri uri = getIntent().getData();
        if (uri != null) {
            bitmap = loadPicture(uri.getPath());
        }
        if (bitmap == null) {
            Toast.makeText(this, R.string.warning_no_image, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.img_camera_preview)).setImageBitmap(bitmap);
    }

    /**
     * Decodes the JPEG at most MAX_SIZE on its longer side, turned upright by its EXIF orientation.
     */
    private static Bitmap loadPicture(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeFile(path, options);
        if (picture == null) {
            return null;
        }
        int degrees = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(picture.getWidth(), picture.getHeight()));
        if (degrees == 0 && scale == 1f) {
            return picture;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera_preview_accept) {
            FaceUCameraApplication.setSharedBitmap(bitmap);
            BitmapCache.put("square_share_img", bitmap);
            Intent intent = new Intent(this, (Class) getIntent().getSerializableExtra(TemplateCameraActivity.EXTRA_SAVE_ACTIVITY_CLASS));
            intent.putExtra("from_camera", true);
            startActivity(intent);
        }
        finish();
    }
}
