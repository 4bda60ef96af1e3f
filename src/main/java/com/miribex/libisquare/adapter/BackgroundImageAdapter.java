/*
 * Shows each ResourceItem's icon bitmap in a list cell with a selection flag. The flag takes the
 * selected colour at selectedPosition and is transparent elsewhere. Every inflated row's holder is
 * kept in holders, so recycle() can free the bitmaps still on screen. Each bind recycles the
 * cell's previous bitmap before setting the next one, so the adapter owns every bitmap it shows.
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

public class BackgroundImageAdapter extends BaseAdapter {
    private List<ImageHolder> holders = new ArrayList<ImageHolder>();
    private ResourceItem[] resources;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public BackgroundImageAdapter(Context context, ResourceItem[] resources) {
        this.context = context;
        this.resources = resources;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Recycles the bitmap in every row inflated so far and forgets those rows. Rows reused later
     * still bind, because getView takes each holder from the view's tag.
     */
    public void recycle() {
        for (int i = 0; i < holders.size(); ++i) {
            ImageHolder holder = holders.get(i);
            holder.recycle();
        }
        holders.clear();
    }

    public int getCount() {
        return resources != null ? resources.length : 0;
    }

    public Object getItem(int position) {
        // No bounds check: a position outside the array throws ArrayIndexOutOfBoundsException.
        return resources != null ? resources[position] : null;
    }

    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ImageHolder holder = null;

        if (convertView == null) {
            view = inflater.inflate(R.layout.i_square_background_img_adapter_item, parent, false);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_background_choose_item);
            View flagView = (View) view.findViewById(R.id.flag_background_img_select);
            holder = new ImageHolder();
            holder.imageView = imgView;
            holder.flagView = flagView;
            view.setTag(holder);
            // The list grows by one entry per inflated view, not per position.
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ImageHolder) view.getTag();
        }

        if (holder == null) {
            // A reused view without an ImageHolder tag makes this method return null.
            view = null;
        } else {
            if (resources != null) {
                // The old bitmap is recycled before the new icon is set. getIconBitmap therefore
                // has to return a bitmap that nothing else still uses, because the next rebind of
                // this cell recycles it.
                holder.recycle();
                // Assumes every entry is an ImageResource.
                ImageResource res = (ImageResource) resources[position];
                Bitmap bmp = res.getIconBitmap();
                holder.imageView.setImageBitmap(bmp);
            }

            if (position == selectedPosition) {
                holder.flagView.setBackgroundColor(context.getResources().getColor(R.color.inshot_square_selected_color));
            } else {
                holder.flagView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }
        }
        return view;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinds the visible rows so the flag colour moves to the new position.
        notifyDataSetChanged();
    }

    private static class ImageHolder {
        public ImageView imageView;
        public View flagView;

        @SuppressWarnings("deprecation")
        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                // The image view is detached before the recycle, so it no longer draws the bitmap
                // about to be freed.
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
