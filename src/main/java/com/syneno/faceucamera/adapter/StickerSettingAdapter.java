/*
 * Lists installed stickers for a settings screen where rows can be reordered or deleted. A swap
 * changes three lists at matching indices: the adapter's items, the StickerManager's groups and a
 * list of order keys. The order keys are then written back to the manager as a string wrapped in
 * semicolons. Deleting asks for confirmation, then removes the item and its order entry, deletes
 * the item's folder through the manager and reloads the manager. Rows reuse their views through a
 * holder kept in the view's tag.
 */
package com.syneno.faceucamera.adapter;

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
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerManager;

import java.util.List;

public class StickerSettingAdapter extends BaseAdapter {
    private Context context = null;
    private List<StickerItem> items = null;
    /**
     * Order keys matching items by index; they are saved again after every swap or removal.
     */
    private List<String> order = null;
    private StickerManager stickerManager;
    public StickerSettingAdapter(Context context,List<StickerItem> items,List<String> order){
        this.context = context;
        this.items = items;
        this.order = order;
        stickerManager = StickerManager.getInstance(this.context);

    }
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public StickerItem getStickerAt(int index) {
        // Any index at or past the count gives null, which swapItems then treats as no match.
        return index < getCount() ? items.get(index) : null;
    }

    @Override
    public Object getItem(int position) {
        return getStickerAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public boolean swapItems(int from, int to) {
        boolean swapped = false;
        StickerItem item1 = getStickerAt(from);
        StickerItem item2 = getStickerAt(to);
        // Positions are resolved back through indexOf; a null from an out-of-range position gives
        // -1 and cancels the swap.
        final int index1 = items.indexOf(item1);
        final int index2 = items.indexOf(item2);
        if (index1 != -1 && index2 != -1) {
            java.util.Collections.swap(items, index1, index2);
            // Assumes the manager's groups line up with items index for index, since the same two
            // indices are swapped in both lists.
            java.util.Collections.swap(stickerManager.getGroups(), index1, index2);
            stickerManager.computeCounts();
            saveSwappedOrder(index1,index2);
            swapped = true;
        }
        if (swapped) {
            notifyDataSetChanged();
        }
        return swapped;
    }
    public void saveSwappedOrder(int index1,int index2){
        // If either index falls outside the order list, the saved order stays as it was even
        // though items were already swapped.
        if(order != null && index1 < order.size() && index2 < order.size()){
            java.util.Collections.swap(order, index1, index2);
            // Writes a leading separator and one more after each key; e.g. ["a", "b"] becomes
            // ";a;b;".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(";");
            for(String string:order){
                stringBuffer.append(string).append(";");
            }
            stickerManager.saveSortOrder(stringBuffer.toString());
        }
    }
    public void removeOrderEntry(int index){
        if(order != null && index < order.size()){
            // Removing an entry shifts the later keys down one place, which matches the removal
            // from items at the same index.
            order.remove(index);

            if(order.size() > 0){
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(";");
                for(String string:order){
                    stringBuffer.append(string).append(";");
                }
                stickerManager.saveSortOrder(stringBuffer.toString());
            }else{
                // An empty order is saved as an empty string rather than a lone ";".
                stickerManager.saveSortOrder("");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StickerSettingHolder holder;
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_stickers_setting,null,false);
            holder = new StickerSettingHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.stickers_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.stickers_name);
            holder.sortButton = (FrameLayout) convertView.findViewById(R.id.sort);
            holder.deleteButton = (FrameLayout) convertView.findViewById(R.id.delete);
            // The holder is kept on the row view's tag, so a recycled convertView skips the
            // findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (StickerSettingHolder) convertView.getTag();
        }
        final StickerItem item = getStickerAt(position);
        if (item != null) {
            String folder = item.getFolder();
            // Same capitalisation as in the library grid, so the folder name must be non-empty
            // here too.
            holder.nameView.setText(folder.substring(0, 1).toUpperCase() + folder.substring(1));
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("Tips")
                            .setMessage("Are you sure to delete this sticker?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Looks the item up again when the dialog is confirmed,
                                    // because its position may have moved while the dialog was
                                    // open; if the item is already gone, nothing happens.
                                    int index = items.indexOf(item);
                                    if (index == -1) {
                                        return;
                                    }
                                    items.remove(index);
                                    // Uses the same index as the removal from items, which keeps
                                    // order aligned with items.
                                    removeOrderEntry(index);
                                    stickerManager.deleteFolder(item.getFolder());
                                    stickerManager.reload();
                                    // The item's sort order is reset to 0 only after its folder is
                                    // deleted and the manager is reloaded.
                                    item.setSortOrder(0);
                                    notifyDataSetChanged();
                                }
                            }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    }).show();
                }
            });
            RequestBuilder<Bitmap>  builder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            builder.load(item.getLocalPath()).apply(options).into(holder.image);
        }
        return convertView;
    }
    class StickerSettingHolder{
        ImageView image;
        TextView nameView;
        FrameLayout sortButton;
        FrameLayout deleteButton;
    }
}
