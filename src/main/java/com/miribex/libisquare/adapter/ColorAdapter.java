/*
 * Lists the colours of the ColorSource singleton as swatches. Each swatch has a background that
 * takes the selected colour at selectedPosition. No bitmaps are involved, so recycle() only resets
 * the swatch colours of the inflated rows and forgets them.
 */
package com.miribex.libisquare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miribex.libisquare.R;
import com.miribex.libisquare.background.ColorSource;

import org.cyvirix.lib.resource.ColorResourceItem;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends BaseAdapter {
    private Context context;
    private ColorSource colorSource;
    private List<ColorHolder> holders;
    /**
     * -1 means no swatch is highlighted initially.
     */
    private int selectedPosition = -1;

    public ColorAdapter(Context context) {
        super();
        // The adapter reads counts and items straight from the shared ColorSource instance, so
        // changes there show up on the next rebind.
        this.colorSource = ColorSource.getInstance(context);
        holders = new ArrayList<ColorHolder>();
        this.context = context;
    }

    public void recycle() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                holders.get(i).clearColor();
            }
            holders.clear();
        }
    }

    @Override
    public int getCount() {
        return colorSource != null ? colorSource.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return colorSource != null ? colorSource.getRes(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike the other adapters, the id is the position itself.
        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ColorHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.i_square_background_color_item, parent, false);
            View colorView = (View) view.findViewById(R.id.ly_color);
            View backgroundView = (View) view.findViewById(R.id.ly_bg_color);
            holder = new ColorHolder();
            holder.colorView = colorView;
            holder.backgroundView = backgroundView;
            view.setTag(holder);
            // One holder is kept per inflated view, so recycle() can reach every swatch.
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ColorHolder) view.getTag();
        }
        if (holder == null) {
            // A reused view without a ColorHolder tag makes this method return null.
            view = null;
        } else {
            // The swatch is reset before being painted again, so a failed lookup below leaves it
            // transparent rather than showing the previous position's colour.
            holder.clearColor();
            if (position == selectedPosition) {
                holder.backgroundView.setBackgroundColor(
                        context.getResources().getColor(R.color.inshot_square_selected_color)
                );
            } else {
                holder.backgroundView.setBackgroundColor(
                        context.getResources().getColor(R.color.transparent)
                );
            }
            if (colorSource != null) {
                // Assumes every ColorSource entry is a ColorResourceItem; any other type throws
                // ClassCastException.
                holder.colorView.setBackgroundColor(
                        ((ColorResourceItem) colorSource.getRes(position)).getColorValue()
                );
            }
        }
        return view;
    }

    private static class ColorHolder {
        public View colorView;
        public View backgroundView;

        public void clearColor() {
            // Colour 0 is fully transparent ARGB.
            colorView.setBackgroundColor(0);
        }
    }
}
