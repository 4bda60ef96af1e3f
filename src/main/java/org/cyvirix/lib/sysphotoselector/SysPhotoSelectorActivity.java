package org.cyvirix.lib.sysphotoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.util.IntentUriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Picks one photo: from a grid of the device's pictures (newest first), from the system gallery,
 * or from the camera. The subclass hears the result through the callbacks; back finishes.
 */
public abstract class SysPhotoSelectorActivity extends Activity {

    public static final int PICK_IMAGE = 1;
    public static final int TAKE_PICTURE = 2;

    private List<String> paths = new ArrayList<String>();
    private ExecutorService thumbnailLoader = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());
    private File cameraFile;

    public abstract void onPhotoPicked(Uri uri);

    public abstract void onPhotoTaken(Uri uri);

    public abstract void onPhotoReturned(Uri uri);

    public abstract void onNotifyError(String message);

    public abstract void onNotifyMessage(String message);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sys_photo_selector);
        findViewById(R.id.sys_photo_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.sys_photo_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                } catch (Exception e) {
                    onNotifyError(e.toString());
                }
            }
        });
        findViewById(R.id.sys_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        loadPaths();
        GridView grid = (GridView) findViewById(R.id.sys_photo_grid);
        grid.setAdapter(new PhotoAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPhotoPicked(Uri.fromFile(new File(paths.get(position))));
            }
        });
    }

    private void loadPaths() {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            onNotifyMessage(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void takePicture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            onNotifyError(getString(R.string.sys_photo_camera_fail));
            return;
        }
        dir.mkdirs();
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, TAKE_PICTURE);
        } catch (Exception e) {
            onNotifyError(getString(R.string.sys_photo_camera_fail));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PICTURE) {
            if (cameraFile != null && cameraFile.length() > 0) {
                onPhotoTaken(Uri.fromFile(cameraFile));
            } else if (data != null && IntentUriUtil.getUriFromExtras(data) != null) {
                onPhotoTaken(IntentUriUtil.getUriFromExtras(data));
            } else {
                onNotifyError(getString(R.string.sys_photo_no_picture));
            }
        } else if (requestCode == PICK_IMAGE) {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                uri = IntentUriUtil.getUriFromExtras(data);
            }
            if (uri != null) {
                onPhotoReturned(uri);
            } else {
                onNotifyError(getString(R.string.sys_photo_no_picture));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        thumbnailLoader.shutdownNow();
        super.onDestroy();
    }

    private static Bitmap decodeThumbnail(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImageView view;
            if (convertView instanceof ImageView) {
                view = (ImageView) convertView;
            } else {
                view = new ImageView(SysPhotoSelectorActivity.this);
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
                view.setLayoutParams(new GridView.LayoutParams(side, side));
            }
            final String path = paths.get(position);
            view.setTag(path);
            view.setImageDrawable(null);
            thumbnailLoader.execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decodeThumbnail(path, 200);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (path.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            });
            return view;
        }
    }
}
