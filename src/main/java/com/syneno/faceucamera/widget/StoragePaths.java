/*
 * Builds the sticker folder path under external storage from the storage root, the application's
 * package name, and then Material/Stickers.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.os.Environment;

public class StoragePaths {
    public static String getStickerDirectory(Context ctx){
        String packageName = ctx.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + packageName + "/Material/Stickers";
    }
}
