package com.miribex.libisquare.view.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libisquare.R;
import com.miribex.libisquare.adapter.CropResAdapter;
import com.miribex.libisquare.background.SquareCropSource;
import com.miribex.libisquare.model.SquareResource;

import org.cyvirix.lib.resource.widget.WBHorizontalListView;

/**
 * The list of crop ratios under the crop picture. A tap selects the item and reports its position
 * value (1 to 9, or 16) with its caption.
 */
public class ISquareCropBottomBar extends FrameLayout {

    public interface OnBottomBarItemListener {
        void onBottomBarItemClick(View view, int flag, String text);
    }

    private WBHorizontalListView listView;
    private CropResAdapter adapter;
    private SquareCropSource source;
    private OnBottomBarItemListener listener;

    public ISquareCropBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.i_square_crop_bottom_bar, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.crop_bar_list);
    }

    public void init() {
        source = new SquareCropSource(getContext());
        adapter = new CropResAdapter(getContext(), source);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                SquareResource res = (SquareResource) source.getRes(position);
                if (listener != null) {
                    listener.onBottomBarItemClick(view, res.getPosition(), res.getShowText());
                }
            }
        });
    }

    public void setOnInshotSquareCropBottomBarListener(OnBottomBarItemListener listener) {
        this.listener = listener;
    }

    public void release() {
        if (adapter != null) {
            listView.setAdapter(null);
            adapter.recycle();
            adapter = null;
        }
    }
}
