/*
 * A resource item that keeps an image path, and on each loadBitmap call returns whatever
 * BitmapCache gives for that path.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.graphics.Bitmap;

import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.resource.ResourceItem;

public class ImageBackgroundResource extends ResourceItem {
    protected String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap loadBitmap() {
        return BitmapCache.getBitmap(imagePath);
    }
}
