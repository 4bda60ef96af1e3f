/*
 * Turns a list of sticker categories into a flat run of pager pages, each a RecyclerView whose
 * StickerGroupAdapter gets one category and a page index. Page counts are worked out in the
 * constructor and again in refresh, which rebuilds both parallel lists. getItemPosition then
 * reports old page objects as gone, so the pager destroys them, and destroyItem recycles the
 * adapter of whatever page it removes. rowAdapters and pageViews are filled together, one adapter
 * per page at the same index.
 */
package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syneno.faceucamera.widget.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class GridPagerAdapter extends PagerAdapter {
    private List<RecyclerView> pageViews = new ArrayList<>();
    private List<StickerGroupAdapter> rowAdapters = new ArrayList<>();

    private Context context;

    private List<StickerItem> categories = null;

    //每一页card的item个数
    public int pageSize = 8;

    //每一页card的行列数

    public int spanCount = 2;

    /**
     * Stored for callers through setPosition and getPosition; nothing in this class reads it.
     */
    private int position = 0;

    public GridPagerAdapter(Context context, List<StickerItem> categories) {

        this.context = context;
        this.categories = categories;
        // Asset and SD card categories get ceil(children / pageSize) pages: 19 children give
        // ceil(2.375) = 3 pages with indexes 0 to 2, and an empty category gives 0 pages. An
        // online category with a non-empty image URL gets exactly 1 page, and any other source
        // type gets 1.
        for (int i = 0; i < categories.size(); i++) {
            int count = 1;
            if(categories.get(i).getSourceType() == StickerItem.SourceType.ASSERT || categories.get(i).getSourceType() == StickerItem.SourceType.SDCARD){
                count = (int) Math.ceil(categories.get(i).getChildren().size() / (float) pageSize);
            }else if(categories.get(i).getSourceType() == StickerItem.SourceType.ONLINE){
                if(categories.get(i).getImageUrl() != null && !categories.get(i).getImageUrl().isEmpty()){
                    count = 1;
                }else{
                    count = (int) Math.ceil(categories.get(i).getChildren().size() / (float) pageSize);
                }
            }

            for (int j = 0; j < count; j++) {
                RecyclerView mRecyclerView = new RecyclerView(context);
                mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // Each adapter receives the whole category plus its page index j.
                StickerGroupAdapter adapter = new StickerGroupAdapter(context, categories.get(i), j);
                mRecyclerView.setAdapter(adapter);
                //设置每一页card的显示行列数
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(pageSize / spanCount, StaggeredGridLayoutManager.VERTICAL));
                rowAdapters.add(adapter);
                pageViews.add(mRecyclerView);
            }
        }
    }

    /**
     * Rebuilds the pages from the same categories list, so changes to that list or to pageSize
     * since construction take effect here. Old adapters are not recycled here but through
     * destroyItem when the pager drops their pages.
     */
    public void refresh(){
        rowAdapters.clear();
        pageViews.clear();

        for (int i = 0; i < categories.size(); i++) {
            int count = 1;
            if(categories.get(i).getSourceType() == StickerItem.SourceType.ASSERT || categories.get(i).getSourceType() == StickerItem.SourceType.SDCARD){
                count = (int) Math.ceil(categories.get(i).getChildren().size() / (float) pageSize);
            }else if(categories.get(i).getSourceType() == StickerItem.SourceType.ONLINE){
                if(categories.get(i).getImageUrl() != null && !categories.get(i).getImageUrl().isEmpty()){
                    count = 1;
                }else{
                    count = (int) Math.ceil(categories.get(i).getChildren().size() / (float) pageSize);
                }
            }


            for (int j = 0; j < count; j++) {
                RecyclerView mRecyclerView = new RecyclerView(context);
                mRecyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                StickerGroupAdapter adapter = new StickerGroupAdapter(context, categories.get(i), j);
                mRecyclerView.setAdapter(adapter);
                //设置每一页card的显示行列数
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(pageSize / spanCount, StaggeredGridLayoutManager.VERTICAL));
                rowAdapters.add(adapter);
                pageViews.add(mRecyclerView);
            }
        }

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages dropped by refresh are rebuilt by the pager.
        return pageViews.contains(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Page objects are the RecyclerViews themselves.
        return view == obj;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        // A page can be re-added after destroyItem recycled its adapter, so the adapter is told to
        // rebind its items.
        if (rowAdapters.get(position) != null) {
            rowAdapters.get(position).notifyDataSetChanged();
        }

        return pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object may predate a refresh, so its own view and adapter are released.
        container.removeView((View) object);
        RecyclerView.Adapter adapter = ((RecyclerView) object).getAdapter();
        if (adapter instanceof StickerGroupAdapter) {
            ((StickerGroupAdapter) adapter).recycleAll();
        }
    }


    /**
     * Returns the live list, not a copy, so its contents change when refresh runs.
     */
    public List<StickerGroupAdapter> getRowAdapters() {
        return rowAdapters;
    }

    public void setPosition (int position) {
        this.position = position;
    }
    public int getPosition () {
        return position;
    }
    /**
     * Recycles every adapter but keeps the pages and lists, so later instantiateItem calls still
     * find them.
     */
    public void releaseAll() {
        if (rowAdapters != null) {
            for (StickerGroupAdapter adapter : rowAdapters) {
                if (adapter != null) {
                    adapter.recycleAll();
                }
            }
        }
    }
}
