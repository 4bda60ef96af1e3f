/*
 * Shows a grid of stickers from one of six categories, with six tab icons that switch the
 * category, a back button, and a callback for the chosen sticker. Construction inflates the
 * layout, loads the first category and wires every click handler. The fields adapter and
 * currentType are shared by all the handlers: switching tabs detaches the grid, releases the old
 * adapter and installs a new adapter and loader for the chosen type. Clicking the tab that is
 * already active changes nothing, because currentType is checked first.
 */
package com.miribex.libsticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.libsticker.sticker.StickerAdapter;
import com.miribex.libsticker.sticker.StickerLoader;
import com.miribex.libsticker.sticker.StickerLoader.StickerType;

import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;

public class StickerLibChooseView extends FrameLayout {
	private GridView gridView;
	/**
	 * Replaced on every category switch; the handlers read this field at click time, so they
	 * always use the adapter that is currently installed.
	 */
	private StickerAdapter adapter;
	
	/**
	 * Tab icons; after any switch only the active tab shows its "_select" drawable and the other
	 * five show the plain one.
	 */
	private ImageView emojiOne;
	private ImageView emojiTwo;
	private ImageView emojiThree;
	private ImageView emojiFour;
	private ImageView emojiFive;
	private ImageView emojiSix;

	/**
	 * Both callbacks are optional; with no listener set, back and sticker clicks are ignored.
	 */
	public interface OnStickerChooseListener {
		void onBackClick();

		void onStickerSelected(ResourceItem res);
	}

	private OnStickerChooseListener listener;

	public void setOnStickerChooseListener(OnStickerChooseListener listener) {
		this.listener = listener;
	}

	public StickerLibChooseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Category currently loaded into the grid; each tab handler compares against it so a repeat
	 * click on the active tab does not reload.
	 */
	private StickerType currentType;
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sticker_lib_choose_view, this, true);
		// Alpha is on the 0 to 255 scale, so 95 makes the background roughly 37 percent opaque.
		findViewById(R.id.layout_bg).getBackground().setAlpha(95);
		emojiOne = (ImageView) findViewById(R.id.img_imoji_1);
		// The first tab starts highlighted to match the STICKER1 loader installed just below.
		emojiOne.setImageResource(R.drawable.emoji_one_select);
		gridView = (GridView) findViewById(R.id.sticker_gridView);
		adapter = new StickerAdapter();
		adapter.setContext(getContext());
		StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER1);
		currentType = StickerType.STICKER1;
		adapter.setStickerLoader(stickerLoader);
		gridView.setAdapter(adapter);
		findViewById(R.id.vChooseStickerBack).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onBackClick();
						}
					}
				});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast requires the adapter to return ImageResource items; any other type
				// throws ClassCastException.
				ImageResource sticker = (ImageResource) adapter.getItem(position);
				if (listener != null) {
					listener.onStickerSelected(sticker);
				}
			}
		});
		// resetEmojiIcons touches all six icons, which are all assigned before initView returns,
		// so before any click can arrive.
		emojiOne.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER1){
					resetEmojiIcons();
					emojiOne.setImageResource(R.drawable.emoji_one_select);
					// The grid is detached before release so it never asks a released adapter for
					// items; a new adapter and loader are then built for the new type.
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER1);
					currentType = StickerType.STICKER1;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
			}
		});
		
		// The remaining five tabs repeat the same sequence: reset icons, highlight self, detach,
		// release, rebuild for their own type.
		emojiTwo = (ImageView) findViewById(R.id.img_imoji_2);
		emojiTwo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER2){
					resetEmojiIcons();
					emojiTwo.setImageResource(R.drawable.emoji_two_select);
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER2);
					currentType = StickerType.STICKER2;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
			}
		});
		
		emojiThree = (ImageView) findViewById(R.id.img_imoji_3);
		emojiThree.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER3){
					resetEmojiIcons();
					emojiThree.setImageResource(R.drawable.emoji_three_select);
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER3);
					currentType = StickerType.STICKER3;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
				
			}
		});
		
		emojiFour = (ImageView) findViewById(R.id.img_imoji_4);
		emojiFour.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER4){
					resetEmojiIcons();
					emojiFour.setImageResource(R.drawable.emoji_four_select);
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER4);
					currentType = StickerType.STICKER4;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
			}
		});
		
		emojiFive = (ImageView) findViewById(R.id.img_imoji_5);
		emojiFive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER5){
					resetEmojiIcons();
					emojiFive.setImageResource(R.drawable.emoji_five_select);
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER5);
					currentType = StickerType.STICKER5;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
			}
		});
		
		emojiSix = (ImageView) findViewById(R.id.img_imoji_6);
		emojiSix.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(currentType != StickerType.STICKER6){
					resetEmojiIcons();
					emojiSix.setImageResource(R.drawable.emoji_six_select);
					gridView.setAdapter(null);
					if(adapter != null){
						adapter.release();
					}
					adapter = null;
					StickerLoader stickerLoader = new StickerLoader(getContext(),StickerType.STICKER6);
					currentType = StickerType.STICKER6;
					adapter = new StickerAdapter();
					adapter.setContext(getContext());
					adapter.setStickerLoader(stickerLoader);
					gridView.setAdapter(adapter);
				}
			}
		});
		
		LinearLayout ly_group_container = (LinearLayout) findViewById(R.id.ly_group_container);
		// Screens wider than 510dp give the group row the full screen width in pixels; narrower
		// ones get 51 * 10 = 510dp converted to pixels, so the row is never narrower than 510dp,
		// e.g. a 360dp screen still gets a 510dp row.
		if (DisplayUtils.getScreenWidthDp(context) > 510) {
			ly_group_container.setMinimumWidth(DisplayUtils.getScreenWidth(context));
		} else {
			ly_group_container
					.setMinimumWidth(DisplayUtils.dip2px(context,
							51 * 10));
		}
	}
	
	/**
	 * Puts all six tabs back to their unselected drawables; each caller then highlights the single
	 * selected tab.
	 */
	private void resetEmojiIcons(){
		emojiOne.setImageResource(R.drawable.emoji_one);
		emojiTwo.setImageResource(R.drawable.emoji_two);
		emojiThree.setImageResource(R.drawable.emoji_three);
		emojiFour.setImageResource(R.drawable.emoji_four);
		emojiFive.setImageResource(R.drawable.emoji_five);
		emojiSix.setImageResource(R.drawable.emoji_six);
	}

}
