package com.miribex.libsticker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerItem;
import com.melralin.videocreator.widget.StickerManager;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen multi-select sticker picker over every local sticker group. At most max - cur
 * stickers can be chosen; OK hands them on, Close drops them.
 */
public class StickerNewBarView extends FrameLayout {

    public interface OnStickerNewChooseListener {
        void onStickerNewClose();

        void onStickerNewChoose(List<ResourceItem> chosen);
    }

    private final List<ResourceItem> stickers = new ArrayList<ResourceItem>();
    private final List<ResourceItem> chosen = new ArrayList<ResourceItem>();
    private final List<Bitmap> icons = new ArrayList<Bitmap>();
    private OnStickerNewChooseListener listener;
    private int curStickerCount = 0;
    private int maxStickerCount = 15;
    private GridView gridView;

    public StickerNewBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_sticker_new_bar, this, true);
        for (StickerItem group : StickerManager.getInstance(context).getStickerList()) {
            if (group.getSource() != StickerItem.StickerSource.ONLINE) {
                stickers.addAll(group.getChildren());
            }
        }
        gridView = (GridView) findViewById(R.id.sticker_new_grid);
        gridView.setAdapter(new StickerAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ResourceItem item = stickers.get(position);
                if (chosen.contains(item)) {
                    chosen.remove(item);
                } else if (curStickerCount + chosen.size() < maxStickerCount) {
                    chosen.add(item);
                } else {
                    Toast.makeText(getContext(), R.string.max_sticker_toast, Toast.LENGTH_SHORT).show();
                }
                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
        });
        findViewById(R.id.sticker_new_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerNewClose();
                }
            }
        });
        findViewById(R.id.sticker_new_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerNewChoose(new ArrayList<ResourceItem>(chosen));
                }
            }
        });
    }

    public void setCurStickerCount(int curStickerCount) {
        this.curStickerCount = curStickerCount;
    }

    public void setMaxStickerCount(int maxStickerCount) {
        this.maxStickerCount = maxStickerCount;
    }

    public void setOnStickerNewChooseListener(OnStickerNewChooseListener listener) {
        this.listener = listener;
    }

    public void dispose() {
        gridView.setAdapter(null);
        for (Bitmap icon : icons) {
            if (icon != null && !icon.isRecycled()) {
                icon.recycle();
            }
        }
        icons.clear();
        listener = null;
    }

    private class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            return stickers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(getContext());
                int size = getResources().getDisplayMetrics().widthPixels / 4;
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setPadding(8, 8, 8, 8);
            }
            Bitmap icon = stickers.get(position).getIconBitmap();
            icons.add(icon);
            view.setImageBitmap(icon);
            view.setBackgroundColor(chosen.contains(stickers.get(position)) ? 0xff1976d2 : 0);
            return view;
        }
    }
}
