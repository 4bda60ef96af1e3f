/*
 * Image view that shows bitmaps with rounded corners, using a radius from the first attribute of
 * its styleable or from setCornerRadius.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.syneno.faceucamera.R;

/**
 * 圆角图片
 */
public class RoundedCornerImageView extends AppCompatImageView {

    private float cornerRadius;

    public RoundedCornerImageView(Context context) {
        this(context, null);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RoundedCornerImageView, defStyleAttr, 0);
        // When the attribute is absent the radius is 0 and the corners stay square.
        cornerRadius = a.getDimension(0, 0.0f);
        a.recycle();
    }

    public void setCornerRadius(float cornerRadius) {
        // The new radius applies to bitmaps set afterwards; a drawable already shown keeps the
        // radius it was built with.
        this.cornerRadius = cornerRadius;
        postInvalidate();
    }

    @Override
    public void setImageBitmap(Bitmap b) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), b);
        drawable.setCornerRadius(cornerRadius);
        setImageDrawable(drawable);
    }
}
