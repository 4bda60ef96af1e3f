package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;

/**
 * Grid of videos; a tap hands the video to the listener.
 */
public class GridFragment extends Fragment {

    public interface PhotoSelectListener {
        void photoItemSelected(VideoMediaItem item);
    }

    private static final int COLUMNS = 3;
    private Context context;
    private PhotoSelectListener listener;
    private List<VideoMediaItem> items;
    private boolean singleSelection = true;
    private GridView gridView;
    private VideoGridAdapter adapter;

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(List<VideoMediaItem> items, boolean refresh) {
        this.items = items;
        if (refresh && adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_single_image_grid_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.video_sel_gridView);
        gridView.setNumColumns(COLUMNS);
        int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
        adapter = new VideoGridAdapter(context != null ? context : getActivity());
        adapter.setItemSize(size, size);
        adapter.setGridView(gridView);
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.photoItemSelected(items.get(position));
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    adapter.resumeViews();
                } else {
                    adapter.pauseViews();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return view;
    }

    /**
     * Drops the thumbnails shown, before the grid is hidden or filled anew.
     */
    public void resetViews() {
        if (adapter != null) {
            adapter.pauseViews();
            adapter.resumeViews();
        }
    }

    public void dispose() {
        if (gridView != null) {
            gridView.setAdapter(null);
        }
        adapter = null;
        listener = null;
    }
}
