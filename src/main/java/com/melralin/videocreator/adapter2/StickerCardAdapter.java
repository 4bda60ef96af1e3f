/*
 * Binds a list of string maps to recommendation cards, each with an icon, a main image, a name, a
 * description and install text, and can insert one external header view at a chosen list position.
 * getView inflates or reuses rows through ViewHolder, recycling the previous bitmaps before it
 * loads new ones from assets. It records every holder it creates so releaseItems can later recycle
 * all bitmaps and drop the data and context. A tap on the install text reports the card's type,
 * package name and activity name to the registered OnAppClickListener.
 */
package com.melralin.videocreator.adapter2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;

import java.util.List;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;

public class StickerCardAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> items;
    /**
     * Every holder that getView has created, kept so releaseItems can recycle their bitmaps; the
     * list only grows until releaseItems clears it.
     */
    private List<ViewHolder> viewHolders;
    /**
     * Pixel size given to each card's main image; the row height is itemHeight plus 120dp.
     */
    private int itemWidth;
    private int itemHeight;

    public StickerCardAdapter(Context context, List<Map<String, String>> items, int itemWidth, int itemHeight) {
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.viewHolders = new java.util.ArrayList<ViewHolder>();
        // -1 means there is no header slot, so getItem and getView map positions straight to items
        // until setHeaderView is called.
        this.headerPosition = -1;
    }

    /**
     * Clears every map and then the list itself, which is the same list object passed to the
     * constructor, so the caller's list ends up empty too and getCount then returns 0. Each
     * ImageView is detached from its bitmap before that bitmap is recycled, so no view keeps
     * drawing a recycled bitmap.
     */
    public void releaseItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Map<String, String> map = items.get(i);
                map.clear();
            }
            items.clear();
            items = null;
        }

        context = null;


        for (int i = 0; i < viewHolders.size(); i++) {

            ViewHolder viewHolder = viewHolders.get(i);

            viewHolder.iconView.setImageBitmap(null);
            if (viewHolder.iconBitmap != null && !viewHolder.iconBitmap.isRecycled()) {
                viewHolder.iconBitmap.recycle();
            }
            viewHolder.iconBitmap = null;

            viewHolder.mainImageView.setImageBitmap(null);
            if (viewHolder.mainImageBitmap != null && !viewHolder.mainImageBitmap.isRecycled()) {
                viewHolder.mainImageBitmap.recycle();
            }
            viewHolder.mainImageBitmap = null;
        }
        viewHolders.clear();


    }


    /**
     * Receives the type parsed from the item's type value, and the packageName and
     * startActivityName values as strings.
     */
    public interface OnAppClickListener {
        void onAppClick(int type, String packageName, String startActivityName);
    }

    private OnAppClickListener listener;

    private boolean hasHeader = false;
    private int headerPosition;
    private View headerView;

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows headerView at headerPosition, before the card that would stand there.
     */
    public void setHeaderView(View headerView, int headerPosition) {
        this.headerView = headerView;
        this.headerPosition = headerPosition;
        // A null view turns the header off; headerPosition is kept but ignored while hasHeader is
        // false.
        this.hasHeader = headerView != null;
    }

    @Override
    public int getCount() {

        if (items != null) {
            // The header adds one row: 10 items plus a header give a count of 11.
            return headerView != null ? items.size() + 1 : items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows after the header shift down by one: with headerPosition 2, position 3 returns
        // items[2].
        if (hasHeader && headerPosition >= 0 && position > headerPosition) {
            return items.get(position - 1);
        }
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // The header view is returned as it is, and is never inflated or bound here.
        if (position == headerPosition && hasHeader) {
            return headerView;
        } else {
            if (convertView != null) {
                // A recycled view without a ViewHolder tag cannot be rebound, so it is dropped and
                // a new card is inflated.
                if (convertView.getTag() == null) {
                    convertView = null;
                }
            }

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_card_recommend_item, parent, false);
                final ViewHolder holder = new ViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_icon);
                holder.mainImageView = (ImageView) convertView.findViewById(R.id.image_main);
                holder.descView = (TextView) convertView.findViewById(R.id.txt_Desc);
                holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.ly_main);
                holder.appNameView = (TextView) convertView.findViewById(R.id.appName);
                holder.installView = (TextView) convertView.findViewById(R.id.txt_install);

                convertView.setTag(holder);
                // Registered so that releaseItems can later reach this holder's bitmaps.
                viewHolders.add(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                // The old bitmaps are detached and recycled before rebinding, because the holder
                // owns them and nothing else frees them when the row is reused.
                holder.iconView.setImageBitmap(null);
                if (holder.iconBitmap != null && !holder.iconBitmap.isRecycled()) {
                    holder.iconBitmap.recycle();
                }
                holder.iconBitmap = null;
                holder.mainImageView.setImageBitmap(null);
                if (holder.mainImageBitmap != null && !holder.mainImageBitmap.isRecycled()) {
                    holder.mainImageBitmap.recycle();
                }
                holder.mainImageBitmap = null;
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mainImageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            holder.mainImageView.setLayoutParams(params);
            // The row leaves 120dp below the image; with itemHeight 300px on a screen with density
            // 2 that is 300 + 240 = 540px.
            int h = itemHeight + DisplayUtils.dip2px(context,120);
            AbsListView.LayoutParams plp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, h);
            convertView.setLayoutParams(plp);

            // rows after the header slot map to the previous data index
            if (hasHeader && headerPosition >= 0) {
                if (position > headerPosition) {
                    position = position - 1;
                }
            }

            final java.util.Map<String, String> item = items.get(position);
            Bitmap bitmap = null;
            // If decoding runs out of memory, the icon is left empty and the row is still bound.
            try {
                bitmap = BitmapLoader.loadAssetBitmap(context.getResources(), String.valueOf(item.get("image_icon")));
            } catch (OutOfMemoryError outOfMemoryError) {

            }
            holder.iconBitmap = bitmap;
            holder.iconView.setImageBitmap(bitmap);
            // A missing key shows as the text "null", since String.valueOf turns a null value into
            // that string.
            holder.descView.setText(String.valueOf(item.get("txt_desc")));
            holder.appNameView.setText(String.valueOf(item.get("appName")));
            holder.installView.setText(String.valueOf(item.get("txt_install")));
            Bitmap mainbitmap = null;
            try {
                mainbitmap = BitmapLoader.loadAssetBitmap(context.getResources(), String.valueOf(item.get("image_main")));
            } catch (OutOfMemoryError outOfMemoryError) {
            }
            holder.mainImageBitmap = mainbitmap;
            holder.mainImageView.setImageBitmap(mainbitmap);
            // A new listener replaces the one from the row's previous item on every bind. It
            // captures this item and reads the listener field at tap time, so a listener set after
            // binding still receives taps.
            holder.installView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type value is parsed only when tapped, so a non-numeric value throws
                    // then rather than while binding.
                    int type = Integer.valueOf(String.valueOf(item.get("type")));
                    String packageName = String.valueOf(item.get("packageName"));//的包名
                    String startActivityName = String.valueOf(item.get("startActivityName"));//启动的类名（Full path）

                    if (listener != null) {
                        listener.onAppClick(type, packageName, startActivityName);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Keeps a card's views together with the bitmaps currently shown in them, so those bitmaps can
     * be recycled when the row is reused or released.
     */
    public final class ViewHolder {
        public ImageView iconView;
        public Bitmap iconBitmap;
        public TextView descView;
        public TextView appNameView;
        public TextView installView;
        public ImageView mainImageView;
        public Bitmap mainImageBitmap;
        public RelativeLayout mainLayout;

    }

}
