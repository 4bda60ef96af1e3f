/*
 * Builds the sticker root folder as <external storage>/<package name>/Material/Stickers, the same
 * path StickerBitmapResource.getStickerRootDir returns.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.os.Environment;

public class StickerPathUtil {

    public static String getStickerDir(Context context) {
        String packageName=context.getApplicationContext().getPackageName();
        String fontFolder = Environment.getExternalStorageDirectory().getPath()+"/"+packageName+  "/Material/Stickers";
        return fontFolder;
    }


}
