package brayden.best.libcamera.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import brayden.best.libcamera.R;

/**
 * Picks one image from the gallery and starts getNextActivityClass() with its Uri as intent data.
 * Without a pick it just finishes.
 */
public abstract class TemplateCameraPhotoSelectorActivity extends Activity {

    private static final int REQUEST_PICK_IMAGE = 1;

    public abstract Class getNextActivityClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.warning_no_gallery, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        if (requestCode == REQUEST_PICK_IMAGE && uri != null) {
            Intent intent = new Intent(this, getNextActivityClass());
            intent.setData(uri);
            startActivity(intent);
        }
        finish();
    }
}
