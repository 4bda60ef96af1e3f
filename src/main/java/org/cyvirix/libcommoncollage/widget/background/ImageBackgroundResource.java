package org.cyvirix.libcommoncollage.widget.background;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapCache;
import org.cyvirix.lib.resource.Resource;

public class ImageBackgroundResource extends Resource {
    protected String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The lookup uses whatever imagePath holds, which stays null until setImagePath is called.
     */
    public Bitmap loadBitmap() {
        return BitmapCache.getBitmap(imagePath);
    }
}
