/*
 * Lists frame resources as thumbnails. The selected position shows a copy of the thumbnail tinted
 * with the selected colour; other positions show the plain thumbnail. Thumbnails come from asset
 * files through BitmapLoader, except the entry named "mask_00", which uses its icon bitmap. Each
 * bind recycles the cell's previous bitmap, and recycle() frees those of every inflated row.
 */
package com.miribex.libisquare.adapter;

import android.content.Context;
import android.content.res.Resources;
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

import com.miribex.libisquare.R;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ImageResource;

import java.util.ArrayList;
import java.util.List;

public class FrameAdapter extends BaseAdapter {

    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private ResourceItem[] frames;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts at 0, so the first frame is highlighted before any selection is made.
     */
    private int selectedPosition = 0;

    public FrameAdapter(Context context, ResourceItem[] frames) {
        this.context = context;
        this.frames = frames;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        return frames != null ? frames.length : 0;
    }

    @Override
    public Object getItem(int i) {
        // No bounds check: a position outside the array throws ArrayIndexOutOfBoundsException.
        return frames != null ? frames[i] : null;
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
            view = inflater.inflate(R.layout.i_square_frame_adapter_item, parent, false);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_main);
            holder = new ViewHolder();
            holder.imageView = imgView;
            view.setTag(holder);
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // A reused view without a ViewHolder tag makes this method return null.
        if (holder == null) {
            view = null;
        } else {
            if (frames != null) {
                holder.recycle();
                ResourceItem frame = (ResourceItem) frames[i];
                // A null entry in the array makes this method return a null view for that
                // position.
                if (frame == null) {
                    view = null;
                } else {
                    // The cast requires every non-null entry to be an ImageResource.
                    ImageResource resFrame = (ImageResource) frame;
                    if (i == selectedPosition) {
                        holder.imageView.setImageBitmap(tintBitmap(resFrame));
                    } else {
                        holder.imageView.setImageBitmap(loadThumbnail(resFrame));
                    }
                }
            }
        }

        return view;
    }

    /**
     * Returns null when the resource or its image file name is null. The "mask_00" check is
     * reached only when a file name exists. Every other frame loads its asset through
     * BitmapLoader.loadAssetBitmap with size 10.
     */
    public Bitmap loadThumbnail(ImageResource resFrame) {
        if (resFrame != null && resFrame.getImageFileName() != null) {
            if (resFrame.getName().compareTo("mask_00") == 0) {
                return resFrame.getIconBitmap();
            }

            Resources r = context.getResources();
            int size = 10;
            return BitmapLoader.loadAssetBitmap(r, resFrame.getImageFileName(), size);
        }
        return null;
    }

    /**
     * Loads a fresh thumbnail and draws it into a new ARGB_8888 bitmap. SRC_IN then keeps each
     * pixel's alpha while replacing its colour with the selected colour. The loaded thumbnail is
     * recycled afterwards, including the icon bitmap returned for "mask_00", so only the tinted
     * copy reaches the view.
     */
    public Bitmap tintBitmap(ImageResource resFrame) {
        Bitmap frameBg = loadThumbnail(resFrame);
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
