/*
 * A background picker with a button panel (blur, color and three image categories) and a shared
 * image panel holding one horizontal list. Choosing color or an image category swaps the button
 * panel for the image panel and gives the list a new adapter. selectedMode records whether the
 * list shows colors (0) or images (1). onItemClick uses it to highlight the item, fetch the
 * resource at that position and pass it to the listener. release detaches and recycles the
 * adapters when the view is discarded.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libisquare.R;
import com.miribex.libisquare.adapter.BackgroundImageAdapter;
import com.miribex.libisquare.adapter.ColorAdapter;
import com.miribex.libisquare.background.BackgroundIconSource;
import com.miribex.libisquare.background.BackgroundImageSource;
import com.miribex.libisquare.background.ColorSource;

import org.cyvirix.lib.resource.ColorResourceItem;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ISquareBackgroundColorView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Inflating with attachToRoot true returns the root, so this is this view itself;
     * removeAllViews on it clears whichever panel is shown before another is added.
     */
    private ViewGroup container;
    private Context context;
    private View colorPanel;
    private View imagePanel;
    private OnBackgroundColorChooseListener listener;
    private WBHorizontalListView listView;

    /**
     * -1 means no list has been filled yet, so onItemClick ignores clicks until a color or image
     * button has been pressed.
     */
    private int selectedMode = -1;//0表示颜色，1表示图片

    /**
     * Must come from the same category as imageAdapter so that a clicked position names the same
     * item in both; each image panel method replaces both together.
     */
    private BackgroundImageSource imageLoader;
    private ColorAdapter colorAdapter;
    private BackgroundImageAdapter imageAdapter;

    public ISquareBackgroundColorView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ly_blurbg) {
            if (listener != null) {
                listener.onBlurBackgroundClick();
            }
        } else if (id == R.id.ly_bkg_select_color) {
            // The color button also shows imagePanel; the list is reused and only its adapter
            // changes.
            selectedMode = 0;
            showColorPanel();
        } else if (id == R.id.ly_bkg_select_blur_img) {
            selectedMode = 1;
            showBlurImagePanel();
        } else if (id == R.id.ly_bkg_select_glass_img) {
            selectedMode = 1;
            showGlassPanel();
        } else if (id == R.id.ly_bkg_select_popular_img) {
            selectedMode = 1;
            showPopularPanel();
        } else if (id == R.id.img_back_to_bkg) {
            container.removeAllViews();
            container.addView(colorPanel);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With no listener set, clicks do nothing, not even the selection highlight.
        if (listener != null) {
            if (selectedMode == 0) {
                colorAdapter.setSelectedPosition(position);

                // Colors are read from the ColorSource instance by position, which matches the
                // ColorAdapter built in showColorPanel.
                ColorResourceItem colorRes = (ColorResourceItem)ColorSource.getInstance(context).getRes(position);
                listener.onColorSelected(colorRes);
            }
            if (selectedMode == 1) {
                imageAdapter.setSelectedPosition(position);

                // For example, after the glass button (category 1), a click on position 3 returns
                // the item at index 3 of the category 1 image source.
                ImageResource imageRes = (ImageResource)imageLoader.getRes(position);
                listener.onImageSelected(imageRes);
            }
        }
    }

    public interface OnBackgroundColorChooseListener {
        void onBlurBackgroundClick();

        void onColorSelected(ColorResourceItem item);

        void onImageSelected(ImageResource item);
    }

    public void setOnInshotSquareBackgroundColorChooseListener(OnBackgroundColorChooseListener listener) {
        this.listener = listener;
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        container = (ViewGroup) inflater.inflate(R.layout.i_square_background_color_view, this
                , true);
        colorPanel = inflater.inflate(R.layout.i_square_background_select_view, container,
                false);
        // Inflating with container as parent but not attached gives colorPanel layout params, so
        // they are non-null here; its width is forced to the screen width.
        colorPanel.getLayoutParams().width = DisplayUtils.getScreenWidth(context);
        container.addView(colorPanel);
        // imagePanel stays detached until a panel button adds it.
        imagePanel = inflater.inflate(R.layout.i_square_background_chose_img_view, container,
                false);
        colorPanel.findViewById(R.id.ly_bkg_select_color).setOnClickListener(this);
        colorPanel.findViewById(R.id.ly_blurbg).setOnClickListener(this);
        colorPanel.findViewById(R.id.ly_bkg_select_blur_img).setOnClickListener(this);
        colorPanel.findViewById(R.id.ly_bkg_select_glass_img).setOnClickListener(this);
        colorPanel.findViewById(R.id.ly_bkg_select_popular_img).setOnClickListener(this);
        imagePanel.findViewById(R.id.img_back_to_bkg).setOnClickListener(this);
        listView = (WBHorizontalListView) imagePanel.findViewById(R.id
                .background_img_horizontal_listview);
        // Bound once; it keeps working across the adapter swaps done by the panel methods.
        listView.setOnItemClickListener(this);
    }

    private void showColorPanel() {
        container.removeAllViews();
        container.addView(imagePanel);

        colorAdapter = new ColorAdapter(context);
        listView.setAdapter(colorAdapter);
    }

    private void showBlurImagePanel() {
        container.removeAllViews();
        container.addView(imagePanel);

        if (imageAdapter != null) {
            // The previous image adapter is recycled before the new category replaces it.
            imageAdapter.recycle();
        }
        // Category 0: the icon source feeds thumbnails to the adapter, and the image source with
        // the same index answers onItemClick.
        BackgroundIconSource iconLoader = new BackgroundIconSource(context, 0);
        imageLoader = new BackgroundImageSource(context, 0);
        imageAdapter = new BackgroundImageAdapter(context, iconLoader.toArray());
        listView.setAdapter(imageAdapter);
    }

    private void showGlassPanel() {
        container.removeAllViews();
        container.addView(imagePanel);

        if (imageAdapter != null) {
            imageAdapter.recycle();
        }
        // Same steps as showBlurImagePanel, with category 1.
        BackgroundIconSource iconLoader = new BackgroundIconSource(context, 1);
        imageLoader = new BackgroundImageSource(context, 1);
        imageAdapter = new BackgroundImageAdapter(context, iconLoader.toArray());
        listView.setAdapter(imageAdapter);
    }

    private void showPopularPanel() {
        container.removeAllViews();
        container.addView(imagePanel);

        if (imageAdapter != null) {
            imageAdapter.recycle();
        }
        // Same steps again, with category 2.
        BackgroundIconSource iconLoader = new BackgroundIconSource(context, 2);
        imageLoader = new BackgroundImageSource(context, 2);
        imageAdapter = new BackgroundImageAdapter(context, iconLoader.toArray());
        listView.setAdapter(imageAdapter);
    }

    /**
     * Meant as the last call: listView becomes null, and the panel methods use it without a check.
     */
    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (colorAdapter != null) {
            colorAdapter.recycle();
            colorAdapter = null;
        }
        if (imageAdapter != null) {
            imageAdapter.recycle();
            imageAdapter = null;
        }

    }
}
