/*
 * Bar that inflates its own layout and holds a color gallery, then passes the user's picks to one
 * registered paint color listener. A single flag holds back the first color callback after setup,
 * so only later picks reach the listener. Callers move the gallery pointer either by color, which
 * is looked up in the shared palette, or by a palette index.
 */
package com.syneno.faceucamera.template.widget.blurandpic.colorbg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.color.ColorPalette;
import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

/**
 * Description: 底色色盘类
 */
public class PaintColorBarView extends RelativeLayout {


    private Context context;
    //color盘
    private ColorGalleryView colorGalleryView;

    //为true时忽略下一次颜色回调
    private boolean suppressListener = false;

    //color回调
    private OnPaintColorChangedListener listener;

    private int[] localColors = new int[]{0xffffffff, 0xffffffff, 0xffffffff};



    public interface OnPaintColorChangedListener {
        public void onPaintColorChanged(int paintColor);
    }

    /**
     * Copies only the first three entries, so the argument must hold at least three colors or an
     * ArrayIndexOutOfBoundsException is thrown; extra entries are ignored.
     */
    public void setLocalColor(int[] localColor) {
        localColors[0] = localColor[0];
        localColors[1] = localColor[1];
        localColors[2] = localColor[2];
    }

    public void setOnPaintColorChangListener(OnPaintColorChangedListener listener) {
        this.listener = listener;
    }

    public PaintColorBarView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public PaintColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public PaintColorBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context);
    }


    //控件初始化
    private void initView(Context context) {
        this.context = context;
        LayoutInflater layout = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout.inflate(R.layout.view_color_splash_paint_color, this, true);

        findViewById(R.id.btn_more_color_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        colorGalleryView = (ColorGalleryView) findViewById(R.id.color_gallery_view);
        colorGalleryView.setFocusable(true);
        colorGalleryView.setGalleryItemSize(36, 60, 6, true);
        // The flag is cleared only while a listener is registered, so callbacks that fire with no
        // listener leave the suppression pending for the first callback after one is set.
        colorGalleryView.setListener(new OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                if (listener != null) {
                    if (!suppressListener) {
                        listener.onPaintColorChanged(color);
                    } else {
                        suppressListener = false;
                    }

                }
            }
        });

        // Set after the gallery listener is wired, so the next gallery callback is swallowed
        // instead of forwarded; after that one callback, every later pick reaches the listener.
        suppressListener = true;
    }

    /**
     * Converts a color value to its palette position before moving the pointer, because the
     * gallery is positioned by index and not by color.
     */
    public void setPointTo(int paintColor) {
        if (colorGalleryView != null) {
            int color = ColorPalette.indexOf(paintColor);
            // A -1 result from ColorPalette.indexOf leaves the pointer where it is.
            if (color != -1)
                colorGalleryView.setPointTo(color);
        }
    }

    /**
     * Same -1 guard as setPointTo, but the caller passes a gallery index directly; any other
     * out-of-range index goes to the gallery unchecked.
     */
    public void setPointToIndex(int index) {
        if (colorGalleryView != null) {
            if (index != -1)
                colorGalleryView.setPointTo(index);
        }
    }
}
