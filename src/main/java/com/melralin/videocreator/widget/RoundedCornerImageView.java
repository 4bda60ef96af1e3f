/*
 * An AppCompatImageView that rounds the corners of bitmaps. Each bitmap passed to setImageBitmap
 * is wrapped in a RoundedBitmapDrawable whose radius comes from the cornerRadius attribute
 * (default 0) or from setCornerRadius.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.melralin.videocreator.R;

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

        // The TypedArray is recycled right after the radius is read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, defStyleAttr, 0);

        cornerRadius = ta.getDimension(R.styleable.RoundedCornerImageView_cornerRadius, 0);

        ta.recycle();
    }

    public void setCornerRadius(float cornerRadius) {
        // Only stores the value and redraws; the drawable already shown keeps its radius, so the
        // new value takes effect on the next setImageBitmap.
        this.cornerRadius = cornerRadius;

        postInvalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Drawables set through other calls, such as setImageDrawable, are shown without rounding.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bm);
        drawable.setCornerRadius(cornerRadius);
        setImageDrawable(drawable);
    }
}
