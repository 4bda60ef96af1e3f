/*
 * Lists the entries of a SquareCropSource as icon-and-label cells. The selected position shows a
 * copy of the entry's full bitmap tinted with the selected colour, with coloured text. Other
 * positions show the plain icon with black text. As in the other adapters, each bind recycles the
 * cell's previous bitmap, and recycle() frees those of every inflated row.
 */
package com.miribex.libisquare.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libisquare.R;
import com.miribex.libisquare.background.SquareCropSource;
import com.miribex.libisquare.model.SquareResource;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class CropResAdapter extends BaseAdapter {
    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private SquareCropSource source;
    private Context context;
    /**
     * Starts at 0, so the first entry is highlighted before any call to setSelectedPosition.
     */
    private int selectedPosition = 0;

    public CropResAdapter(Context context, SquareCropSource source) {
        this.context = context;
        this.source = source;
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    public void recycle() {
        for (int i = 0; i < holders.size(); ++i) {
            ViewHolder holder = holders.get(i);
            holder.recycle();
        }
        holders.clear();
    }

    @Override
    public int getCount() {
        return (null != source) ? source.getCount() : 0;
    }

    @Override
    public Object getItem(int i) {
        return getResource(i);
    }

    /**
     * Also backs getItem. It returns null only when no source was given; a position out of range
     * is left to the source.
     */
    public ResourceItem getResource(int i) {
        return (null != source) ? source.getRes(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        if (convertView == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.i_square_crop_res_adapter_item, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
            TextView textView = (TextView) view.findViewById(R.id.item_text);


            holder = new ViewHolder();
            holder.imageView = imageView;
            holder.textView = textView;
            view.setTag(holder);
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (holder == null) {
            view = null;
        } else {
            if (null != source) {
                // Frees the bitmap previously shown in this reused cell.
                holder.recycle();
                // The cast requires every entry of the source to be a SquareResource.
                SquareResource resFrame = (SquareResource) source.getRes(i);
                if (i == selectedPosition) {
                    // tintBitmap recycles the bitmap it receives, so loadBitmap must return a
                    // bitmap that nothing else keeps.
                    Bitmap bitmap = tintBitmap(resFrame.loadBitmap());
                    holder.imageView.setImageBitmap(bitmap);
                    holder.textView.setText(resFrame.getShowText());
                    holder.textView.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
                } else {
                    holder.imageView.setImageBitmap(resFrame.getIconBitmap());
                    holder.textView.setText(resFrame.getShowText());
                    holder.textView.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }
        return view;
    }

    /**
     * Returns a new ARGB_8888 copy in which each visible pixel takes the selected colour. SRC_IN
     * keeps the destination's alpha, so an opaque pixel becomes fully coloured and a transparent
     * one stays transparent. The input is recycled. A null or already recycled input gives null.
     */
    public Bitmap tintBitmap(Bitmap frameBg) {
        if (frameBg == null || frameBg.isRecycled()) {
            return null;
        }

        if (frameBg == null || frameBg.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(frameBg.getWidth(), frameBg.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        c.drawBitmap(frameBg, 0, 0, null);
        c.drawColor(context.getResources().getColor(R.color.inshot_square_selected_color), PorterDuff.Mode.SRC_IN);
        frameBg.recycle();
        return result;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;

        @SuppressWarnings("deprecation")
        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (drawable != null) {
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
