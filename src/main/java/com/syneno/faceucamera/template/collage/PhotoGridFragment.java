/*
 * Hosts the photo grid: it inflates a layout, attaches a PhotoGridAdapter and sizes the thumbnails
 * from the screen dimensions and the width passed to newInstance. Grid taps go to the
 * FragmentItemClickListener's onViewItemClick, and remove taps in a cell reach its
 * onPhotoItemClick through PhotoItemClickRelay. setupGrid may run before or after onCreateView.
 * Before it, setupGrid builds the adapter but cannot attach it until onCreateView finds the grid;
 * after it, setupGrid replaces the adapter on the live grid. setSelectedPaths and handleItemClick
 * need an adapter, so one of these two must have run first.
 */
package com.syneno.faceucamera.template.collage;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syneno.faceucamera.R;

import java.util.List;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.service.ImageMediaItem;

public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private FragmentItemClickListener itemClickListener;
    private List<ImageMediaItem> mList;
    private PhotoGridAdapter mGridAdapter;
    private Context context;
    private GridView gridView;
    private boolean singleSelect = false;
    /**
     * Read from the arguments in onCreate; values below 90 are raised to 90 when the thumbnails
     * are sized.
     */
    private int thumbPicWidth = 0;

    public PhotoGridFragment() {
    }

    /**
     * The width travels in the arguments Bundle so it is still there when the framework recreates
     * the fragment.
     */
    public static PhotoGridFragment newInstance(int thumbPicWidth) {
        PhotoGridFragment fragment = new PhotoGridFragment();
        Bundle arguments = new Bundle();
        int width = thumbPicWidth;
        arguments.putInt("thumbPicWidth", width);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void addSelectedPath(String path) {
        this.mGridAdapter.addSelectedPath(path);
    }

    public void setSelectedPaths(List<String> paths) {
        this.mGridAdapter.setSelectedPaths(paths);
    }

    public void setItemClickListener(FragmentItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Old cells are recycled first so their bitmaps are freed before the new adapter takes over;
     * the refresh flag is not read.
     */
    public void setupGrid(List<ImageMediaItem> items, boolean refresh) {
        this.recycleItemViews();
        this.mList = items;
        this.mGridAdapter = new PhotoGridAdapter(this.context);
        this.mGridAdapter.setGridView(this.gridView);
        this.mGridAdapter.registerDataSetObserver(new PhotoGridFragment.AdapterDataObserver());
        this.mGridAdapter.setItems(items);
        if (this.gridView != null) {
            this.gridView.setAdapter(this.mGridAdapter);
            int thumbWidth;
            int thumbHeight;
            if (this.singleSelect) {
                // E.g. a 1080 by 1920 screen gives a width of (1080 - 30) / 3 = 350 and a height
                // of (1920 / 350 + 2) * 3 + 3 = (5 + 2) * 3 + 3 = 24, using integer division.
                thumbWidth = (DisplayUtils.getScreenWidth(this.context) - 30) / 3;
                thumbHeight = (DisplayUtils.getScreenHeight(this.context) / thumbWidth + 2) * 3 + 3;
                this.mGridAdapter.setThumbSize(thumbWidth, thumbHeight);
            } else {
                thumbWidth = this.thumbPicWidth;
                if (thumbWidth < 90) {
                    thumbWidth = 90;
                }

                // E.g. a 1080 by 1920 screen gives (1080 / 80 + 1) * (1920 / 80 + 1) = 14 * 25 =
                // 350, again with integer division; the width here is thumbPicWidth, with a floor
                // of 90.
                thumbHeight = (DisplayUtils.getScreenWidth(this.context) / 80 + 1) * (DisplayUtils.getScreenHeight(this.context) / 80 + 1);
            }

            this.mGridAdapter.setThumbSize(thumbWidth, thumbHeight);
        }

        this.mGridAdapter.setItemClickListener(new PhotoGridFragment.PhotoItemClickRelay());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);

        // getArguments is null when the fragment was built without newInstance; the exception is
        // caught, thumbPicWidth stays 0, and the sizing code raises it to 90.
        try {
            this.thumbPicWidth = this.getArguments().getInt("thumbPicWidth");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onDestroy() {
        // Frees the cell bitmaps and the shared thumbnail cache before the fragment goes away.
        this.recycleItemViews();
        super.onDestroy();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A context set through setContext takes precedence; otherwise the hosting activity is
        // used for sizing and for the adapter.
        if (this.context == null) {
            this.context = this.getActivity();
        }

        View view;
        if (this.singleSelect) {
            view = inflater.inflate(R.layout.single_image_grid_fragment, container, false);
        } else {
            view = inflater.inflate(R.layout.mult_image_grid_fragment, container, false);
        }

        this.gridView = (GridView)view.findViewById(R.id.gridView);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (PhotoGridFragment.this.itemClickListener != null) {
                    // Looks the item up through the adapter's current list, so it matches whatever
                    // setupGrid last supplied.
                    ImageMediaItem item = (ImageMediaItem)PhotoGridFragment.this.mGridAdapter.getItem(position);
                    PhotoGridFragment.this.itemClickListener.onViewItemClick(item, itemView);
                }

            }
        });
        // Keeps an adapter that setupGrid built earlier, together with its items; an empty adapter
        // is made here only when there is none.
        if (this.mGridAdapter == null) {
            this.mGridAdapter = new PhotoGridAdapter(this.getActivity());
            this.mGridAdapter.registerDataSetObserver(new PhotoGridFragment.AdapterDataObserver());
        }

        this.mGridAdapter.setGridView(this.gridView);
        int thumbWidth;
        int thumbHeight;
        if (this.singleSelect) {
            thumbWidth = (DisplayUtils.getScreenWidth(this.context) - 30) / 3;
            thumbHeight = (DisplayUtils.getScreenHeight(this.context) / thumbWidth + 2) * 3 + 3;
        } else {
            thumbWidth = this.thumbPicWidth < 90 ? 90 : this.thumbPicWidth;
            thumbHeight = (DisplayUtils.getScreenWidth(this.context) / 80 + 1) * (DisplayUtils.getScreenHeight(this.context) / 80 + 1);
        }

        this.mGridAdapter.setThumbSize(thumbWidth, thumbHeight);
        this.mGridAdapter.setItemClickListener(new PhotoGridFragment.PhotoItemClickRelay());
        this.gridView.setAdapter(this.mGridAdapter);
        return view;
    }

    public void recycleItemViews() {
        if (this.mGridAdapter != null) {
            this.mGridAdapter.recycleItemViews();
        }

    }

    /**
     * The grid's clicks go to the anonymous listener set in onCreateView, so the grid does not
     * call this method.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * view must be a PhotoGridItemView, or the cast below fails; the path list and the cell's
     * badge are each capped at nine by their own checks.
     */
    public void handleItemClick(ImageMediaItem item, View view) {
        this.addSelectedPath(item.getPath());
        PhotoGridItemView itemView = (PhotoGridItemView)view;
        itemView.incrementSelectCount();
    }

    public interface FragmentItemClickListener {
        void onViewItemClick(ImageMediaItem item, View view);

        void onPhotoItemClick(ImageMediaItem item, PhotoGridItemView itemView);
    }

    class PhotoItemClickRelay implements PhotoGridAdapter.OnPhotoItemClickListener {
        PhotoItemClickRelay() {
        }

        @Override
        public void onPhotoClick(ImageMediaItem item, PhotoGridItemView v) {
            if (itemClickListener != null) {
                itemClickListener.onPhotoItemClick(item, v);
            }

        }
    }

    /**
     * Registered with each adapter, but both callbacks are empty, so data changes trigger nothing
     * here.
     */
    class AdapterDataObserver extends DataSetObserver {
        AdapterDataObserver() {
        }

        @Override
        public void onChanged() {
        }

        @Override
        public void onInvalidated() {
        }
    }
}
