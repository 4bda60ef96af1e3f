package org.cyvirix.lib.widget.colorgallery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.color.ColorPalette;
import org.cyvirix.lib.widget.listener.OnColorChangedListener;
import org.cyvirix.lib.widget.pointer.GalleryPointerView;

/**
 * A horizontal strip of the palette's colours with a pointer on the chosen one. A tap moves the
 * pointer and reports the colour; the listener also gets the first colour once it is set.
 */
public class ColorGalleryView extends FrameLayout {

    private HorizontalScrollView scrollView;
    private LinearLayout strip;
    private GalleryPointerView pointer;
    private OnColorChangedListener listener;
    private int itemWidth, itemHeight, spacing;
    private int selectedIndex = 0;

    public ColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_color_gallery, this, true);
        scrollView = (HorizontalScrollView) findViewById(R.id.color_gallery_scroll);
        strip = (LinearLayout) findViewById(R.id.color_gallery_strip);
        pointer = (GalleryPointerView) findViewById(R.id.pointer);
        setGalleryItemSize(30, 50, 4, true);
    }

    /**
     * Item width and height and the space between items, in dp; showPointer shows the pointer.
     */
    public void setGalleryItemSize(int itemWidthDp, int itemHeightDp, int spacingDp, boolean showPointer) {
        float density = getResources().getDisplayMetrics().density;
        itemWidth = (int) (itemWidthDp * density + 0.5f);
        itemHeight = (int) (itemHeightDp * density + 0.5f);
        spacing = (int) (spacingDp * density + 0.5f);
        strip.removeAllViews();
        for (int i = 0; i < ColorPalette.COLORS.length; i++) {
            View item = new View(getContext());
            item.setBackgroundColor(ColorPalette.COLORS[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            params.rightMargin = spacing;
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPointTo(index);
                    fireColorChanged();
                }
            });
            strip.addView(item, params);
        }
        pointer.setVisibility(showPointer ? VISIBLE : GONE);
        pointer.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight + itemWidth / 2));
        setPointTo(selectedIndex);
    }

    public void setListener(OnColorChangedListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fireColorChanged();
            }
        });
    }

    /**
     * Moves the pointer to the colour at index and scrolls it into view, without reporting it.
     */
    public void setPointTo(int index) {
        if (index < 0 || index >= ColorPalette.COLORS.length) {
            return;
        }
        selectedIndex = index;
        final int x = index * (itemWidth + spacing);
        pointer.setTranslationX(x);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(Math.max(0, x - scrollView.getWidth() / 2), 0);
            }
        });
    }

    private void fireColorChanged() {
        if (listener != null) {
            listener.onColorChanged(ColorPalette.COLORS[selectedIndex]);
        }
    }
}
