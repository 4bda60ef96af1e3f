/*
 * Resource item that also holds an aspect ratio and an asset path for its selected-state image,
 * which is loaded as a new bitmap each time it is asked for.
 */
package com.syneno.faceucamera.template.widget.scale;

import android.graphics.Bitmap;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * Description：比例底部bar的选中/选择前图片
 */
public class ScaleItem extends ResourceItem {
    /**
     * Height divided by width; 0 until set.
     */
    private float ratio = 0.0f;
    private String selectedPath;

    public float getRatio(){
        return ratio;
    }
    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    //selected图片路径
    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    //selected图片创建
    public Bitmap getSelectedBitmap(){
        // Needs a context set beforehand, and returns a new bitmap on each call that the caller
        // must free; ScaleAdapter recycles it on the next bind.
        return BitmapLoader.loadAssetBitmap(getContext(), selectedPath);
    }
}
