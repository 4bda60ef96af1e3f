package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;

/**
 * A fixed three-row drawer list. iconIds and titles are parallel arrays indexed by position.
 */
public class DrawerAdapter extends BaseAdapter {

	private Context context;
	private int[] iconIds;
	private String[] titles;

	public DrawerAdapter(Context context) {
		this.context = context;
		iconIds = new int[3];
		iconIds[0] = R.drawable.ic_setting_rate;
		iconIds[1] = R.drawable.ic_setting_follow_us;
		iconIds[2] = R.drawable.ic_setting_about;
		titles = new String[3];
		Resources resources = context.getResources();
		titles[0] = resources.getString(R.string.video_editor_drawer_rate);
		titles[1] = resources.getString(R.string.video_editor_drawer_follow);
		titles[2] = resources.getString(R.string.viedo_editor_drawer_about);
	}

	@Override
	public int getCount() {
		// The count comes from iconIds, so titles must have at least as many entries.
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		// There are no backing items, so every row reports null and id 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DrawerItemHolder holder;

		if (convertView == null) {
			holder = new DrawerItemHolder();

			// Inflated with a null parent, so the layout params on the XML root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_drawer_list, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_list_item);
			holder.title = (TextView) convertView.findViewById(R.id.text_list_item);

			// The holder is stored on the view so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (DrawerItemHolder) convertView.getTag();
		}

		holder.icon.setImageResource(iconIds[position]);
		holder.title.setText(titles[position]);

		return convertView;
	}

	private static class DrawerItemHolder {
		ImageView icon;
		TextView title;
	}

}
