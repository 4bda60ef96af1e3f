/*
 * Feeds a GridView with VideoItemView cells, one per VideoMediaItem. Callers set the items, the
 * cell size and optionally the grid before the grid asks for views. Cells are created when the
 * grid has none to reuse and are recorded in viewCache, so pauseViews and resumeViews can reach
 * every cell made so far.
 */
package org.cyvirix.lib.sysvideoselector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.view.VideoItemView;

public class VideoGridAdapter extends BaseAdapter
{
	private final Context context;
	List<VideoMediaItem> items;
	private GridView gridView = null;
	private int itemWidth = 0;
	private int itemHeight = 0;
	private LayoutInflater inflater;
	private AbsListView.LayoutParams layoutParams;
	/**
	 * Maps each cell to itself and works as a set of every cell this adapter has handed out; this
	 * class only adds to it.
	 */
	HashMap<VideoItemView, VideoItemView>  viewCache = new HashMap<VideoItemView, VideoItemView>();
	
	public VideoGridAdapter(Context context)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		layoutParams = new AbsListView.LayoutParams ( 
				AbsListView.LayoutParams.MATCH_PARENT, 
				AbsListView.LayoutParams.MATCH_PARENT);
	}
	

	
	public void setItemSize(int width, int height)
	{
		this.itemWidth = width;
		this.itemHeight = height;
	}
	
	public void setGridView(GridView gridView)
	{
		this.gridView = gridView;
	}
	
	public void setItems(List<VideoMediaItem> items)
	{
		this.items = items;
	}
	
	@Override
	public int getCount()
	{
		// A null list counts as empty; getItem and getView still need a set list and an index
		// below getCount.
		return items == null ? 0 : items.size();
	}
	
	@Override
	public Object getItem(int i)
	{
		return items.get(i);
	}
	
	@Override
	public long getItemId(int i)
	{
		return i;
	}
	
	@Override
	public int getViewTypeCount() 
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position) 
	{
		return 0;
	}
	
	@Override
	public boolean hasStableIds() 
	{
		return true;
	}
	
	/**
	 * Recycles every cached cell but calls pauseLoader only once, on the first cell the HashMap
	 * iterator returns; with an empty cache nothing happens.
	 */
	public void pauseViews()
	{
		boolean firstTime = false;
		for( Iterator<VideoItemView> it = viewCache.keySet().iterator(); it.hasNext(); ) 
		{
			 VideoItemView vCell = it.next();
			 vCell.recycle();
			 if( !firstTime )
			 {
				 firstTime = true;
				 vCell.pauseLoader();
			 }
		}
	}
	
	/**
	 * The same walk as pauseViews, but it resumes the loader on the first cell.
	 */
	public void resumeViews()
	{
		boolean firstTime = false;
		for( Iterator<VideoItemView> it = viewCache.keySet().iterator(); it.hasNext(); ) 
		{
			 VideoItemView vCell = (VideoItemView) it.next();
			 vCell.recycle();
			 if( !firstTime )
			 {
				 firstTime = true;
				 vCell.resumeLoader();
			 }
		}
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int i, View view, ViewGroup viewGroup)
	{
                VideoMediaItem item = items.get(i);
                if (view == null)
                {
                        view = new VideoItemView(context);
                }
                else
                {
                	VideoItemView v = (VideoItemView)view;
                }
                
                VideoItemView cell = (VideoItemView)view;
                if( viewCache.get( cell ) == null )
                {
                	viewCache.put( cell, cell );
                }

                // The video image is hidden on every bind, before setItem, so a reused cell does
                // not start with it shown.
                cell.findViewById(R.id. video_sel_video_img).setVisibility(View.INVISIBLE);
                
                if(gridView != null){
                	// Tags carry the item id, so item 42 gives "GridViewImageView42" and
                	// "GridViewImageViewVideo42"; they and the grid reference are set only when a
                	// grid was given.
                	cell.findViewById(R.id. video_sel_imgView).setTag("GridViewImageView"+item.getId());
                	cell.findViewById(R.id. video_sel_video_img).setTag("GridViewImageViewVideo"+item.getId());
                	cell.setGridView(gridView);
                }
                
                cell.setItem(item, itemWidth, itemHeight);
                return view;
	}
}
