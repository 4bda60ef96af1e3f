/*
 * Shows a video background bar with a blur button and a color gallery, forwarding blur clicks and
 * picked colors to the registered VideoBgListener. initView inflates the layout into this view and
 * wires both listeners, and the ignoreNextColor flag drops the first color report after setup.
 * setPointTo moves the gallery selection to a color's palette index.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.melralin.videocreator.R;

import org.cyvirix.lib.widget.colorgallery.ColorGalleryView;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;

public class VideoBgView extends RelativeLayout {

    private Context context;
    private ColorGalleryView colorGallery;
    /**
     * Cleared only inside the color listener when a VideoBgListener is set. If no listener is
     * registered at the first color change, the suppression carries over to the first change after
     * one is set.
     */
    private boolean ignoreNextColor = false;

    private VideoBgListener videoBgListener;

    public VideoBgView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public void setOnVideoBgListener(VideoBgListener listener) {
        this.videoBgListener = listener;
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_video_bar_bg, this, true);
        findViewById(R.id.ly_blur_bg).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoBgListener != null) {
                    videoBgListener.onBgBlurClicked();
                }
            }
        });
        colorGallery = (ColorGalleryView) findViewById(R.id.color_gallery_view);
        colorGallery.setFocusable(true);
        int dt = 0;
        colorGallery.setGalleryItemSize(10, 40, dt, true);
        colorGallery.setListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (videoBgListener != null) {
                    if (ignoreNextColor) {
                        ignoreNextColor = false;
                    } else {
                        videoBgListener.onColorPicked(color);
                    }
                }
            }
        });
        // the first color change after setup is not passed on
        ignoreNextColor = true;
    }

    /**
     * Looks the color up in ColorPalette; -1 means it is not a palette color, and the selection is
     * left unchanged.
     */
    public void setPointTo(int color){
        if(colorGallery != null){
            int index = org.cyvirix.lib.color.ColorPalette.indexOf(color);
            if(index != -1){
                colorGallery.setPointTo(index);
            }
        }
    }

    public interface VideoBgListener {
        void onColorPicked(int color);

        void onBgBlurClicked();
    }
}
