/*
 * A sticker chooser panel with a horizontal strip of sticker groups kept in step with a ViewPager
 * of sticker pages. Tapping a sticker on a page toggles it in the shared SelectedStickers
 * singleton, subject to a cap of eight. The tap then refreshes the title count and redraws the
 * pages. Back and OK go to an optional ChooseListener, and OK hands over the singleton's selection
 * list. Top and bottom bar images are loaded from assets when the panel is built.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syneno.faceucamera.widget.StickerResource;

import java.util.List;

import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.R;

/**
 * Is its own item-click listener for sticker taps forwarded by the pager adapter; group taps use a
 * separate anonymous listener.
 */
public class Common_Collage_StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {
	private Context context;
	private WBHorizontalListView groupList;
	private StickerGroupAdapter groupAdapter;
	private ViewPager pager;

	public Common_Collage_StickerBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}

	public void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.common_collage_view_tool_sticker, this, true);

		findViewById(R.id.vBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored until a ChooseListener has been set.
				if (chooseListener != null) {
					chooseListener.onBack();
				}

			}
		});
		findViewById(R.id.vOk).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (chooseListener != null) {
					// getSelected returns the singleton's own list object, so the receiver sees
					// later changes to the selection.
					chooseListener.onConfirm(SelectedStickers.getInstance().getSelected());
				}

			}
		});

		groupList = (WBHorizontalListView) findViewById(R.id.group_horizontalListView);
		groupAdapter = new StickerGroupAdapter(context);
		groupList.setAdapter(groupAdapter);
		// A group tap highlights the group and turns the pager to the same index, so group
		// positions and page positions must stay aligned.
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				groupAdapter.setSelectedPosition(position);
				pager.setCurrentItem(position);
			}
		});
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOffscreenPageLimit(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				groupAdapter.setSelectedPosition(arg0);
				// Scrolls the strip so the group at index arg0 sits centered on screen, assuming
				// each group item is 90 dp wide. With 180 px items and a 720 px screen, page 3
				// gives 540 + (180 − 720) / 2 = 270. Item 3 spans 540 to 720, and its center of
				// 630 then lands at the screen center, 270 + 360.
				int n = DisplayUtils.dip2px(context, 90.0F) * arg0 + ((DisplayUtils.dip2px(context, 90.0F) - DisplayUtils.getScreenWidth(context)) / 2);
				groupList.scrollTo(n);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
		// Sticker taps inside any page are routed to this view's onItemClick.
		StickerPagerAdapter pagerAdapter = new StickerPagerAdapter(context);
		pager.setAdapter(pagerAdapter);
		pagerAdapter.setOnItemClickListener(this);
		titleView = (TextView) findViewById(R.id.tx_title);
		// The title starts at the count SelectedStickers already holds. Each sticker tap updates
		// it.
		String text = String.format(getResources().getString(R.string.common_collage_selected_sticker_number), SelectedStickers.getInstance().getCount());
		titleView.setText(text);

		topBarView = (ImageView) findViewById(R.id.img_topbar);
		bottomBarView = (ImageView) findViewById(R.id.img_bottombar);
		// Clears the image before recycling its bitmap, so the view never draws a recycled bitmap.
		// This matters because init is public and may run again.
		topBarView.setImageBitmap(null);
		if (topBitmap != null && !topBitmap.isRecycled()) {
			topBitmap.recycle();
		}
		topBitmap = null;
		topBitmap = BitmapLoader.loadAssetBitmap(getResources(), "photoselector/img_photoselector_common_top_bg.png", 4);
		topBarView.setImageBitmap(topBitmap);

		bottomBarView.setImageBitmap(null);
		if (bottomBitmap != null && !bottomBitmap.isRecycled()) {
			bottomBitmap.recycle();
		}
		bottomBitmap = null;
		bottomBitmap = BitmapLoader.loadAssetBitmap(getResources(), "photoselector/img_photoselector_common_bottom_bg.png", 4);
		bottomBarView.setImageBitmap(bottomBitmap);
	}

	private ImageView topBarView;
	private ImageView bottomBarView;
	private Bitmap topBitmap;
	private Bitmap bottomBitmap;

	private ChooseListener chooseListener;

	public interface ChooseListener {
		public void onConfirm(List<org.cyvirix.lib.resource.ResourceItem> data);

		public void onBack();
	}

	public void setOnStickerChooseListener(ChooseListener l) {
		this.chooseListener = l;
	}

	TextView titleView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped page's list carries its sticker kind in its tag, and onItemClick looks up the
		// sticker in that kind's source.
		StickerSourceFactory.StickerKind kind = (StickerSourceFactory.StickerKind) parent.getTag();
		StickerResource r = StickerSourceFactory.getSource(context, kind).getSticker(position);
		if (!SelectedStickers.getInstance().isSelected(r)) {
			// The cap applies only when adding. The current count plus the stored selectedIndex
			// plus this one must not exceed 8. With selectedIndex 2 and 5 chosen, 5+2+1 = 8 is
			// allowed; with 6 chosen, 9 is refused with a toast. Removing a sticker is always
			// allowed.
			if ((SelectedStickers.getInstance().getCount() + SelectedStickers.getInstance().getSelectedIndex() + 1) > 8) {
				String m = String.format(getResources().getString(R.string.common_collage_max_sticker_number), 8);
				Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (SelectedStickers.getInstance().isSelected(r)) {
			SelectedStickers.getInstance().deselect(r);
		} else {
			SelectedStickers.getInstance().select(r);
		}
		String text = String.format(context.getResources().getString(R.string.common_collage_selected_sticker_number), SelectedStickers.getInstance().getCount());
		titleView.setText(text);
		// Redraws the pages so each sticker's selected state reflects the change.
		pager.getAdapter().notifyDataSetChanged();
	}
}
