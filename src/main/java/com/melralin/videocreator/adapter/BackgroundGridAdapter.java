/*
 * Fills a grid of square cells with numbered PNG thumbnails for one StickerItem. The cell count
 * comes from the group's getDataNumber, and each cell's image path is built from the group's
 * thumbs prefix and the cell's position. getView inflates a cell and its holder once and sizes it
 * from the screen width. Later calls reuse the cell through the view tag, and Glide loads the
 * thumbnail into it.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerItem;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

public class BackgroundGridAdapter extends BaseAdapter {
    private Context context = null;
    StickerItem group = null;


    @Override
    public Object getItem(int arg0) {
        return getItemAt(arg0);
    }

    public BackgroundGridAdapter(Context context, StickerItem group) {
        this.context = context;
        this.group = group;

    }

    @Override
    public int getCount() {
        // A null group gives an empty grid, so the list never asks getView or getItemAt for a
        // position.
        return group != null ? group.getDataNumber() : 0;
    }

    /**
     * Expects a non-null group whose children list holds a ResourceItem at the given index.
     */
    public ResourceItem getItemAt(int position) {
        return (ResourceItem) group.getChildren().get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        BackgroundGridHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, parent, false);
            holder = new BackgroundGridHolder();
            holder.image = (ImageView) view.findViewById(R.id.img_main);
            holder.nameView = (TextView) view.findViewById(R.id.text_name);

            // Four cells span the screen. On a 1080 px screen each cell is 270 px square, and
            // width / 24 gives the image a 45 px margin on every side, leaving it 180 px.
            int width = DisplayUtils.getScreenWidth(context);
            view.getLayoutParams().height = width / 4;
            view.getLayoutParams().width = width / 4;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.setMargins(width /24, width /24, width /24, width /24);

            view.setTag(holder);
        } else {
            holder = (BackgroundGridHolder) view.getTag();
            // Clearing the reused image keeps the previous cell's thumbnail from showing until the
            // new load finishes.
            holder.image.setImageBitmap(null);
        }

        if (group != null) {
            int count = group.getDataNumber();
            String thumbs = group.getThumbs();
            if ( position < count) {
                // Thumbnails are numbered from 1, so position 0 loads thumbs + "1.png" and
                // position 4 loads thumbs + "5.png".
                String curThumb = thumbs + String.valueOf(position + 1) + ".png";
                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
                builder.load(curThumb).apply(requestOptions).into(holder.image);

            }
        }
        return view;
    }

    class BackgroundGridHolder {
        ImageView image;
        TextView nameView;
    }
}
