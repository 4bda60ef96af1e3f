package org.cyvirix.lib.share.social.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.syneno.faceucamera.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sends the image to any app through the system chooser. The helpers for single apps go through
 * {@link #shareTo}.
 */
public class SystemShare {

    public static void share(Activity activity, Bitmap bitmap) {
        shareTo(activity, bitmap, null);
    }

    /**
     * Writes the bitmap to a shared file and sends it with ACTION_SEND to the app of packageName,
     * or through the chooser when packageName is null. An app that is not installed gets a toast.
     */
    static void shareTo(Activity activity, Bitmap bitmap, String packageName) {
        Uri uri = writeShareFile(activity, bitmap);
        if (uri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (packageName == null) {
            activity.startActivity(Intent.createChooser(intent, null));
            return;
        }
        intent.setPackage(packageName);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }

    private static Uri writeShareFile(Activity activity, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        File file = new File(dir, "share.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
