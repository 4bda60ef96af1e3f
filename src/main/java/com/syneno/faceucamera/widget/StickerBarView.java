/*
 * Sticker picker bar that keeps three views in step: a ViewPager of sticker grid pages, a
 * horizontal RecyclerView of group tabs and a CircleIndicator. All three are built from the group
 * list and per-group page counts of the shared StickerManager. Each group owns pagerCounts[i]
 * consecutive pages, so a page index maps to its group by running sums and a tab maps to its first
 * page by prefix sums. Sticker taps, group download taps and the back and more buttons go to one
 * StickerBarListener. refresh and selectGroup rebuild the pager after the manager's data changes,
 * and release drops both adapters at the end of the view's life.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.BgGroupAdapter;
import com.syneno.faceucamera.adapter.GridPagerAdapter;
import com.syneno.faceucamera.adapter.StickerGroupAdapter;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.List;

public class StickerBarView extends LinearLayout implements View.OnClickListener {

	private FrameLayout moreStickersView;
	private FrameLayout viewPagerContainer;
	private RecyclerView recyclerView;
	private List<StickerItem> groupList;
	private GridPagerAdapter pagerAdapter;
	/**
	 * Pages per group, index-aligned with groupList; for example {2, 3, 1} means group 1 spans
	 * pages 2 to 4.
	 */
	private int[] pagerCounts;
	private BgGroupAdapter groupAdapter;
	private Context context;
	private View backView;
	private ViewPager viewPager;
	private StickerBarListener itemClickListener;
	private StickerManager stickerManager;
	private CircleIndicator indicator;

	public interface StickerBarListener {
		public void onStickerItemClicked(ResourceItem item, int position);

		public void onBackClicked();

		public void onMoreClicked();

		public void onGroupItemClicked(StickerItem group, int position);
	}

	public StickerBarView(Context context) {
		super(context);
		this.context = context;
		// Fetched before initViews and initAdapters because initAdapters reads the manager's
		// groups and counts.
		stickerManager = StickerManager.getInstance(this.context);
		initViews();
		initAdapters();
	}

	public void initViews() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.view_sticker_bar, this, true);
		backView = (View) findViewById(R.id.vBack);
		backView.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager_1);
		indicator = (CircleIndicator) findViewById(R.id.indicator);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_1);
		moreStickersView = (FrameLayout) findViewById(R.id.more_stickers);
		viewPagerContainer = (FrameLayout) findViewById(R.id.fl_vp);
		viewPager.setBackgroundColor(Color.parseColor("#ffffff"));
		moreStickersView.setOnClickListener(this);
	}

	public void initAdapters() {
		// These are the manager's own list and array. computeCounts replaces the arrays, so this
		// pagerCounts field keeps the old array until selectGroup or refresh reassigns it.
		groupList = stickerManager.getGroups();
		pagerCounts = stickerManager.getPagerCounts();
		pagerAdapter = new GridPagerAdapter(context, groupList);
		viewPager.setAdapter(pagerAdapter);
		// Keeps up to three pages on each side of the current one alive instead of rebuilding them
		// while swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (pagerAdapter != null && pagerAdapter.getRowAdapters() != null) {
					pagerAdapter.setPosition(position);
					// A page's row adapter gets its listener only when the page is selected, so
					// its taps reach itemClickListener. A group download reports the entry's index
					// in the manager's sticker library, not the page-local position.
					StickerGroupAdapter sa = (StickerGroupAdapter) pagerAdapter.getRowAdapters().get(position);
					sa.setListener(new StickerGroupAdapter.OnGroupItemListener() {

						@Override
						public void onItemClick(int position, ResourceItem item) {
							if (itemClickListener != null) {
								itemClickListener.onStickerItemClicked(item, position);
							}
						}

						@Override
						public void onGroupDownload(StickerItem group, int position) {
							if (itemClickListener != null) {
								itemClickListener.onGroupItemClicked(group, stickerManager.indexOfSticker(group.getFolder()));
							}

						}

					});

					// find the group that owns the selected page
					int ends = 0;
					// Adds each group's page count until the running end passes the position: with
					// counts {2, 3, 1}, page 3 gives ends 2 and then 5, stopping at i = 1. A page
					// beyond the total leaves i equal to the array length.
					int i = 0;
					for (i = 0; i < pagerCounts.length; i++) {
						ends += pagerCounts[i];
						if (position - ends < 0) {
							break;
						}
					}
					// Highlights the owning group's tab and scrolls the tab strip so that tab is
					// visible.
					groupAdapter.setSelectedPosition(i);
					recyclerView.scrollToPosition(i);

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// ViewPager does not call onPageSelected for its initial page, so page 0's adapter is
		// wired here.
		StickerGroupAdapter sa = (StickerGroupAdapter) pagerAdapter.getRowAdapters().get(0);
		sa.setListener(new StickerGroupAdapter.OnGroupItemListener() {

			@Override
			public void onItemClick(int position, ResourceItem item) {
				if (itemClickListener != null) {
					itemClickListener.onStickerItemClicked(item, position);
				}
			}

			@Override
			public void onGroupDownload(StickerItem group, int position) {
				if (itemClickListener != null) {
					itemClickListener.onGroupItemClicked(group, stickerManager.indexOfSticker(group.getFolder()));
				}

			}

		});

		groupAdapter = new BgGroupAdapter(context, groupList);
		recyclerView.setAdapter(groupAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

		groupAdapter.setOnItemClickListener(new BgGroupAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Tabs past the group list are ignored. Otherwise the tapped group's first page is
				// the sum of the earlier groups' counts, read from the manager's current array:
				// with counts {2, 3, 1}, tab 2 jumps to page 5 without animation.
				if (position < groupList.size()) {
					int start = 0;
					for (int i = 0; i < position; i++) {
						start += stickerManager.getPagerCounts()[i];
					}
					viewPager.setCurrentItem(start, false);
				}
			}
		});

		// The indicator receives the same per-group counts that the page-to-group mapping above
		// uses.
		indicator.setGroup_pagerscount(pagerCounts);
		indicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vBack: {
				if (itemClickListener != null) {
					itemClickListener.onBackClicked();
				}
			}
				break;
			case R.id.more_stickers: {
				if (itemClickListener != null) {
					itemClickListener.onMoreClicked();

				}

			}
				break;
		}
	}

	public void setOnStickerItemClickListener(StickerBarListener listener) {
		itemClickListener = listener;
	}

	public void refresh() {
		pagerAdapter.refresh();
		stickerManager.computeCounts();
		// Taken again after computeCounts, which replaces the manager's arrays, so the
		// page-to-group mapping uses the new counts.
		pagerCounts = stickerManager.getPagerCounts();
		groupAdapter.notifyDataSetChanged();
		pagerAdapter.notifyDataSetChanged();
		// The saved position is a page index; that row adapter is told to redraw only when the
		// index still names an existing one.
		if (pagerAdapter.getPosition() < pagerAdapter.getRowAdapters().size()) {
			StickerGroupAdapter sa = (StickerGroupAdapter) pagerAdapter.getRowAdapters().get(pagerAdapter.getPosition());
			sa.notifyDataSetChanged();
		}
		// Setting the adapter again makes the pager rebuild its pages; the saved page is then
		// restored and the indicator rebound.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(pagerAdapter.getPosition());
		indicator.setGroup_pagerscount(stickerManager.getPagerCounts());
		indicator.setViewPager(viewPager);

		// Page 0's adapter gets the listener again so its taps still reach itemClickListener after
		// the rebuild, even without a page-selected event.
		StickerGroupAdapter sa = (StickerGroupAdapter) pagerAdapter.getRowAdapters().get(0);
		sa.setListener(new StickerGroupAdapter.OnGroupItemListener() {

			@Override
			public void onItemClick(int position, ResourceItem item) {
				if (itemClickListener != null) {
					itemClickListener.onStickerItemClicked(item, position);
				}
			}

			@Override
			public void onGroupDownload(StickerItem group, int position) {
				if (itemClickListener != null) {
					itemClickListener.onGroupItemClicked(group, stickerManager.indexOfSticker(group.getFolder()));
				}

			}

		});
	}

	/**
	 * Shows the first page of the group whose folder equals groupName. Unlike refresh, it does not
	 * call computeCounts, so it relies on the manager's counts being current. Any exception is
	 * printed and stops the method partway through.
	 */
	public void selectGroup(String groupName) {
		try {
			pagerAdapter.refresh();
			indicator.setGroup_pagerscount(stickerManager.getPagerCounts());
			pagerCounts = stickerManager.getPagerCounts();
			viewPager.setAdapter(pagerAdapter);
			int groupWith = 0;
			if (groupName != null && !groupName.isEmpty()) {
				// When no folder matches, the loop ends with groupWith equal to the group count,
				// and the check below falls back to group 0; a null or empty name also means group
				// 0.
				for (groupWith = 0; groupWith < stickerManager.getGroups().size(); groupWith++) {
					if (stickerManager.getGroups().get(groupWith).getFolder().equals(groupName)) {
						break;
					}
				}
				if (groupWith >= stickerManager.getGroups().size()) {
					groupWith = 0;
				}
			}
			// First page of the chosen group: with counts {2, 3, 1} and groupWith 2, the start is
			// 2 + 3 = 5.
			int start = 0;
			if (groupWith > 0) {
				for (int i = 0; i < groupWith; i++) {
					start += stickerManager.getPagerCounts()[i];
				}
			} else {
				start = 0;
			}
			groupAdapter.setSelectedPosition(groupWith);
			recyclerView.scrollToPosition(groupWith);
			// Stored on the adapter so that refresh can restore the same page later.
			pagerAdapter.setPosition(start);
			viewPager.setCurrentItem(pagerAdapter.getPosition());
			indicator.setViewPager(viewPager);
			StickerGroupAdapter sa = (StickerGroupAdapter) pagerAdapter.getRowAdapters().get(0);
			sa.setListener(new StickerGroupAdapter.OnGroupItemListener() {

				@Override
				public void onItemClick(int position, ResourceItem item) {
					if (itemClickListener != null) {
						itemClickListener.onStickerItemClicked(item, position);
					}
				}

				@Override
				public void onGroupDownload(StickerItem group, int position) {
					if (itemClickListener != null) {
						itemClickListener.onGroupItemClicked(group, stickerManager.indexOfSticker(group.getFolder()));
					}

				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Frees the adapters' resources and nulls both fields. onPageSelected then does nothing, and
	 * refresh and selectGroup need the adapters, so they must not be called afterwards.
	 */
	public void release() {
		if (pagerAdapter != null) {
			pagerAdapter.releaseAll();
			pagerAdapter = null;
		}
		if (groupAdapter != null) {
			groupAdapter.releaseBitmaps();
			groupAdapter = null;
		}
	}
}
