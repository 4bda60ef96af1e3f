/*
 * Extends ImageResource with a path, a source type and a position, and loads its bitmap from that
 * path. loadBitmap returns a bitmap only when a path is set and the source type is ASSERT; in
 * every other case it returns null.
 */
package com.miribex.libisquare.model;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class SquareResource extends ImageResource {
    private String path;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int position;
    protected ResourceItem.LocationType // imageSource
            sourceType;


    public void setPath(String path) {
        this.path = path;
    }

    public void setSourceType(ResourceItem.LocationType sourceType) {
        this.sourceType = sourceType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public Bitmap loadBitmap() {
        Bitmap bitmap = null;
        if (path != null) {
            if (sourceType == ResourceItem.LocationType.ASSERT) {
                bitmap = BitmapLoader.loadAssetBitmap(getContext(), path);
            }

        }
        return bitmap;
    }
}
