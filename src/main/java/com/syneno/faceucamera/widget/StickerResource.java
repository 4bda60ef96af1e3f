package com.syneno.faceucamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * Sticker image resource that adds disk-cache and ONLINE loading on top of ImageResource.
 */
public class StickerResource  extends org.cyvirix.lib.resource.ImageResource{
    /**
     * 1 means full resolution. The value is used only to build the ONLINE icon path.
     */
    private int sampleSize = 1;

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public Bitmap getIconBitmap(){
        if (iconType == null)
            return null;

        if (iconType == ResourceItem.LocationType.RES){
            return super.getIconBitmap();
        }
        else if (iconType == ResourceItem.LocationType.ASSERT){
            return super.getIconBitmap();
        }
        else if (iconType == ResourceItem.LocationType.CACHE){
            Bitmap bitmap = decodeFileStream(context, getIconFileName(), 1);
            return bitmap;
        }
        return super.getIconBitmap();
    }

    @Override
    public void loadIconBitmap(Context context, OnImageLoadedListener callback){
        if (this.iconType == null) {
            if (callback != null) {
                callback.onImageLoadFailed();
            }
        }
        if (iconType == ResourceItem.LocationType.RES) {
            if (callback != null) {
                callback.onImageLoaded(BitmapLoader.getResourceBitmap(context.getResources(), iconFileName));
            }
        } else if (iconType == ResourceItem.LocationType.ASSERT) {
            if (callback != null) {
                callback.onImageLoaded(BitmapLoader.getResourceBitmap(context.getResources(), iconFileName));
            }
        } else if (iconType == ResourceItem.LocationType.CACHE) {
            Bitmap bitmap = decodeFileStream(context, getIconFileName(), 1);
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        } else if (iconType == ResourceItem.LocationType.ONLINE) {
            Bitmap bitmap = loadLocalBitmap(context, getName(), getSampleSize());
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        }
    }

    public Bitmap loadLocalBitmap(Context context, String fileName, int sampleSize){
        String rootPath = getStickerDirectory(context);
        // The sample size is a path segment, not a decode option. For example, name "heart" with
        // sampleSize 2 gives <stickers dir>/heart/2.
        String localFullPath = rootPath + "/" + fileName + "/" + sampleSize;
        File localFile = new File(localFullPath);
        Bitmap bitmap = null;
        if (localFile.exists()){
            bitmap = BitmapLoader.getFileBitmap(context, localFile.getAbsolutePath());
        }
        return bitmap;
    }
    @Override
    public Bitmap getImageBitmap() {
        // Returns null when there is no image file name.
        if (getImageFileName() == null)
            return null;
        if (getImageType() == ResourceItem.LocationType.RES) {
            return super.getImageBitmap();
        } else if (getImageType() == ResourceItem.LocationType.ASSERT) {
            // Assets decode with inSampleSize 2, which halves each side and so uses a quarter of
            // the pixels. RGB_565 stores no alpha.
            return decodeAssetBitmap(context, getImageFileName(), 2);
        } else if (getImageType() == ResourceItem.LocationType.CACHE) {
            return decodeFileStream(context, getImageFileName(), 1);
        }
        return super.getImageBitmap();
    }

    /**
     * opts is used as inSampleSize. Returns null when the file is missing (FileNotFoundException
     * is an IOException) or cannot be decoded.
     */
    private Bitmap decodeFileStream(Context act, String path, int opts){
        Bitmap bitmap = null;
        try {
            InputStream is = new FileInputStream(path);
            if (is != null){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = opts;
                // inPurgeable and inInputShareable are ignored on Android 5.0 and later.
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bitmap = BitmapFactory.decodeStream(is, null, options);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null for a null filename or on any exception, including a missing asset.
     */
    public static Bitmap decodeAssetBitmap(Context activity, String filename, int scale) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            if (filename != null) {
                inputStream = activity.getResources().getAssets().open(filename);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inSampleSize = scale;
                options.inPurgeable = true;
                options.inInputShareable = true;
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Builds the same path as StoragePaths.getStickerDirectory. Changes to one need to be matched
     * in the other.
     */
    public String getStickerDirectory(Context ctx){
        String packageName = ctx.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
    }
}
