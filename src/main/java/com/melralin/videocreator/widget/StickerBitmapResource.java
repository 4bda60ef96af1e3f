package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StickerBitmapResource extends org.cyvirix.lib.resource.c_2 {

    private int sampleSize = 1;

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public Bitmap b() {
        if (i == null) {
            return null;
        } else if (i == org.cyvirix.lib.resource.d.a_2.CACHE) {
            return decodeFileBitmap(n, q(), 1);
        }
        return super.b();
    }

    @Override
    public void a(Context context, org.cyvirix.lib.resource.c_2.c_3 loadedListener) {
        if (i == null) {
            if (loadedListener != null) {
                loadedListener.a();
            }
        }
        if (i == org.cyvirix.lib.resource.d.a_2.RES) {
            if (loadedListener != null) {
                loadedListener.a(org.cyvirix.lib.b.d.a(context.getResources(), h));
            }
        } else if (i == org.cyvirix.lib.resource.d.a_2.ASSERT) {
            if (loadedListener != null) {
                loadedListener.a(org.cyvirix.lib.b.d.a(context.getResources(), h));
            }
        } else if (i == org.cyvirix.lib.resource.d.a_2.CACHE) {
            Bitmap bitmap = decodeFileBitmap(context, q(), 1);
            if (loadedListener != null) {
                loadedListener.a(bitmap);
            }
        } else if (i == org.cyvirix.lib.resource.d.a_2.ONLINE) {
            Bitmap bitmap = loadCachedBitmap(context, g_(), getSampleSize());
            if (loadedListener != null) {
                loadedListener.a(bitmap);
            }
        }
    }

    public String getStickerRootDir(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String fontFolder = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
        return fontFolder;
    }

    public Bitmap loadCachedBitmap(Context context, String onlineFolder, int index) {
        File stickerFile = new File(getStickerRootDir(context) + "/" + onlineFolder + "/" + index);
        if (!stickerFile.exists()) {
            return null;
        }
        return org.cyvirix.lib.b.d.b(context,
                stickerFile.getAbsolutePath());
    }

    @Override
    public Bitmap h_() {
        if (z() == null) {
            return null;
        } else if (B() == org.cyvirix.lib.resource.d.a_2.CACHE) {
            return decodeFileBitmap(n, z(), 1);
        }else if(B() == org.cyvirix.lib.resource.d.a_2.ASSERT){
            return decodeAssetBitmap(n, z(), 2);
        }
        return super.h_();
    }


    private  Bitmap decodeFileBitmap(Context context, String path, int inSimpling) {
        Bitmap bitmap = null;
        InputStream isBitmap = null;
        try {
            isBitmap = new FileInputStream(path);
            if (isBitmap != null) {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = inSimpling;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

                bitmap = BitmapFactory.decodeStream(isBitmap, null, opts);
                isBitmap.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }



    public static Bitmap decodeAssetBitmap(Context context, String path, int inSimpling){
        Bitmap bitmap = null;
        if (path == null) {
            return bitmap;
        }
        try {
            InputStream isBitmap = context.getResources().getAssets().open(path);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inSampleSize = inSimpling;
            opts.inPurgeable = true;
            opts.inInputShareable = true;

            bitmap = BitmapFactory.decodeStream(isBitmap, null, opts);
            isBitmap.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;


    }
}
