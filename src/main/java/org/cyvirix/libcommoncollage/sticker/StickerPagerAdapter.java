package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per sticker group: a grid of the group's stickers, picked ones marked. Each grid's tag
 * is its StickerSourceFactory.StickerKind.
 */
public class StickerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<BaseAdapter> grids = new ArrayList<>();
    private AdapterView.OnItemClickListener listener;

    public StickerPagerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return StickerSourceFactory.StickerKind.values().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final StickerSourceFactory.StickerKind kind = StickerSourceFactory.StickerKind.values()[position];
        final StickerSourceFactory.Source source = StickerSourceFactory.getSource(context, kind);
        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setTag(kind);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return source.getCount();
            }

            @Override
            public Object getItem(int i) {
                return source.getSticker(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                int size = (int) (56 * context.getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AdapterView.LayoutParams(size, size));
                Bitmap icon = source.getSticker(i).getIconBitmap();
                image.setImageBitmap(icon);
                image.setBackgroundColor(SelectedStickers.getInstance().isSelected(source.getSticker(i)) ? 0xFFFF4353 : 0);
                return image;
            }
        };
        grids.add(adapter);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, i, id);
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        GridView grid = (GridView) object;
        grids.remove(grid.getAdapter());
        container.removeView(grid);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Also redraws the grids, so the marks follow the picks. */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (BaseAdapter grid : grids) {
            grid.notifyDataSetChanged();
        }
    }
}
