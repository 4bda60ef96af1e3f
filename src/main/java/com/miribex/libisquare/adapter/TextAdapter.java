/*
 * Shows each ResourceItem's icon bitmap in a list cell, with no selection state. Every inflated
 * row's holder is kept, so recycle() can free the bitmaps still on screen. Each bind recycles the
 * cell's previous bitmap before setting the next one, so the adapter owns every icon it displays.
 */
package com.miribex.libisquare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.miribex.libisquare.R;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

public class TextAdapter extends BaseAdapter {

    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private ResourceItem[] resources;
    private Context context;
    private LayoutInflater inflater;

    public TextAdapter(Context context, ResourceItem[] resources) {
        this.context = context;
        this.resources = resources;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles the bitmap in every row inflated so far and empties the list. Views reused
     * afterwards still bind through their tags.
     */
    public void recycle() {
        for (int i = 0; i < holders.size(); ++i) {
            ViewHolder holder = holders.get(i);
            holder.recycle();
        }
        holders.clear();
    }

    @Override
    public int getCount() {

        return resources != null ? resources.length : 0;
    }

    @Override
    public Object getItem(int position) {

        // No bounds check: a position outside the array throws ArrayIndexOutOfBoundsException.
        return resources != null ? resources[position] : null;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        if (convertView == null) {
            view = inflater.inflate(R.layout.i_square_text_adapter_item, parent, false);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_main);
            holder = new ViewHolder();
            holder.imageView = imgView;
            view.setTag(holder);
            // One entry is added per inflated view, not per position.
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (holder == null) {
            // A reused view without a ViewHolder tag makes this method return null.
            view = null;
        } else {
            if (resources != null) {
                // The old bitmap is recycled before binding. getIconBitmap must therefore return a
                // bitmap nothing else uses, because the next rebind of this cell recycles it.
                holder.recycle();
                // Assumes every entry is an ImageResource.
                ImageResource res = (ImageResource) resources[position];
                Bitmap bmp = res.getIconBitmap();
                holder.imageView.setImageBitmap(bmp);
            }
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView imageView;

        @SuppressWarnings("deprecation")
        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The image view is detached before recycling, so it no longer references the
                // bitmap being freed.
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // The cast holds for images set through setImageBitmap, which ImageView wraps
                    // in a BitmapDrawable.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                }
            }
        }

        public void recycle() {
            recycleImage(imageView);
        }
    }
}
