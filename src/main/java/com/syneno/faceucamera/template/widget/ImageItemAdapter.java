/*
 * A ResImageAdapter base with no items of its own that builds each item view from that item's map.
 * It marks positions 4 and 5 with a new-item background until their preference flags exist, and
 * stores the created views back in the map for BottomBar.
 */
package com.syneno.faceucamera.template.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syneno.faceucamera.R;

import java.util.Map;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class ImageItemAdapter extends ResImageAdapter {

    /**
     * Passes a null context to the superclass. The context used for inflation and preferences is
     * taken from the parent view in getView instead.
     */
    protected ImageItemAdapter() {
        super(null);
    }

    private Context context;

    int itemWidth;
    int imageWidth;
    int imageHeight;

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        imageWidth = width;
        imageHeight = height;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();
        View item = LayoutInflater.from(context).inflate(R.layout.res_view_image_item, null);
        View root = item.findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        layoutParams.width = DisplayUtils.dip2px(context, itemWidth);

        ImageView imageView = (ImageView) item.findViewById(R.id.item_image);
        Map<String, Object> map = getItemData(position);
        Bitmap bitmap = (Bitmap) map.get("image");
        imageView.setImageBitmap(bitmap);

        TextView textView = (TextView) item.findViewById(R.id.item_text);

        map.put("ImageViewObgect", imageView);
        map.put("TextViewObgect", textView);
        if (position == 5) {
            if (PreferencesUtil.getString(this.context, "temp", "click_new_sticker_btn") == null) {
                imageView.setBackgroundResource(R.drawable.img_mirror_new);
            }
        }
        // Position 4 shares the click_new_filter_btn key that BottomBar writes when index 4 is
        // tapped, so once that flag is set, new views no longer get the mark.
        if (position == 4) {
            if (PreferencesUtil.getString(this.context, "temp", "click_new_filter_btn") == null) {
                imageView.setBackgroundResource(R.drawable.img_mirror_new);
            }
        }
        // Unlike BottomMenuAdapter, an item without text keeps the layout's default text
        // visibility and image size.
        if (map.get("text") != null) {
            String second = map.get("text").toString();
            String three = second.substring(second.indexOf("_") + 1);

            textView.setText(three);
            textView.setVisibility(View.VISIBLE);
        }
        return item;
    }
}
