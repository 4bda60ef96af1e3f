/*
 * Turns a list of sticker groups into pager pages. Each page is a RecyclerView in a four-column
 * vertical grid, driven by a StickerItemAdapter for one group and page index. The constructor and
 * rebuild compute the same page layout and fill recyclerViews and pageAdapters in step, so
 * position i indexes both. rebuild replaces the pages and calls notifyDataSetChanged, and
 * getItemPosition then reports dropped pages as gone so the pager removes them. Detached pages,
 * and every page on refreshPages, release their images through recycleImages.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melralin.videocreator.widget.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class RecyclerPagerAdapter extends PagerAdapter {

    private List<RecyclerView> recyclerViews = new ArrayList<>();
    private List<StickerItemAdapter> pageAdapters = new ArrayList<>();
    private Context context;
    private List<StickerItem> groups = null;

    /**
     * These values are read only when pages are built, so changing itemsPerPage or spanCount after
     * construction takes effect only on the next rebuild.
     */
    public int itemsPerPage = 8;
    public int spanCount = 2;


    private int selectedPage = 0;

    public RecyclerPagerAdapter(Context ctx, List<StickerItem> groups) {
        this.context = ctx;
        this.groups = groups;

        for(int i = 0; i < groups.size(); i++) {
            // local groups and online groups without thumbs are split into pages; other groups take one page
            int pageNumber = 1;
            if(groups.get(i).getSource() == StickerItem.StickerSource.ASSERT || groups.get(i).getSource() == StickerItem.StickerSource.SDCARD) {
                // Page counts round up: 17 children at 8 per page give ceil(2.125) = 3 pages,
                // while a group with no children gets no page at all.
                pageNumber = (int) Math.ceil(((float) groups.get(i).getChildren().size()) / itemsPerPage);
            } else if(groups.get(i).getSource() == StickerItem.StickerSource.ONLINE) {
                if(groups.get(i).getThumbs() == null || groups.get(i).getThumbs().isEmpty()) {
                    pageNumber = (int) Math.ceil(((float) groups.get(i).getChildren().size()) / itemsPerPage);
                }
            }
            for (int j = 0; j < pageNumber; j++) {
                    RecyclerView view = new RecyclerView(this.context);
                    view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    // j is the page index within this group, so a three-page group creates
                    // adapters for pages 0, 1 and 2.
                    StickerItemAdapter adapter = new StickerItemAdapter(this.context, groups.get(i), j);
                    view.setAdapter(adapter);
                    // itemsPerPage / spanCount is 8 / 2 = 4, which is the column count of the
                    // staggered grid.
                    view.setLayoutManager(new StaggeredGridLayoutManager(itemsPerPage/spanCount, StaggeredGridLayoutManager.VERTICAL));
                    pageAdapters.add(adapter);
                    recyclerViews.add(view);
            }
        }
    }

    /**
     * Call this after the groups list changes, so the page counts match its new contents.
     */
    public void rebuild() {
        pageAdapters.clear();
        recyclerViews.clear();
        for(int i = 0; i < groups.size(); i++) {
            int pageNumber = 1;
            if(groups.get(i).getSource() == StickerItem.StickerSource.ASSERT || groups.get(i).getSource() == StickerItem.StickerSource.SDCARD) {

                pageNumber =  (int) Math.ceil(((float)groups.get(i).getChildren().size()) / itemsPerPage);
            } else if(groups.get(i).getSource() == StickerItem.StickerSource.ONLINE) {
                if(groups.get(i).getThumbs() == null || groups.get(i).getThumbs().isEmpty()) {

                    pageNumber =  (int) Math.ceil(((float)groups.get(i).getChildren().size()) / itemsPerPage);
                }
            }
            for (int j = 0; j < pageNumber; j++) {
                RecyclerView view = new RecyclerView(context);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                StickerItemAdapter adapter = new StickerItemAdapter(context, groups.get(i),j);
                view.setAdapter(adapter);
                view.setLayoutManager(new StaggeredGridLayoutManager(itemsPerPage/spanCount, StaggeredGridLayoutManager.VERTICAL));
                pageAdapters.add(adapter);
                recyclerViews.add(view);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recyclerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = recyclerViews.indexOf(object);
        // Returning POSITION_NONE for pages that rebuild dropped makes the pager destroy them and
        // request the new ones.
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(recyclerViews.get(position));
        if(pageAdapters.get(position) != null) {
            // Refreshes the page's grid each time it is attached, since destroyItem released its
            // images.
            pageAdapters.get(position).notifyDataSetChanged();
        }
        return recyclerViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object may be a page that rebuild already replaced, so work on it directly.
        RecyclerView page = (RecyclerView) object;
        container.removeView(page);

        if(page.getAdapter() instanceof StickerItemAdapter) {
            ((StickerItemAdapter) page.getAdapter()).recycleImages();
        }

    }

    public List<StickerItemAdapter> getPageAdapters() {
        return pageAdapters;
    }

    /**
     * Only stored here; this adapter never reads it itself.
     */
    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    public void refreshPages() {
        if(pageAdapters != null) {
            // Unlike destroyItem, this leaves every page attached and only releases its images.
            for(StickerItemAdapter adapter: pageAdapters) {
                if(adapter != null) {
                    adapter.recycleImages();
                }
            }
        }
    }

}
