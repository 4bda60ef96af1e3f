/*
 * Shows a row of background-group icons in a RecyclerView and highlights one selected position on
 * each bind. Each holder picks its icon source from the item's source type and whether it has
 * children. Asset and file bitmaps load synchronously, while childless online items use an icon
 * cached on storage or download it first. Bitmaps a holder shows are recorded through keepBitmap
 * in one list shared by all holders. A tap notifies the listener, moves the selection and redraws
 * the whole list.
 */
package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerItem.SourceType;
import com.syneno.faceucamera.widget.StoragePaths;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageDownloader;
import org.cyvirix.lib.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BgGroupAdapter extends RecyclerView.Adapter<BgGroupAdapter.BgGroupViewHolder> {
    private Context context = null;
    private OnItemClickListener listener;
    /**
     * Index of the highlighted row; starts at 0, so the first group is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private List<StickerItem> items;
    /**
     * Shared by all holders; through keepBitmap each holder replaces its previous entry instead of
     * adding another.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public BgGroupAdapter(Context context,List<StickerItem> stickerItems){
        this.context = context;
        this.items = stickerItems;
    }
    @Override
    public void onBindViewHolder(BgGroupViewHolder holder, int position) {
        holder.bind(items, position);
    }
    @Override
    public BgGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.view_bg_group_item, parent, false);
        BgGroupViewHolder stickerViewHolder = new BgGroupViewHolder(itemView);
        return stickerViewHolder;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    public void setSelectedPosition(int positon) {
        selectedPosition = positon;
        // Rebinds every row because both the old and the new highlighted rows need their
        // background reset.
        notifyDataSetChanged();
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
    class BgGroupViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        FrameLayout container;
        int size;
        /**
         * The bitmap last passed to keepBitmap by this holder, so it can be taken out of the
         * shared list when replaced.
         */
        Bitmap shownBitmap;
        private void keepBitmap(Bitmap bitmap) {
            // Removing before adding means a recycled holder keeps a single entry in the list.
            // Keeping the same bitmap twice removes it and re-adds it, which still leaves one
            // entry.
            bitmaps.remove(shownBitmap);
            shownBitmap = bitmap;
            bitmaps.add(bitmap);
        }
        public BgGroupViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(R.id.img_main);
            this.container = (FrameLayout) itemView.findViewById(R.id.ly_root_container);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The listener runs before selectedPosition changes, so
                        // getSelectedPosition inside the callback still returns the old row.
                        listener.onItemClick(getLayoutPosition());
                    }
                    selectedPosition = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
            size = DisplayUtils.getScreenWidth(context);
            // Six cells fit across the screen; on a 1080 px screen each cell is 180 px wide.
            itemView.getLayoutParams().width = this.size / 6;
            itemView.getLayoutParams().height = DisplayUtils.dip2px(context,50);
            FrameLayout.LayoutParams layout = ((FrameLayout.LayoutParams)imageView.getLayoutParams());
            // Margins scale with the screen width. On 1080 px they are 45 px left and right and 15
            // px top and bottom, which leaves a 90 px wide image in a 180 px cell.
            layout.setMargins(size / 24 , size / 72 , size / 24, size / 72);
        }
        public void bind(List<StickerItem> items, int position) {
            // Guards against a position past the adapter's list; the items argument is that same
            // list, passed in from onBindViewHolder.
            if (position < BgGroupAdapter.this.items.size()) {
                Bitmap bitmap = null;
                StickerItem item = items.get(position);
                FrameLayout.LayoutParams layout = ((FrameLayout.LayoutParams)imageView.getLayoutParams());
                layout.setMargins(size / 24 , size / 72 , size / 24, size / 72);
                // Groups with children load their icon from getIconFileName() according to the source
                // type. An ONLINE group with a real image URL leaves the ImageView untouched here.
                if (item != null && item.getChildren()!= null && item.getChildren().size() > 0) {
                    if (item.getSourceType() == SourceType.ASSERT) {
                        if (item.getIconFileName() != null)
                            bitmap = BitmapLoader.loadAssetBitmap(context, item.getIconFileName());
                        if (bitmap != null && !bitmap.isRecycled())
                            keepBitmap(bitmap);
                        // If loading yields null the image is cleared, but keepBitmap is skipped,
                        // so the shared list still holds the holder's earlier bitmap.
                        imageView.setImageBitmap(bitmap);
                    } else if (item.getSourceType() == SourceType.SDCARD) {
                        if (item.getIconFileName() != null)
                            bitmap = BitmapLoader.loadFromFile(context,item.getIconFileName());
                        if (bitmap != null && !bitmap.isRecycled())
                            keepBitmap(bitmap);
                        imageView.setImageBitmap(bitmap);
                    } else if (item.getSourceType() == SourceType.ONLINE) {
                        // For an online group with children, a null, empty or literal "null" image
                        // URL makes the icon load from assets instead.
                        if (item.getImageUrl() == null || item.getImageUrl().isEmpty() || item.getImageUrl().equals("null")) {
                            if (item.getIconFileName() != null)
                                bitmap = BitmapLoader.loadAssetBitmap(context, item.getIconFileName());
                            if (bitmap != null && !bitmap.isRecycled())
                                keepBitmap(bitmap);
                           imageView.setImageBitmap(bitmap);

                        }
                    }
                }else if(item != null && item.getSourceType() == SourceType.ONLINE){
                    // Childless online items cache their icon in an icons folder under the sticker
                    // directory, in a file named after the item's folder. The folder is created on
                    // first use.
                    File fileDir = new File(StoragePaths.getStickerDirectory(context) + "/icons");
                    if(!fileDir.exists()){
                        fileDir.mkdirs();
                    }

                    File icoFile = new File(fileDir.getAbsolutePath() + "/"+ item.getFolder());
                    if(icoFile.exists())
                    {
                        Bitmap icoBitmap = BitmapLoader.loadFromFile(context,icoFile.getAbsolutePath());
                        if(icoBitmap != null){
                            keepBitmap(icoBitmap);
                            imageView.setImageBitmap(icoBitmap);
                        }
                    }else{
                        // getIconFileName is the download source and icoFile is the target, so a
                        // later bind finds the file and skips the download.
                        OnlineImageDownloader.getInstance().download(context, item.getIconFileName(), icoFile.getAbsolutePath(), new OnlineImageDownloader.OnDownloadListener(){

                            @Override
                            public void onDownloaded(String path) {
                                // By the time the download finishes, the holder may have been
                                // recycled for another row; comparing positions keeps the icon out
                                // of the wrong row.
                                if (getAdapterPosition() != position)
                                    return;
                                Bitmap icoBitmap = BitmapLoader.loadFromFile(context,path);
                                if(icoBitmap != null){
                                    keepBitmap(icoBitmap);
                                    imageView.setImageBitmap(icoBitmap);
                                }
                            }

                            @Override
                            public void onFailed(Exception e) {

                            }
                        });
                    }
                }

                // Set on every bind because a recycled holder still carries the previous row's
                // background.
                if (BgGroupAdapter.this.selectedPosition == position) {
                    container.setBackgroundColor(Color.parseColor("#dddddd"));
                } else {
                    container.setBackgroundColor(Color.TRANSPARENT);
                }
            }

        }
    }
    public void releaseBitmaps(){
        if(bitmaps != null && bitmaps.size() > 0){
            for(int i=0;i<bitmaps.size();i++){
                Bitmap bmp = bitmaps.get(i);
                if(bmp != null && !bmp.isRecycled()){
                    // bitmaps are not recycled here
                }
            }
        }
    }
}
