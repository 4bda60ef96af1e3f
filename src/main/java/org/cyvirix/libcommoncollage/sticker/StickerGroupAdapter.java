/*
 * A list adapter for the sticker-group strip. It shows each group's icon from StickerGroupSource
 * and dims every group except the selected one. Each created row holder is tracked so that its
 * icon bitmap can be recycled before rebinding or on request.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.libcommoncollage.R;

public class StickerGroupAdapter extends BaseAdapter {
	private StickerGroupSource source;
	private Context context;
	/**
	 * Index of the highlighted group; starts at the first group.
	 */
	private int selectedPosition = 0;

	public StickerGroupAdapter(Context context) {
		this.source = StickerGroupSource.getInstance(context);
		this.holders = new ArrayList<ViewHolder>();
		this.context = context;

	}

	/**
	 * Every holder created by getView is added here. recycleHolders frees their icons and empties
	 * the list.
	 */
	private List<ViewHolder> holders;

	public void recycleHolders() {
		if (holders != null && holders.size() > 0) {
			int length = holders.size();
			for (int index = 0; index < length; index++) {
				holders.get(index).recycle();
			}
			holders.clear();
		}
	}

	@Override
	public int getCount() {
		if (source != null) {
			return this.source.getCount();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (source != null) {
			return this.source.getSticker(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public ImageView icon;
		public ImageView selectedMark;
		public View container;

		private void recycleImage(ImageView iv) {
			if (iv != null) {
				Drawable d = iv.getDrawable();
				iv.setImageBitmap(null);
				if (d != null) {
					// Assumes any drawable on the icon is a BitmapDrawable; it detaches the
					// drawable and recycles its bitmap.
					BitmapDrawable bd = (BitmapDrawable) d;
					bd.setCallback(null);
					Bitmap bitmap = bd.getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}

		public void recycle() {
			recycleImage(icon);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.common_collage_sticker_group_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) v.findViewById(R.id.img_sticker_item);
			holder.container = v.findViewById(R.id.ly_image);
			holder.selectedMark = (ImageView) v.findViewById(R.id.img_selected_sticker);
			v.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		if(holder == null){
			return null;
		}

		// Frees the row's previous icon bitmap before binding the icon for this position.
		holder.recycle();
		if (source != null) {
			holder.icon.setImageBitmap(this.source.getSticker(position).getIconBitmap());
		}

		// The selected group shows its mark at full opacity; the others hide the mark and draw at
		// half alpha.
		if (position == selectedPosition) {
			holder.selectedMark.setVisibility(View.VISIBLE);
			holder.icon.setAlpha(1f);
		} else {
			holder.selectedMark.setVisibility(View.INVISIBLE);
			holder.icon.setAlpha(0.5f);
		}

		return v;
	}

	/**
	 * Recycles every tracked icon, then redraws; visible rows rebind their icons through getView.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		for (ViewHolder h : holders) {
			h.recycle();
		}
		this.notifyDataSetChanged();
	}
}
