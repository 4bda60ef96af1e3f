package brayden.best.libcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import brayden.best.libcamera.R;

/**
 * Template camera: live preview of android.hardware.Camera with shutter, front/back switch, flash,
 * gallery and settings buttons. The shutter writes the JPEG under getFolderName() and opens
 * getPreviewActivityClass() with the file as intent data and getSaveActivityClass() as extra
 * EXTRA_SAVE_ACTIVITY_CLASS. The subclass names the screens it goes on to.
 */
public abstract class TemplateCameraActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

    public static final String EXTRA_SAVE_ACTIVITY_CLASS = "save_activity_class";

    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO};

    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private int flashIndex = 0;
    private SurfaceHolder surfaceHolder;
    private boolean takingPicture = false;

    public abstract Class getPreviewActivityClass();

    public abstract Class getPhotoSelectorActivityClass();

    public abstract Class getSaveActivityClass();

    public abstract Class getSettingActivityClass();

    /**
     * Folder under external storage where the shots are written.
     */
    public String getFolderName() {
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.libcamera_activity_camera);
        findViewById(R.id.libcamera_btn_shutter).setOnClickListener(this);
        findViewById(R.id.libcamera_btn_switch).setOnClickListener(this);
        findViewById(R.id.libcamera_btn_flash).setOnClickListener(this);
        findViewById(R.id.libcamera_btn_gallery).setOnClickListener(this);
        findViewById(R.id.libcamera_btn_setting).setOnClickListener(this);
        ((SurfaceView) findViewById(R.id.libcamera_surface_preview)).getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        int cameraId = findCamera(facing);
        camera = null;
        try {
            if (cameraId >= 0) {
                camera = Camera.open(cameraId);
            }
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, R.string.warning_no_camera, Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences prefs = getSharedPreferences(TemplateCameraSettingActivity.PREFS_NAME, MODE_PRIVATE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The screen is portrait: the preview and the JPEG turn by the sensor's orientation; the
        // front camera's preview turns the other way as it is mirrored.
        camera.setDisplayOrientation(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        camera.enableShutterSound(prefs.getBoolean(TemplateCameraSettingActivity.KEY_SHUTTER_SOUND, true));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRotation(info.orientation);
        parameters.setJpegQuality(prefs.getBoolean(TemplateCameraSettingActivity.KEY_HIGH_QUALITY, true) ? 100 : 85);
        camera.setParameters(parameters);
        applyFlash();
        findViewById(R.id.libcamera_btn_switch).setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.INVISIBLE);
        startPreview();
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return Camera.getNumberOfCameras() > 0 ? 0 : -1;
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        boolean hasFlash = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
        TextView flashButton = (TextView) findViewById(R.id.libcamera_btn_flash);
        flashButton.setVisibility(hasFlash ? View.VISIBLE : View.INVISIBLE);
        flashButton.setText(getResources().getStringArray(R.array.libcamera_flash_names)[flashIndex]);
        if (hasFlash && flashModes.contains(FLASH_MODES[flashIndex])) {
            parameters.setFlashMode(FLASH_MODES[flashIndex]);
            camera.setParameters(parameters);
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        takingPicture = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.libcamera_btn_shutter) {
            takePicture();
        } else if (id == R.id.libcamera_btn_switch) {
            releaseCamera();
            facing = facing == Camera.CameraInfo.CAMERA_FACING_BACK
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            openCamera();
        } else if (id == R.id.libcamera_btn_flash && camera != null) {
            flashIndex = (flashIndex + 1) % FLASH_MODES.length;
            applyFlash();
        } else if (id == R.id.libcamera_btn_gallery) {
            startActivity(new Intent(this, getPhotoSelectorActivityClass()));
        } else if (id == R.id.libcamera_btn_setting) {
            startActivity(new Intent(this, getSettingActivityClass()));
        }
    }

    private void takePicture() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                takingPicture = false;
                File file = writePicture(data);
                if (file == null) {
                    Toast.makeText(TemplateCameraActivity.this, R.string.warning_failed_save, Toast.LENGTH_SHORT).show();
                    startPreview();
                    return;
                }
                Intent intent = new Intent(TemplateCameraActivity.this, getPreviewActivityClass());
                intent.setData(Uri.fromFile(file));
                intent.putExtra(EXTRA_SAVE_ACTIVITY_CLASS, getSaveActivityClass());
                startActivity(intent);
            }
        });
    }

    private File writePicture(byte[] data) {
        File folder = new File(Environment.getExternalStorageDirectory(), getFolderName());
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
