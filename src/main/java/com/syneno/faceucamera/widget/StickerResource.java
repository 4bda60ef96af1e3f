/*
 * Loads sticker bitmaps for an ImageResource, choosing the source by location type. RES and ASSERT
 * images go through the bitmap library or the parent class. CACHE files are decoded from the path
 * held in the image or icon file name. ONLINE images are read from a file under the external
 * sticker folder, whose path ends in the item name and the sample size. The decode helpers return
 * null on a read failure instead of throwing, and loadImageBitmap calls its listener synchronously
 * on the caller's thread.
 */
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

public class StickerResource  extends org.cyvirix.lib.resource.ImageResource{
    /**
     * 1 means full resolution. The value is used only to build the ONLINE image path.
     */
    private int sampleSize = 1;

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    @Override
    public Bitmap getImageBitmap(){
        // With no location type there is no source to read, so null is returned before any branch
        // runs.
        if (imageType == null)
            return null;

        if (imageType == ResourceItem.LocationType.RES){
            return super.getImageBitmap();
        }
        else if (imageType == ResourceItem.LocationType.ASSERT){
            return super.getImageBitmap();
        }
        else if (imageType == ResourceItem.LocationType.CACHE){
            // CACHE images are decoded at full size (sample size 1) straight from the file path,
            // and a missing file yields null.
            Bitmap bitmap = decodeFileStream(context, getImageFileName(), 1);
            return bitmap;
        }
        return super.getImageBitmap();
    }

    @Override
    public void loadImageBitmap(Context context, OnImageLoadedListener callback){
        // With no type set, the failure callback fires; no later branch matches null, so it is the
        // only callback made.
        if (this.imageType == null) {
            if (callback != null) {
                callback.onImageLoadFailed();
            }
        }
        // RES and ASSERT both decode imageFileName through the asset loader, without passing a
        // sample size.
        if (imageType == ResourceItem.LocationType.RES) {
            if (callback != null) {
                callback.onImageLoaded(BitmapLoader.loadAssetBitmap(context.getResources(), imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.ASSERT) {
            if (callback != null) {
                callback.onImageLoaded(BitmapLoader.loadAssetBitmap(context.getResources(), imageFileName));
            }
        } else if (imageType == ResourceItem.LocationType.CACHE) {
            Bitmap bitmap = decodeFileStream(context, getImageFileName(), 1);
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        } else if (imageType == ResourceItem.LocationType.ONLINE) {
            // ONLINE images come from the locally stored copy, located by getName() and the
            // configured sample size, and the listener gets null when that file is absent; a type
            // other than these four calls no listener method.
            Bitmap bitmap = loadLocalBitmap(context, getName(), getSampleSize());
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        }
    }

    public Bitmap loadLocalBitmap(Context context, String fileName, int sampleSize){
        String rootPath = getStickerDirectory(context);
        // For example, fileName "cat" with sample size 2 gives "<sticker dir>/cat/2"; here the
        // sample size is part of the path, not a decode option.
        String localFullPath = rootPath + "/" + fileName + "/" + sampleSize;
        File localFile = new File(localFullPath);
        Bitmap bitmap = null;
        if (localFile.exists()){
            // The file is decoded through the bitmap library at its default size.
            bitmap = BitmapLoader.loadFromFile(context, localFile.getAbsolutePath());
        }
        return bitmap;
    }
    @Override
    public Bitmap getIconBitmap() {
        // Returns null when there is no icon file name.
        if (getIconFileName() == null)
            return null;
        // Asset icons are decoded at half width and height (sample size 2) in RGB_565, CACHE icons
        // at full size from a file, and RES or other types go to the parent class.
        if (getIconType() == ResourceItem.LocationType.RES) {
            return super.getIconBitmap();
        } else if (getIconType() == ResourceItem.LocationType.ASSERT) {
            return decodeAssetBitmap(context, getIconFileName(), 2);
        } else if (getIconType() == ResourceItem.LocationType.CACHE) {
            return decodeFileStream(context, getIconFileName(), 1);
        }
        return super.getIconBitmap();
    }

    /**
     * Decodes the file at path with inSampleSize set to opts in ARGB_8888; a missing or unreadable
     * file is caught as an IOException, printed, and gives null.
     */
    private Bitmap decodeFileStream(Context act, String path, int opts){
        Bitmap bitmap = null;
        try {
            InputStream is = new FileInputStream(path);
            if (is != null){
                BitmapFactory.Options options = new BitmapFactory.Options();
                // An inSampleSize of 1 keeps full size and 2 halves each side, so a 1000x800 image
                // decodes to 500x400.
                options.inSampleSize = opts;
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
     * Opens filename from the app's assets and decodes it in RGB_565, two bytes per pixel instead
     * of four; a null filename or any exception gives null.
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
     * Builds the same path as StoragePaths: the external storage root, then the package name, then
     * Material/Stickers.
     */
    public String getStickerDirectory(Context ctx){
        String packageName = ctx.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
    }
}
