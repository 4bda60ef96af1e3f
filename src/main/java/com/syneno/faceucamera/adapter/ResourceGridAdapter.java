/*
 * Fills a grid with square cells a quarter of the screen wide, one per image of a sticker source,
 * and loads each image through Glide. The cell count comes from the source's priority value rather
 * than its children list. Cell n loads the source image URL followed by n + 1 and .png.
 */
package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.StickerItem;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

public class ResourceGridAdapter extends BaseAdapter {

    private Context context = null;

    StickerItem source = null;

    @Override
    public Object getItem(int i) {
        return getResource(i);
    }

    public ResourceGridAdapter(Context context, StickerItem source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public int getCount() {
        // A null source gives an empty grid; otherwise the priority sets the cell count.
        if (source != null)
            return source.getPriority();
        else
            return 0;
    }


    /**
     * Indexes into the source's children and casts the entry to ResourceItem; getItem goes through
     * this method.
     */
    public ResourceItem getResource(int i) {
        return (ResourceItem) source.getChildren().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.img_main);
            holder.name = (TextView) convertView.findViewById(R.id.text_name);

            // Worked sizes: a 1080 px wide screen gives 270 px cells with a 45 px margin on each
            // side of the image.
            int w = DisplayUtils.getScreenWidth(context);
            convertView.getLayoutParams().height = w / 4;
            convertView.getLayoutParams().width = w / 4;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            params.setMargins(w / 24, w / 24, w / 24, w / 24);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A reused cell drops its old bitmap first, so that bitmap does not show while the new
            // load runs.
            holder.image.setImageBitmap(null);
        }

        if (source != null) {
            int count = source.getPriority();
            String imageurl = source.getImageUrl();

            if (position < count) {
                // Position 0 loads the image URL followed by 1.png, position 1 by 2.png, and so
                // on.
                String url2 = imageurl + String.valueOf(position + 1) + ".png";

                RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
                // Center crop fills the cell, and the placeholder shows until the image arrives.
                options.centerCrop();
                options.placeholder(R.drawable.stickers_liblist_item_icon_default);
                builder.load(url2).apply(options).into(holder.image);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;
    }

}
