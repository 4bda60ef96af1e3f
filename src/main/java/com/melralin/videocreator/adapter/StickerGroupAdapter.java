/*
 * Shows the sticker groups as a row of icon cells and highlights the selected one. Where an icon
 * comes from depends on the group. Groups with children load theirs from assets or from a file,
 * according to their source. Online groups with no children use a cached icons/<groupName> file
 * and download it first if it is missing. Clicking a cell notifies the listener, then moves the
 * selection and rebinds every cell. The shared bitmaps list is updated through keepBitmap so that
 * it holds the bitmap each holder currently shows.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerItem;
import com.syneno.faceucamera.widget.StoragePaths;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.onlineImage.OnlineImageDownloader;
import org.cyvirix.lib.util.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGroupAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<StickerItem> groups;

    private OnGroupSelectListener listener = null;

    /**
     * Index of the highlighted group, set by clicks or setSelected; it starts at the first group.
     */
    private int selected = 0;

    /**
     * Holds the bitmaps the holders currently show; keepBitmap replaces a holder's old entry with
     * its new one.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    public interface OnGroupSelectListener {
        void onGroupSelected(int newIndex);
    }

    public void setListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    public StickerGroupAdapter(Context context, List<StickerItem> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupHolder) holder, position);
    }

    public GroupHolder createHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_bg_group_item, viewGroup, false);
        return new GroupHolder(view);
    }

    public void bindHolder(GroupHolder holder, int i) {
        holder.bind(groups, i);
    }

    /**
     * Rebinding every row is what moves the highlight: the old cell turns transparent and the new
     * one gets the highlight colour.
     */
    public void setSelected(int index) {
        selected = index;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    public void recycleBitmaps() {
        if (bitmaps != null && bitmaps.size() > 0) {
            for (int i = 0; i < bitmaps.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                }
            }
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        int cellSize;
        FrameLayout rootContainer;
        Bitmap shownBitmap;

        /**
         * Removes the holder's previous bitmap before recording the new one, so each holder
         * contributes at most one entry. On the first call shownBitmap is null, and since only
         * non-null bitmaps are added, that removal changes nothing.
         */
        private void keepBitmap(Bitmap bitmap) {
            bitmaps.remove(shownBitmap);
            shownBitmap = bitmap;
            bitmaps.add(bitmap);
        }

        public GroupHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_main);
            rootContainer = (FrameLayout) view.findViewById(R.id.ly_root_container);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener runs before selected is updated, so a listener that calls
                        // getSelected still sees the previous index.
                        listener.onGroupSelected(getLayoutPosition());
                    }
                    selected = getLayoutPosition();
                    notifyDataSetChanged();
                }
            });
            // cellSize holds the full screen width. Cells are a sixth of it wide and 50 dp tall,
            // with margins of w / 24 at the sides and w / 72 above and below. On a 1080 px screen
            // that gives 180 px cells with 45 px and 15 px margins.
            cellSize = DisplayUtils.getScreenWidth(context);

            view.getLayoutParams().width = cellSize / 6;
            view.getLayoutParams().height = DisplayUtils.dip2px(context, 50.0F);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            layoutParams.setMargins(cellSize / 24, cellSize / 72, cellSize / 24, cellSize / 72);
        }

        public void bind(List<StickerItem> allBlurBGs, int position) {
            if (position < groups.size()) {
                StickerItem item = allBlurBGs.get(position);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
                // Margins are reapplied on every bind, so each recycled view gets the standard
                // layout again.
                layoutParams.setMargins(cellSize / 24, cellSize / 72, cellSize / 24, cellSize / 72);
                // A group with at least one child loads its icon according to its source: ASSERT
                // from assets, SDCARD from a file path, and ONLINE from assets only when its
                // thumbs value is null, empty or the text "null".
                if (item != null && item.getChildren() != null && item.getChildren().size() > 0) {
                    if (item.getSource() == StickerItem.StickerSource.ASSERT) {
                        Bitmap bitmap = null;
                        if (item.getIconFileName() != null) {
                            bitmap = BitmapLoader.loadAssetBitmap(context, item.getIconFileName());
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            keepBitmap(bitmap);
                        }
                        // Setting the result even when it is null clears a recycled view's old
                        // icon if loading failed.
                        thumbnail.setImageBitmap(bitmap);
                    } else if (item.getSource() == StickerItem.StickerSource.SDCARD) {
                        Bitmap bitmap = null;
                        if (item.getIconFileName() != null) {
                            bitmap = BitmapLoader.loadFromFile(context, item.getIconFileName());
                        }
                        if (bitmap != null && !bitmap.isRecycled()) {
                            keepBitmap(bitmap);
                        }
                        thumbnail.setImageBitmap(bitmap);
                    } else if (item.getSource() == StickerItem.StickerSource.ONLINE) {
                        // An online group with real thumbs takes this empty branch, so the
                        // thumbnail is left untouched.
                        if (item.getThumbs() != null && item.getThumbs().isEmpty() == false && item.getThumbs().equals("null") == false) {

                        } else {
                            Bitmap bitmap = null;
                            if (item.getIconFileName() != null) {
                                bitmap = BitmapLoader.loadAssetBitmap(context, item.getIconFileName());
                            }
                            if (bitmap != null && !bitmap.isRecycled()) {
                                keepBitmap(bitmap);
                            }
                            thumbnail.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    // An online group with no children keeps its icon as icons/<groupName> under
                    // the sticker directory and downloads it there if it is absent.
                    if (item != null && item.getSource() == StickerItem.StickerSource.ONLINE) {
                        File fileDir = new File(StoragePaths.getStickerDirectory(context) + "/icons");
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        File f = new File(fileDir.getAbsolutePath() + "/" + item.getGroupName());
                        if (f.exists()) {
                            Bitmap bitmap = BitmapLoader.loadFromFile(context, f.getAbsolutePath());
                            if (bitmap != null) {
                                keepBitmap(bitmap);
                                thumbnail.setImageBitmap(bitmap);
                            }
                        } else {
                            OnlineImageDownloader.getInstance().download(context, item.getIconFileName(), f.getAbsolutePath(), new OnlineImageDownloader.OnDownloadListener() {
                                @Override
                                public void onDownloaded(String s) {
                                    Bitmap bitmap = BitmapLoader.loadFromFile(context, s);
                                    // Comparing the holder's current adapter position with the
                                    // bound position drops the result if the holder was rebound to
                                    // another group during the download.
                                    if (bitmap != null && getAdapterPosition() == position) {
                                        keepBitmap(bitmap);
                                        thumbnail.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onFailed(Exception e) {
                                }
                            });
                        }
                    }
                }
                // Only the cell at the selected index gets the highlight colour; all others are
                // transparent.
                if (selected == position) {
                    rootContainer.setBackgroundColor(Color.parseColor("#DDDDDD"));
                } else {
                    rootContainer.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }
}
