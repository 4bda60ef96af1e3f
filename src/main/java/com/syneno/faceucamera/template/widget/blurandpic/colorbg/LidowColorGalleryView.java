/*
 * Subclass of the color gallery that, right after the parent constructor has built its children,
 * finds the pointer child and gives its item border and its triangle the same fixed opaque color.
 */
package com.syneno.faceucamera.template.widget.blurandpic.colorbg;

import android.content.Context;
import android.util.AttributeSet;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.cyvirix.lib.widget.pointer.GalleryPointerView;

/**
 * description ： 色盘pointer颜色设置
 */
public class LidowColorGalleryView extends ColorGalleryView {

    public LidowColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The lookup depends on the parent constructor having already inflated a child with the
        // pointer id; findViewById returns null otherwise, and the next two calls would throw.
        GalleryPointerView pointerView = (GalleryPointerView)findViewById(R.id.pointer);
        pointerView.setItemBorderColor(0xffFF4353);
        pointerView.setTriangleColor(0xffFF4353);
    }
}
