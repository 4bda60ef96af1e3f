/*
 * Builds the sticker picker bar: a horizontal tab strip of sticker groups above a single ViewPager
 * whose pages cover all groups back to back, plus a page indicator and back and more buttons.
 * Sticker data and per-group page counts come from the shared StickerManager. Paging through the
 * pager updates the highlighted tab, and tapping a tab jumps the pager to that group's first page.
 * Item clicks on the visible page, and the two buttons, are forwarded to one
 * OnStickerItemClickListener. selectSticker rebuilds the pages after the data changes and jumps to
 * a named group.
 */
package com.melralin.videocreator.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melralin.videocreator.R;
import com.melralin.videocreator.adapter.RecyclerPagerAdapter;
import com.melralin.videocreator.adapter.StickerGroupAdapter;
import com.melralin.videocreator.adapter.StickerItemAdapter;
import com.syneno.faceucamera.widget.CircleIndicator;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.List;

public class StickerBarView extends LinearLayout implements View.OnClickListener {

    // UI 组件
    private Context context;
    private RecyclerView tabList;
    private ViewPager pager;
    private View backButton;
    private CircleIndicator indicator;
    private FrameLayout moreButton;
    private FrameLayout pagerContainer;

    // 适配器和管理者
    private RecyclerPagerAdapter pagerAdapter;
    private StickerGroupAdapter tabAdapter;
    private StickerManager manager;

    // 数据
    private List<StickerItem> stickerItems;
    /**
     * Pages per sticker group, in tab order; the pager's page index is global, so a group's pages
     * start after the sum of all earlier counts.
     */
    private int[] pageCounts;
    private OnStickerItemClickListener listener;

    /**
     * The manager must be set before setupPages reads data from it, and initViews must run first
     * because setupPages uses the views it looks up.
     */
    public StickerBarView(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.manager = StickerManager.getInstance(context);
        initViews();
        setupPages();
    }

    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_sticker_bar_video, this, true);

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.viewpager_1);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        tabList = (RecyclerView) findViewById(R.id.recyclerview_1);
        moreButton = (FrameLayout) findViewById(R.id.more_stickers);
        pagerContainer = (FrameLayout) findViewById(R.id.fl_vp);

        pager.setBackgroundColor(Color.parseColor("#ffffff"));
        moreButton.setOnClickListener(this);
    }

    public void setupPages() {
        // 获取贴纸数据
        stickerItems = manager.getStickerList();
        pageCounts = manager.getPageCounts();

        // 设置 Pager 适配器
        pagerAdapter = new RecyclerPagerAdapter(context, stickerItems);
        pager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so their item adapters
        // are not rebuilt on every swipe.
        pager.setOffscreenPageLimit(3);

        // 设置页面滚动监听 - 处理页面切换时的列表项更新
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // No implementation needed
            }

            @Override
            public void onPageSelected(int position) {
                // Returns early once release has nulled the adapter, so page events arriving after
                // teardown do nothing.
                if (pagerAdapter == null || pagerAdapter.getPageAdapters() == null) {
                    return;
                }

                pagerAdapter.setSelectedPage(position);
                // Each page has its own item adapter; rebinding the listener on every selection
                // makes the page now shown forward its clicks.
                StickerItemAdapter adapter = (StickerItemAdapter) pagerAdapter.getPageAdapters().get(position);
                adapter.setListener(new StickerItemAdapter.StickerItemListener() {
                    @Override
                    public void onItemClick(int itemIndex, ResourceItem resource) {
                        if (listener != null) {
                            listener.onResourceClicked(resource, itemIndex);
                        }
                    }

                    @Override
                    public void onDownloadClick(StickerItem item, int groupIndex) {
                        if (listener != null) {
                            // The groupIndex passed in is not used; the index sent to the listener
                            // is looked up by group name instead.
                            listener.onStickerClicked(item, manager.indexOfSticker(item.getGroupName()));
                        }
                    }
                });

                // 计算当前选中的标签
                int totalPages = 0;
                int selectedTab = 0;
                for (; selectedTab < pageCounts.length; selectedTab++) {
                    totalPages += pageCounts[selectedTab];
                    if (position - totalPages < 0) {
                        break;
                    }
                }

                tabAdapter.setSelected(selectedTab);
                tabList.scrollToPosition(selectedTab);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // No implementation needed
            }
        });

        // 为第一页设置监听
        StickerItemAdapter defaultAdapter = (StickerItemAdapter) pagerAdapter.getPageAdapters().get(0);
        defaultAdapter.setListener(new StickerItemAdapter.StickerItemListener() {
            @Override
            public void onItemClick(int itemIndex, ResourceItem resource) {
                if (listener != null) {
                    listener.onResourceClicked(resource, itemIndex);
                }
            }

            @Override
            public void onDownloadClick(StickerItem item, int groupIndex) {
                if (listener != null) {
                    listener.onStickerClicked(item, manager.indexOfSticker(item.getGroupName()));
                }
            }
        });

        // 设置标签适配器
        tabAdapter = new StickerGroupAdapter(context, stickerItems);
        tabList.setAdapter(tabAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        tabList.setLayoutManager(layoutManager);

        // 设置标签选择监听
        tabAdapter.setListener(new StickerGroupAdapter.OnGroupSelectListener() {
            @Override
            public void onGroupSelected(int position) {
                if (position < stickerItems.size()) {
                    // The first page of a group is the sum of the earlier groups' counts: for
                    // group 2 with counts {2, 3, 1} this is 2 + 3 = 5.
                    int firstPageIndex = 0;
                    for (int i = 0; i < position; i++) {
                        firstPageIndex += manager.getPageCounts()[i];
                    }
                    // Jumps without smooth scrolling; when the page changes, onPageSelected then
                    // highlights the tab and rebinds that page's click listener.
                    pager.setCurrentItem(firstPageIndex, false);
                }
            }
        });

        // 设置页面指示器
        indicator.setGroup_pagerscount(pageCounts);
        indicator.setViewPager(pager);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.vBack) {
            if (listener != null) {
                listener.onBackClicked();
            }
        } else if (id == R.id.more_stickers) {
            if (listener != null) {
                listener.onMoreClicked();
            }
        }
    }

    public void setOnStickerItemClickListener(OnStickerItemClickListener sListener) {
        this.listener = sListener;
    }

    /**
     * Refreshes the pages after the sticker data has changed and moves to the group whose name
     * equals stickerId, or to the first group when stickerId is null, empty or matches no group.
     */
    public void selectSticker(String stickerId) {
        try {
            pagerAdapter.rebuild();

            // Both the indicator and the cached counts used by onPageSelected are refreshed, so
            // the tab lookup follows the new data.
            indicator.setGroup_pagerscount(manager.getPageCounts());
            pageCounts = manager.getPageCounts();

            // Setting the adapter again makes the pager reload its pages from the rebuilt adapter.
            pager.setAdapter(pagerAdapter);

            int stickerIndex = 0;
            if (stickerId != null && !stickerId.isEmpty()) {
                for (int i = 0; i < manager.getStickerList().size(); i++) {
                    StickerItem item = manager.getStickerList().get(i);
                    if (item.getGroupName().equals(stickerId)) {
                        stickerIndex = i;
                        break;
                    }
                }
                if (stickerIndex >= manager.getStickerList().size()) {
                    stickerIndex = 0;
                }
            }

            // Global index of the chosen group's first page, summed the same way as in the tab
            // listener.
            int globalPosition = 0;
            if (stickerIndex > 0) {
                for (int i = 0; i < stickerIndex; i++) {
                    globalPosition += manager.getPageCounts()[i];
                }
            }

            tabAdapter.setSelected(stickerIndex);
            tabList.scrollToPosition(stickerIndex);

            // The adapter stores the target page and the pager then reads it back, so both agree
            // on the selection.
            pagerAdapter.setSelectedPage(globalPosition);
            pager.setCurrentItem(pagerAdapter.getSelectedPage());

            // Re-attaches the indicator so it follows the reset pager with the new counts.
            indicator.setViewPager(pager);

            // As in setupPages, page 0's adapter is bound directly because the pager reports no
            // selection for its initial page.
            StickerItemAdapter defaultAdapter = (StickerItemAdapter) pagerAdapter.getPageAdapters().get(0);
            defaultAdapter.setListener(new StickerItemAdapter.StickerItemListener() {
                @Override
                public void onItemClick(int clickIndex, ResourceItem stickerData) {
                    if (listener != null) {
                        listener.onResourceClicked(stickerData, clickIndex);
                    }
                }

                @Override
                public void onDownloadClick(StickerItem stickerItem, int category) {
                    if (listener != null) {
                        listener.onStickerClicked(stickerItem, manager.indexOfSticker(stickerItem.getGroupName()));
                    }
                }
            });
        } catch (Exception ex) {
            // Any failure is printed and swallowed; steps already done stay applied, so the bar
            // may be left partly updated.
            ex.printStackTrace();
        }
    }
    /**
     * Calls each adapter's cleanup method and drops the reference; afterwards onPageSelected
     * returns at its null check.
     */
    public void release() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshPages();
            pagerAdapter = null;
        }
        if (tabAdapter != null) {
            tabAdapter.recycleBitmaps();
            tabAdapter = null;
        }
    }

    /**
     * onStickerClicked is raised from an item adapter's download click, onResourceClicked from an
     * item tap; every callback is skipped while no listener is set.
     */
    public interface OnStickerItemClickListener {
        void onStickerClicked(StickerItem stickerItem, int groupIndex);
        void onResourceClicked(ResourceItem stickerResource, int itemIndex);
        void onBackClicked();
        void onMoreClicked();
    }
}
