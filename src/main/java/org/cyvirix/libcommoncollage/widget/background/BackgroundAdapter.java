package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.manager.ResourceManager;
import org.cyvirix.libcommoncollage.R;

/**
 * Rows of background icons from the provider of a type: 1 default, 2 scaled, any other tiled.
 */
public class BackgroundAdapter extends BaseAdapter {

    private final Context context;
    private final ResourceManager provider;
    private final List<Bitmap> icons = new ArrayList<>();
    private int selectPosition = -1;

    public BackgroundAdapter(Context context, int bgType) {
        this.context = context;
        if (bgType == 1) {
            provider = DefaultBackgroundProvider.getInstance(context);
        } else if (bgType == 2) {
            provider = ScaleBackgroundProvider.getInstance(context);
        } else {
            provider = TitleBackgroundProvider.getInstance(context);
        }
    }

    /** -1 highlights no row. */
    public void setSelectPosition(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return provider.getCount();
    }

    @Override
    public Object getItem(int position) {
        return provider.getRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.common_collage_background_item, parent, false);
        }
        Bitmap icon = provider.getRes(position).getIconBitmap();
        icons.add(icon);
        ((ImageView) convertView.findViewById(R.id.img_main)).setImageBitmap(icon);
        convertView.findViewById(R.id.img_select).setVisibility(position == selectPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /** Recycles the icons shown so far. */
    public void release() {
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
    }
}
