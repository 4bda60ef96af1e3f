/*
 * Shows the available sticker groups as a two-column staggered grid, taking them from
 * StickerManager. When no groups exist yet, it downloads the sticker config, stores it in
 * preferences, refreshes the manager, and then builds the grid from the new groups. The "mode"
 * argument decides what a tap on a group does. Both modes open the download screen, but they pass
 * different targets, and only mode 1 asks the host activity for a result.
 */
package com.syneno.faceucamera.sticker;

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

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.activity.StickersLibActivity;
import com.syneno.faceucamera.adapter.StickerLibAdapter;
import com.syneno.faceucamera.widget.OnlineDownloadView;
import com.syneno.faceucamera.widget.StickerDownloader;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerManager;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class StickerListFragment extends Fragment implements View.OnClickListener {
    private Context context = null;
    private RecyclerView contentList;
    private StickerLibAdapter adapter = null;
    /**
     * Read from the "mode" argument: 1 opens the download screen for a result through the host
     * activity, 2 opens it as a plain activity, and any other value makes taps do nothing.
     */
    private int mode = 1;
    /**
     * Forwarded unchanged to the download screen as "init_page".
     */
    private int initIndex = 0;
    private View backView;
    private View settingView;
    private List<StickerItem> stickerGroups;
    private ProgressBar progressBar;
    private int displayWidth = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_stickers_lib, container, false);

        Bundle args = getArguments();
        // Arguments must be set before the view is created; a missing mode falls back to 1 and a
        // missing init_index to 0.
        mode = args.getInt("mode", 1);
        initIndex = args.getInt("init_index");

        context = getContext();
        displayWidth = DisplayUtils.getScreenWidth(context);
        bindViews(view);
        loadStickerGroups();

        return view;
    }

    void bindViews(View view) {
        backView = view.findViewById(R.id.back);
        backView.setOnClickListener(this);
        settingView = view.findViewById(R.id.setting);
        settingView.setOnClickListener(this);

        progressBar = (ProgressBar) view.findViewById(R.id.to_online_progress);
        // Hidden at first and shown only while an online fetch is running.
        progressBar.setVisibility(View.GONE);
        contentList = (RecyclerView) view.findViewById(R.id.content_list);
    }

    void loadStickerGroups() {
        StickerManager sg = StickerManager.getInstance(context);
        stickerGroups = sg.getStickers();
        // An empty list starts an online fetch. On success this method runs again, if groups now
        // exist, and builds the grid from the refreshed groups.
        if (stickerGroups.size() > 0) {
            contentList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            adapter = new StickerLibAdapter(context, stickerGroups);
            contentList.setAdapter(adapter);
            contentList.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dip2px(context, 5.0F)));
            adapter.setOnStickerClickListener(new StickerLibAdapter.OnBannerClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (mode == 1) {

                        Intent intent = new Intent(context, OnlineDownloadView.class);

                        intent.putExtra("group_order", position);

                        intent.putExtra("download_into", 2);
                        intent.putExtra("init_page", initIndex);
                        // Started through the host activity, so request code 272 comes back to the
                        // activity's onActivityResult and not to this fragment.
                        getActivity().startActivityForResult(intent, 272);


                    } else if (mode == 2) {
                        Intent intent = new Intent(context, OnlineDownloadView.class);

                        intent.putExtra("group_order", position);
                        intent.putExtra("download_into", 3);
                        intent.putExtra("init_page", initIndex);
                        // Started from the fragment with no result expected, and with download
                        // target 3 instead of the 2 used in mode 1.
                        startActivity(intent);
                    }


                }
            });

        } else {

            progressBar.setVisibility(View.VISIBLE);
            fetchOnlineConfig(new StickersLibActivity.StickerLoadListener() {
                @Override
                public void onLoaded() {
                    progressBar.setVisibility(View.GONE);
                    if (StickerManager.getInstance(context).getStickers().size() > 0)
                        loadStickerGroups();
                }

                @Override
                public void onFailed() {
                    // On failure the progress bar is hidden and no retry is made.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(context, "Please check your network", Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the grid on return, for example after the download screen has changed which
        // groups are installed.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onClick(View v) {
    }

    public class SpacingItemDecoration  extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        /**
         * The item at position 0 gets no offset. Later items get a wide gap on one side and a
         * narrow one on the other, chosen by whether the position is even or odd. For example, a
         * spacing of 10 px gives even positions left 5, right 20 and bottom 10, and odd positions
         * left 20, right 5 and bottom 10.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) >= 1) {
                if(parent.getChildLayoutPosition(view) % 2 ==0){ //右边的
                    outRect.left = spacing / 2;
                    outRect.right = spacing * 2;
                    outRect.bottom = spacing;

                }else{
                    outRect.left = spacing * 2;
                    outRect.right = spacing / 2;
                    outRect.bottom = spacing;
                }
            }
        }
    }

    /**
     * Stores the current time in milliseconds as a string in the "rec_apps_onsticker" preferences,
     * under "last_time_dy".
     */
    private static void updateLastTime(Context context) {
        long ds = new Date().getTime();
        PreferencesUtil.putString(context, "rec_apps_onsticker", "last_time_dy", String.valueOf(ds));
    }

    public void fetchOnlineConfig(final StickersLibActivity.StickerLoadListener listener) {
        // On success the steps run in a fixed order: record the time, save the raw response under
        // "stickerconfig", refresh the StickerManager, then notify the listener. The refresh must
        // come before onLoaded, because that callback checks getStickers to decide whether to
        // rebuild.
        StickerDownloader.create(context).download(new StickerDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String response) {
                updateLastTime(context);
                PreferencesUtil.putString(context, "config", "stickerconfig", response);
                StickerManager sg = StickerManager.getInstance(context);
                sg.refreshStickers();
                listener.onLoaded();

            }

            @Override
            public void onFailure(IOException error) {
                // A failure notifies only the listener; the saved config and the timestamp are
                // left as they were.
                listener.onFailed();
            }
        });
    }

}
