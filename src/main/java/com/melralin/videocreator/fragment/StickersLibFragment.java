/*
 * Shows the sticker groups from StickerManager in a two-column staggered grid and opens
 * OnlineDownloadView for a tapped group. The fragment arguments supply the mode and init_index. In
 * mode 1 the download screen is started through the host activity for a result, and in mode 2 it
 * is started without one. When no groups are stored locally, loadStickers fetches the group config
 * through StickerDownloader, saves it, reloads StickerManager and then runs again.
 */
package com.melralin.videocreator.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.adapter.StickerLibAdapter;
import com.melralin.videocreator.activity.LibStickersActivity;
import com.melralin.videocreator.widget.OnlineDownloadView;
import com.melralin.videocreator.widget.StickerDownloader;
import com.melralin.videocreator.widget.StickerItem;
import com.melralin.videocreator.widget.StickerManager;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class StickersLibFragment extends Fragment implements View.OnClickListener {
    private View backButton;
    private View settingButton;

    private ProgressBar onlineProgress;
    private Context context = null;
    private RecyclerView contentList;
    private StickerLibAdapter adapter = null;
    private List<StickerItem> stickerGroups;

    /**
     * Set to 1 or 2 from the mode argument; any other value makes item taps do nothing.
     */
    private int mode = 1;
    private int initIndex = 0;

    private int screenWidth = 0;
    /**
     * Adds spacing around grid items according to their layout position.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration{

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {


            // Position 0 keeps zero offsets.
            if(parent.getChildLayoutPosition(view) < 1) return;
            // Even positions get a narrow left and a wide right offset, and odd positions the
            // reverse. With a spacing of 10px, an even item gets left 5, right 20 and bottom 10,
            // and an odd item gets left 20, right 5 and bottom 10.
            if(parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = spacing / 2;
                outRect.right = spacing * 2;
                outRect.bottom = spacing;
            }
            else {
                outRect.left = spacing * 2;
                outRect.right = spacing / 2;
                outRect.bottom = spacing;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_stickers_lib, container, false);
        Bundle args = getArguments();
        // The arguments bundle must be present here; mode defaults to 1, and init_index to 0 when
        // it is missing.
        mode = args.getInt("mode", 1);
        initIndex = args.getInt("init_index");
        context = getContext();
        screenWidth = DisplayUtils.getScreenWidth(context);
        bindViews(view);
        loadStickers();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds all rows each time the fragment resumes; until loadStickers has built the
        // adapter, this does nothing.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void bindViews(View view) {
        backButton = view.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        settingButton = view.findViewById(R.id.setting);
        settingButton.setOnClickListener(this);
        onlineProgress = (ProgressBar) view.findViewById(R.id.to_online_progress);
        onlineProgress.setVisibility(View.GONE);
        contentList = (RecyclerView) view.findViewById(R.id.content_list);
    }

    void loadStickers() {

        stickerGroups = StickerManager.getInstance(context).getSortedStickers();
        // With no local groups, the config is fetched and this method runs again, if groups now
        // exist. On error the progress bar is hidden and no retry is made.
        if (stickerGroups.size() <= 0) {
            onlineProgress.setVisibility(View.VISIBLE);
            loadStickerConfig(new LibStickersActivity.StickerLoadCallback() {
                @Override
                public void onLoaded() {
                    onlineProgress.setVisibility(View.GONE);
                    if (StickerManager.getInstance(context).getSortedStickers().size() > 0) {
                        loadStickers();
                    }
                }

                @Override
                public void onError() {
                    onlineProgress.setVisibility(View.GONE);
                    Toast.makeText(context, "Please check your network", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // The grid layout, adapter and spacing are set up only once groups exist.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            contentList.setLayoutManager(layoutManager);
            adapter = new StickerLibAdapter(context, stickerGroups);
            contentList.setAdapter(adapter);
            contentList.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dip2px(context, 5)));
            adapter.setOnItemClickListener(new StickerLibAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mode == 1) {
                        Intent intent = new Intent(context, OnlineDownloadView.class);
                        // group_order is the tapped adapter position, and download_into is 2 for
                        // mode 1 and 3 for mode 2.
                        intent.putExtra("group_order", position);
                        intent.putExtra("download_into", 2);
                        intent.putExtra("init_page", initIndex);
                        // The host activity's startActivityForResult is used with request code
                        // 272, so the result goes to the activity rather than to this fragment.
                        getActivity().startActivityForResult(intent, 272);
                    } else if (mode == 2) {
                        Intent intent = new Intent(context, OnlineDownloadView.class);
                        intent.putExtra("group_order", position);
                        intent.putExtra("download_into", 3);
                        intent.putExtra("init_page", initIndex);
                        startActivity(intent);

                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Stores the current time as a string of milliseconds since the epoch.
     */
    private static void recordLastUpdate(final Context context) {
        PreferencesUtil.putString(context, "rec_apps_onsticker", "last_time_dy",
                String.valueOf(new Date().getTime()));
    }

    /**
     * On success, the time and the returned version are saved and StickerManager reloads before
     * onLoaded runs, so the callback sees the new groups. On an IOException, only onError is
     * called and nothing is saved.
     */
    public void loadStickerConfig(final LibStickersActivity.StickerLoadCallback callback) {
        StickerDownloader.newInstance(context).loadGroupStickers(new StickerDownloader.StickerListCallback() {
            @Override
            public void onSuccess(String last_version) {
                recordLastUpdate(context);
                PreferencesUtil.putString(context, "config", "stickerconfig", last_version);
                StickerManager.getInstance(context).reloadSorted();
                callback.onLoaded();
            }

            @Override
            public void onFailure(IOException e) {
                callback.onError();
            }
        });
    }


}
