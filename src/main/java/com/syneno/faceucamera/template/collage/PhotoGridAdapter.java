/*
 * Backs a grid of media thumbnails and tracks the selected paths as an ordered list that may
 * repeat a path, so one photo can be picked several times. getView binds each PhotoGridItemView to
 * its item and shows how many times its path occurs in the selection. It also wires the cell's
 * remove button to drop one occurrence and notify the OnPhotoItemClickListener. Every view it
 * binds is kept in itemViews, so recycleItemViews can free their bitmaps and the shared thumbnail
 * cache.
 */
package com.syneno.faceucamera.template.collage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syneno.faceucamera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cyvirix.lib.service.ImageMediaItem;

public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Null until setItems runs; getCount then reports zero, while getItem and getView would fail.
     */
    List<ImageMediaItem> items;
    private AbsListView.LayoutParams itemLayoutParams;
    private LayoutInflater inflater;
    private GridView gridView = null;
    private int thumbWidth = 0;
    private int thumbHeight = 0;
    /**
     * Used as a set of every cell handed out, keyed and valued by the same instance; entries are
     * never removed, so old cells stay reachable here.
     */
    HashMap<PhotoGridItemView, PhotoGridItemView> itemViews = new HashMap();
    /**
     * Order and duplicates matter: a path added twice counts twice in getView.
     */
    private List<String> selectedPaths = new ArrayList();
    private OnPhotoItemClickListener itemClickListener;

    public PhotoGridAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutParams = new AbsListView.LayoutParams(-1, -1);
    }

    /**
     * Removes only the first occurrence, e.g. [a, b, a] becomes [b, a] after removing a; a path
     * that is not present leaves the list unchanged.
     */
    private void removeSelectedPath(String path) {
        for(int index = 0; index < this.selectedPaths.size(); ++index) {
            if (path.equals(this.selectedPaths.get(index))) {
                this.selectedPaths.remove(index);
                break;
            }
        }

        this.updateRemoverState();
    }

    /**
     * The nine-path cap is checked only here; setSelectedPaths accepts a list of any length.
     */
    public void addSelectedPath(String path) {
        // at most 9 selections
        if (this.selectedPaths.size() != 9) {
            this.selectedPaths.add(path);
            this.itemViews.keySet().iterator();
            this.updateRemoverState();
        }
    }

    /**
     * Replaces the selection with a copy of paths, so later changes to the caller's list do not
     * reach the adapter; cells and remove buttons are not refreshed here but on the next getView
     * calls.
     */
    public void setSelectedPaths(List<String> paths) {
        this.selectedPaths.clear();
        Iterator iterator = paths.iterator();

        while(iterator.hasNext()) {
            String path = (String)iterator.next();
            this.selectedPaths.add(path);
        }

    }

    public void setThumbSize(int width, int height) {
        this.thumbWidth = width;
        this.thumbHeight = height;
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * ThumbnailLoader's cache is one shared instance, so it is cleared just once, through
     * whichever view the iteration reaches first; with no registered views the cache is not
     * cleared at all.
     */
    public void recycleItemViews() {
        boolean cacheCleared = false;
        Iterator iterator = this.itemViews.keySet().iterator();

        while(iterator.hasNext()) {
            PhotoGridItemView itemView = (PhotoGridItemView)iterator.next();
            itemView.recycleBitmap();
            if (!cacheCleared) {
                cacheCleared = true;
                itemView.clearImageCache();
            }
        }

    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageMediaItem item = this.items.get(position);
        PhotoGridItemView itemView;
        if (convertView == null) {
            // A new cell is created only when the grid offers none to reuse; a reused convertView
            // keeps its old remove listener and tag until they are rebound below.
            convertView = new PhotoGridItemView(this.context);
        }
        itemView = (PhotoGridItemView)convertView;
        // Bound on every call, so a reused cell removes the photo it shows now.
        final PhotoGridItemView createdView = itemView;
        itemView.setOnPhotoGradviewItemListener(new PhotoGridItemView.OnRemoveListener() {
            public void onRemoveClicked() {
                // item and createdView are captured per bind, so the listener removes one
                // occurrence of this item's path and passes this same cell on.
                PhotoGridAdapter.this.removeSelectedPath(item.getPath());
                if (PhotoGridAdapter.this.itemClickListener != null) {
                    PhotoGridAdapter.this.itemClickListener.onPhotoClick(item, createdView);
                }

            }
        });

        // Registers the cell the first time it is seen so recycleItemViews can reach it later.
        if (this.itemViews.get(itemView) == null) {
            this.itemViews.put(itemView, itemView);
        }

        if (this.gridView != null) {
            // The tag ties the image view to the path it should show, letting PhotoGridItemView's
            // load callback find the right cell even after the cell has been reused.
            itemView.findViewById(R.id.imgView).setTag("GridViewImageView" + item.getPath());
            itemView.setGridView(this.gridView);
        }

        itemView.loadMediaItem(item, this.thumbWidth, this.thumbHeight);
        if (this.selectedPaths.contains(item.getPath())) {
            // The badge shows the number of occurrences, e.g. a selection of [a, b, a] gives the
            // cell for a a count of 2.
            int count = Collections.frequency(this.selectedPaths, item.getPath());
            itemView.setSelectBgVisible(count);
            if (this.selectedPaths.size() == 1) {
                itemView.setIsCanRemover(true);
            }
        } else {
            // Resets a reused cell that last showed a selected photo.
            itemView.setSelectBgVisible(0);
        }

        ImageView imageView = (ImageView)itemView.findViewById(R.id.imgView);
        // the first cell shows the camera entry
        if (position == 0 && imageView != null && item.isCameraItem()) {
            imageView.setImageResource(R.drawable.img_camera);
        }

        return convertView;
    }

    /**
     * Re-enables the remove button on every registered cell after the selection changes.
     */
    private void updateRemoverState() {
        Iterator iterator = this.itemViews.keySet().iterator();
        if (this.selectedPaths.size() == 1) {
            while(iterator.hasNext()) {
                PhotoGridItemView itemView = (PhotoGridItemView)iterator.next();
                itemView.setIsCanRemover(true);
            }
        } else {
            while(iterator.hasNext()) {
                PhotoGridItemView itemView = (PhotoGridItemView)iterator.next();
                itemView.setIsCanRemover(true);
            }
        }

    }

    public void setItemClickListener(OnPhotoItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Fired after a cell's remove button drops one occurrence of its path.
     */
    public interface OnPhotoItemClickListener {
        void onPhotoClick(ImageMediaItem item, PhotoGridItemView itemView);
    }
}
