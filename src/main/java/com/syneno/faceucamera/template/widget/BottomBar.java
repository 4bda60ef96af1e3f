/*
 * A bottom menu bar that inflates its layout, hosts one ResImageAdapter in a ResImageLayout, and
 * passes item taps on to a listener set by the caller. setAdapter disposes any previous adapter,
 * sizes icons at 24 by 24 and sets item width from the screen width. Before passing a tap on, the
 * handler clears a one-time highlight on certain items and records in preferences that it has been
 * seen. It reaches the highlighted image view through the map entry that each adapter's getView
 * stores under ImageViewObgect.
 */
package com.syneno.faceucamera.template.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;
import org.cyvirix.lib.resource.view.ResImageLayout;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class BottomBar extends RelativeLayout {
    private ResImageAdapter adapter;
    private ResImageLayout imageLayout;
    private ResImageLayout.OnItemClickListener itemClickListener;
    private Context context;

    public BottomBar(Context context) {
        super(context);
        initView(context);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_bottom_bar, this, true);
        // Taps on the layout always reach ItemClickHandler, which forwards them only after
        // setItemClickListener has been called.
        imageLayout = (ResImageLayout) findViewById(R.id.bottomImageLayout);
        imageLayout.onItemClickListener = new ItemClickHandler();
    }

    /**
     * listAdapter must not be null, and the width cast below needs it to be a BottomMenuAdapter or
     * an ImageItemAdapter.
     */
    public void setAdapter(ResImageAdapter listAdapter) {
        if (adapter != null) {
            // Releases the previous adapter before the new one takes over.
            adapter.dispose();
            adapter = null;
        }
        adapter = listAdapter;
        adapter.setSize(24, 24);
        // Width in dp is the screen width divided by 5.5, truncated: a 360 dp screen gives 360 /
        // 5.5 = 65.45, so 65 dp, which fits about five and a half items across.
        if(adapter instanceof BottomMenuAdapter) {
            ((BottomMenuAdapter) adapter).setItemWidth((int) (DisplayUtils.getScreenWidthDp(getContext()) / 5.5));
        }else {
            ((ImageItemAdapter) adapter).setItemWidth((int) (DisplayUtils.getScreenWidthDp(getContext()) / 5.5));
        }
        imageLayout.setAdapter(adapter);
        setVisibility(VISIBLE);
    }

    public void setItemClickListener(ResImageLayout.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    private class ItemClickHandler implements ResImageLayout.OnItemClickListener {

        @Override
        public void onItemClick(View view, int index, String tag) {
            // Without a listener the tap is ignored entirely, including the highlight bookkeeping.
            if (null != itemClickListener) {
                adapter.notifyDataSetChanged();
                try {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (adapter.getItemData(i) != null) {
                        }
                    }
                    // A null preference means this highlight was never dismissed. After the
                    // background is cleared, the flag is written as yes so that later taps skip
                    // this block.
                    if (index == 0 && PreferencesUtil.getString(getContext(), "temp", "click_new_splash_btn") == null) {
                        Object imageViewObgect = adapter.getItemData(0).get("ImageViewObgect");
                        if (imageViewObgect instanceof View) {
                            ((View) imageViewObgect).setBackgroundColor(Color.TRANSPARENT);
                        }
                        PreferencesUtil.putString(getContext(), "temp", "click_new_splash_btn", "yes");
                    }
                    if (index == 21 && PreferencesUtil.getString(getContext(), "temp", "click_new_flare_btn") == null) {
                        Object imageViewObgect = adapter.getItemData(5).get("ImageViewObgect");
                        if (imageViewObgect instanceof View) {
                            ((View) imageViewObgect).setBackgroundColor(Color.TRANSPARENT);
                        }
                        PreferencesUtil.putString(getContext(), "temp", "click_new_flare_btn", "yes");
                    }
                  if (index == 4 && PreferencesUtil.getString(getContext(), "temp", "click_new_filter_btn") == null) {
                        Object imageViewObgect = adapter.getItemData(5).get("ImageViewObgect");
                        if (imageViewObgect instanceof View) {
                            ((View) imageViewObgect).setBackgroundColor(Color.TRANSPARENT);
                        }
                        PreferencesUtil.putString(getContext(), "temp", "click_new_filter_btn", "yes");
                    }
                } catch (Exception e) {
                    // A failure in the highlight bookkeeping is only logged, so the tap still
                    // reaches the listener below.
                    e.printStackTrace();
                }
                itemClickListener.onItemClick(view, index, tag);
            }
        }
    }
}
