/*
 * A fixed eight-item menu adapter. The constructor loads each icon bitmap from assets and each
 * label string from resources, and stores them with a numeric id in one map per item. getView
 * builds an item view from that map, sized by itemWidth. It then writes the created image and text
 * views back into the map under ImageViewObgect and TextViewObgect, so BottomBar can later change
 * an item's background. itemWidth, imageWidth and imageHeight are in dp and are converted to
 * pixels only when a view is built.
 */
package com.syneno.faceucamera.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.cyvirix.lib.bitmap.BitmapLoader;
import com.syneno.faceucamera.R;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.util.DisplayUtils;

public class BottomMenuAdapter extends ResImageAdapter {
    /**
     * These defaults apply until setItemWidth or setSize is called. BottomBar overrides them with
     * a screen-based width and a 24 by 24 size.
     */
    int itemWidth = 68;
    int imageHeight = 32;
    int imageWidth = 32;

    /**
     * Kept because getView inflates with it. The constructor needs a non-null context to load
     * assets and strings.
     */
    private Context context;

    public BottomMenuAdapter(Context context) {
        super(context);
        this.context = context;
        Map<String, Object> map;

        // Items are shown in the order they are added, so an item's list position differs from its
        // id. The id is stored for callers and is not read in this class.
        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_photo_w.png"));
        map.put("text", context.getResources().getString(R.string.bootom_photo));
        map.put("id", 22);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_temp_w.png"));
        map.put("text", context.getResources().getString(R.string.bootom_template));
        map.put("id", 23);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_adjust_w.png"));
        map.put("text", context.getResources().getString(R.string.bootom_abjust));
        map.put("id", 2);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_bg.png"));
        map.put("text", context.getResources().getString(R.string.bootom_border));
        map.put("id", 24);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_scale_1_1.png"));
        map.put("text", context.getResources().getString(R.string.bootom_scale));
        map.put("id", 25);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_tab_filter.png"));
        map.put("text", context.getResources().getString(R.string.bootom_filter));
        map.put("id", 4);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_sticker.png"));
        map.put("text", context.getResources().getString(R.string.bottom_stickers));
        map.put("id", 6);
        addItem(map);

        map = new HashMap<String, Object>();
        map.put("image", BitmapLoader.loadAssetBitmap(context.getResources(), "bottom/collage_text.png"));
        map.put("text", context.getResources().getString(R.string.bootom_tag));
        map.put("id", 20);
        addItem(map);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public void setSize(int width, int height) {
        // Also recorded here because getView reuses the image size for items without text.
        super.setSize(width, height);
        imageHeight = height;
        imageWidth = width;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View item = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);
        View root = item.findViewById(R.id.root);
        // The root's params are cast to LinearLayout params, so the layout's root view must sit
        // inside a LinearLayout. Its width becomes itemWidth dp converted to pixels.
        ViewGroup.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(context, itemWidth);

        ImageView imageView = (ImageView) item.findViewById(R.id.item_image);
        TextView textView = (TextView) item.findViewById(R.id.item_text);
        textView.setTextColor(Color.BLACK);

        Map<String, Object> map = getItemData(position);
        Bitmap bitmap = (Bitmap) map.get("image");
        imageView.setImageBitmap(bitmap);

        // Each call overwrites these entries, so the map holds the views from the latest getView
        // call for that position.
        map.put("ImageViewObgect", imageView);
        map.put("TextViewObgect", textView);

        if (map.get("text") != null) {
            String second = map.get("text").toString();
            // Only the part after the first underscore is shown: x_Filter becomes Filter. A label
            // with no underscore stays whole, because indexOf gives -1 and the substring starts at
            // 0.
            String three = second.substring(second.indexOf("_") + 1);

            textView.setText(three);
            textView.setVisibility(View.VISIBLE);
        } else {
            // Without text, the image drops its top margin, centres itself and takes the setSize
            // dimensions in pixels.
            textView.setVisibility(View.INVISIBLE);
            FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams2.topMargin = 0;
            layoutParams2.height = DisplayUtils.dip2px(context, imageHeight);
            layoutParams2.width = DisplayUtils.dip2px(context, imageWidth);
            layoutParams2.gravity = Gravity.CENTER;
        }

        return item;
    }
}
