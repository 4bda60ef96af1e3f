/*
 * Loads sticker bitmaps for an ImageResource according to its location type. Cached files are
 * decoded straight from their path at full size, resource and asset entries go through
 * BitmapLoader, and online entries are read from a numbered file under the sticker root folder.
 * The sampleSize value is passed as that file number. getImageBitmap and getIconBitmap use the
 * inherited context, which loadImageBitmap overwrites on each call.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class StickerBitmapResource extends ImageResource {

    private int sampleSize = 1;

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    /**
     * Returns null for an untyped resource and decodes only CACHE here; every other type is
     * handled by ImageResource.
     */
    @Override
    public Bitmap getImageBitmap() {
        if (imageType == null) {
            return null;
        } else if (imageType == ResourceItem.LocationType.CACHE) {
            return decodeFileBitmap(context, getImageFileName(), 1);
        }
        return super.getImageBitmap();
    }

    @Override
    public void loadImageBitmap(Context context, OnImageLoadedListener loadedListener) {
        this.context = context;
        if (imageType == null) {
            if (loadedListener != null) {
                loadedListener.onImageLoadFailed();
            }
        }
        if (imageType == ResourceItem.LocationType.RES) {
            if (loadedListener != null) {
                loadedListener.onImageLoaded(BitmapLoader.loadAssetBitmap(context.getResources(), imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.ASSERT) {
            if (loadedListener != null) {
                loadedListener.onImageLoaded(BitmapLoader.loadAssetBitmap(context.getResources(), imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.CACHE) {
            Bitmap bitmap = decodeFileBitmap(context, getImageFileName(), 1);
            if (loadedListener != null) {
                loadedListener.onImageLoaded(bitmap);
            }
        } else if (imageType == ResourceItem.LocationType.ONLINE) {
            // Reads <root>/<name>/<sampleSize> and ignores the image file name, e.g. name "cats"
            // with sampleSize 3 reads the file "3" in folder "cats".
            Bitmap bitmap = loadCachedBitmap(context, getName(), getSampleSize());
            if (loadedListener != null) {
                loadedListener.onImageLoaded(bitmap);
            }
        }
    }

    /**
     * Gives <external storage>/<package name>/Material/Stickers, the same folder
     * StickerPathUtil.getStickerDir builds.
     */
    public String getStickerRootDir(Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String fontFolder = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
        return fontFolder;
    }

    /**
     * Returns null for a missing file instead of trying to decode it; otherwise BitmapLoader loads
     * it by absolute path.
     */
    public Bitmap loadCachedBitmap(Context context, String onlineFolder, int index) {
        File stickerFile = new File(getStickerRootDir(context) + "/" + onlineFolder + "/" + index);
        if (!stickerFile.exists()) {
            return null;
        }
        return BitmapLoader.loadFromFile(context,
                stickerFile.getAbsolutePath());
    }

    @Override
    public Bitmap getIconBitmap() {
        if (getIconFileName() == null) {
            return null;
        } else if (getIconType() == ResourceItem.LocationType.CACHE) {
            return decodeFileBitmap(context, getIconFileName(), 1);
        }else if(getIconType() == ResourceItem.LocationType.ASSERT){
            return decodeAssetBitmap(context, getIconFileName(), 2);
        }
        return super.getIconBitmap();
    }


    /**
     * Decodes in ARGB_8888 so transparency is kept, and inSimpling goes straight to inSampleSize,
     * so 1 means full size. A path that cannot be opened raises an IOException that is printed,
     * and the method returns null.
     */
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



    /**
     * Static, so it needs no resource instance. It decodes in RGB_565, which drops the alpha
     * channel and uses two bytes per pixel. A null path, a missing asset or any other exception
     * gives null.
     */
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
