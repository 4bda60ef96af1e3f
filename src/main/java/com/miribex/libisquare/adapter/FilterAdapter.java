/*
 * Shows each FilterResource's icon and name. Icons arrive through a loadIconBitmap callback into
 * the holder captured at bind time. The highlight is not moved by rebinding: getView records the
 * selected row's text and background views and caches the last view bound to each position.
 * setSelectedPosition then repaints the old and new views in place. recycle() frees the icon
 * bitmaps of every inflated row.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miribex.libisquare.R;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.bitmap.OnBitmapLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private List<ViewHolder> holders = new ArrayList<ViewHolder>();
    private FilterResource[] filters;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts at 0, so the first filter is highlighted on the first bind.
     */
    private int selectedPosition = 0;

    /**
     * The name view currently drawn as selected. setSelectedPosition resets it to white when the
     * selection moves.
     */
    TextView selectedText;
    /**
     * The background currently drawn as selected, reset to transparent when the selection moves.
     */
    View selectedBackground;


    /**
     * Maps each position to the view last bound for it. Entries are overwritten on each bind and
     * never removed.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

    public FilterAdapter(Context context, FilterResource[] filters) {
        this.context = context;
        this.filters = filters;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int i) {
        selectedPosition = i;
        View view = viewCache.get(i);
        // With no cached view, only selectedPosition changes, and the highlight is painted when
        // getView next binds that position.
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            TextView txtText = holder.nameView;
            View backgroundLayout = holder.backgroundView;

            // Un-highlights the previous name only when the target is a different view.
            // Re-selecting the same row skips the reset.
            if (txtText != selectedText) {
                if (selectedText != null) {
                    selectedText.setTextColor(context.getResources().getColor(R.color.white));
                    selectedText.invalidate();
                }
                selectedText = txtText;
            }
            if (backgroundLayout != selectedBackground) {
                if (selectedBackground != null) {
                    selectedBackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    selectedBackground.invalidate();
                }
                selectedBackground = backgroundLayout;
            }
            // Paints the new selection whether or not it changed.
            if (selectedText != null) {
                selectedText.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
                selectedText.invalidate();
            }
            if (selectedBackground != null) {
                selectedBackground.setBackgroundColor(context.getResources().getColor(R.color.inshot_square_selected_color));
                selectedBackground.invalidate();
            }
        }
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
        return filters != null ? filters.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: a position outside the array throws ArrayIndexOutOfBoundsException.
        return filters != null ? filters[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.i_square_filter_adapter_item, parent, false);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_main);
            TextView txtText = (TextView) view.findViewById(R.id.txt_name);
            FrameLayout backgroundLayout = (FrameLayout) view.findViewById(R.id.ly_img_main);
            holder = new ViewHolder();
            holder.imageView = imgView;
            holder.backgroundView = backgroundLayout;
            holder.nameView = txtText;
            view.setTag(holder);
            holders.add(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (holder == null) {
            // A reused view without a ViewHolder tag returns null and is not cached.
            view = null;
        } else {
            if (filters != null) {
                // Clears and recycles the old icon first. Until the callback delivers, the cell
                // has no image, and a null result leaves it empty.
                holder.recycle();
                ResourceItem filter = filters[position];
                // The context is set on the resource before its icon is requested.
                filter.setContext(context);
                final ViewHolder finalHolder = holder;
                filter.loadIconBitmap(new OnBitmapLoadedListener() {

                    @Override
                    public void onBitmapLoaded(Bitmap bmp) {
                        if (bmp != null) {
                            finalHolder.imageView.setImageBitmap(bmp);
                        }
                    }

                });
                holder.nameView.setText(filter.getShowText());

                if (position == selectedPosition) {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.inshot_square_selected_color));
                    holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.inshot_square_selected_color));

                    // Remembers the selected row's views, so a later setSelectedPosition knows
                    // which ones to un-highlight.
                    selectedText = holder.nameView;
                    selectedBackground = holder.backgroundView;

                } else {
                    holder.backgroundView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
            // Cached even when filters is null, since this sits outside that check.
            viewCache.put(position, view);
        }
        return view;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public View backgroundView;
        public TextView nameView;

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
