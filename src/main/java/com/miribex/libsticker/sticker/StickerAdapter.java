package com.miribex.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.cyvirix.lib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid cells showing the icons of a StickerLoader's stickers; release frees the icons made.
 */
public class StickerAdapter extends BaseAdapter {
    private Context context;
    private StickerLoader stickerLoader;
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setStickerLoader(StickerLoader stickerLoader) {
        this.stickerLoader = stickerLoader;
    }

    @Override
    public int getCount() {
        return stickerLoader != null ? stickerLoader.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return stickerLoader.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            int size = DisplayUtils.dip2px(context, 72);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        Bitmap icon = stickerLoader.getRes(position).getIconBitmap();
        if (icon != null) {
            bitmaps.add(icon);
        }
        imageView.setImageBitmap(icon);
        return imageView;
    }

    public void release() {
        for (Bitmap bitmap : bitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
