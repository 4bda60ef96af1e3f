/*
 * Backs a settings list where sticker groups can be reordered and deleted. It keeps three stores
 * aligned: the groups list shown, the StickerManager sticker list, and the orderNames list saved
 * as the sort order. moveItem swaps the same indices in groups and in the manager's list,
 * recomputes counts, then has persistMove swap orderNames and save it. On delete, the dialog
 * removes the group and persistRemove drops its name and saves. The manager then deletes the
 * group's folder and reloads.
 */
package com.melralin.videocreator.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.melralin.videocreator.widget.StickerManager;

import java.util.Collections;
import java.util.List;

public class StickerSettingAdapter extends BaseAdapter {
    private Context context = null;
    private List<StickerItem> groups = null;
    private StickerManager storage;
    private List<String> orderNames = null;

    public StickerSettingAdapter(Context ctx, List<StickerItem> groups, List<String> orderNames) {
        context = ctx;
        this.groups = groups;
        this.orderNames = orderNames;
        // The manager comes from getInstance for this context, and the swaps below act on the list
        // it returns.
        storage = StickerManager.getInstance(this.context);
    }

    @Override
    public Object getItem(int arg0) {
        return getGroup(arg0);
    }

    public StickerItem getGroup(int position) {
        if (position < getCount())
            return groups.get(position);
        return null;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * An out-of-range position gives null from getGroup. The swap runs only when both items are
     * found in groups, and only then does the list redraw.
     */
    public boolean moveItem(int fromPos, int toPos) {
        StickerItem fromItem = getGroup(fromPos);
        StickerItem toItem = getGroup(toPos);
        int from = groups.indexOf(fromItem);
        int to = groups.indexOf(toItem);
        boolean result = false;
        if (from != -1 && to != -1) {
            Collections.swap(groups, from, to);
            // Swaps the same indices in the manager's list, which relies on it being in the same
            // order as groups.
            Collections.swap(storage.getStickerList(), from, to);
            storage.computeCounts();
            persistMove(from, to);
            result = true;
        }
        if (result) {
            this.notifyDataSetChanged();
        }

        return result;

    }

    /**
     * The saved order is a leading semicolon, then each name followed by a semicolon. Swapping 0
     * and 2 in [a, b, c] saves ";c;b;a;".
     */
    public void persistMove(int fromPos, int toPos) {
        // If either index falls outside orderNames, nothing is swapped or saved.
        if (orderNames != null && fromPos < orderNames.size() && toPos < orderNames.size()) {
            Collections.swap(orderNames, fromPos, toPos);
            StringBuffer buffer = new StringBuffer();
            buffer.append(";");
            for (String name : orderNames) {
                buffer.append(name).append(";");
            }
            storage.saveSortOrder(buffer.toString());
        }
    }

    public void persistRemove(int pos) {
        if (orderNames != null && pos < orderNames.size()) {
            orderNames.remove(pos);
            if (orderNames.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append(";");
                for (String name : orderNames) {
                    buffer.append(name).append(";");
                }
                storage.saveSortOrder(buffer.toString());
            } else {//delete all
                // When no names are left, an empty string is saved instead of the lone ";" the
                // loop would produce.
                storage.saveSortOrder("");
            }
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StickerSettingHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_stickers_setting, null, false);
            holder = new StickerSettingHolder();
            holder.image = (ImageView) view.findViewById(R.id.stickers_image);
            holder.nameView = (TextView) view.findViewById(R.id.stickers_name);

            holder.sortButton = (FrameLayout) view.findViewById(R.id.sort);
            holder.deleteButton = (FrameLayout) view.findViewById(R.id.delete);

            view.setTag(holder);
        } else {
            holder = (StickerSettingHolder) view.getTag();
        }

        final StickerItem item = getGroup(position);
        if (item != null) {
            String name = item.getGroupName();
            // Capitalises the first letter of the name, which must have at least one character.
            holder.nameView.setText(name
                    .substring(0, 1)
                    .toUpperCase() + name.substring(1));

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context).setTitle("Tips").setMessage("Are you sure to delete this sticker?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The index is looked up again when Yes is pressed, since
                                    // moves or other deletes may have shifted it since the cell
                                    // was bound. If the item is gone, nothing happens.
                                    int index = groups.indexOf(item);
                                    if (index == -1) {
                                        return;
                                    }
                                    groups.remove(index);
                                    // The index in groups is also used for orderNames, so both
                                    // lists must share one order.
                                    persistRemove(index);
                                    storage.deleteStickerFolder(item.getGroupName());
                                    storage.reload();
                                    // Resets the item's position to 0, the value StickerLibAdapter
                                    // shows as Vip or Free.
                                    item.setPosition(0);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    }).show();

                }
            });

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
            builder.load(item
                    .getImage()).apply(requestOptions).into(holder.image);

        }
        return view;
    }

    class StickerSettingHolder {
        ImageView image;
        TextView nameView;
        FrameLayout sortButton;
        FrameLayout deleteButton;
    }
}
