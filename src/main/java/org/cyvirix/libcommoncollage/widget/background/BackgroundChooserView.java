/*
 * A chooser strip that shows background thumbnails in a horizontal list and reports the tapped
 * item to a listener. The constructor stores the context, minimum height and bgType, then inflates
 * the layout, sizes the root, attaches a BackgroundAdapter for that type and starts with no
 * selection. On a tap, the adapter records the position, and any listener receives the item at
 * that same index from the provider that bgType selects. dispose releases the adapter.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;
import org.cyvirix.libcommoncollage.R;

/**
 * background image choose view
 */
public class BackgroundChooserView extends FrameLayout {

    private WBHorizontalListView listView;
    private BackgroundAdapter adapter;
    private OnBackgroundChosenListener listener;
    int minHeight = 0;
    /**
     * Besides picking the adapter, this value picks the provider in the click handler: 1 is
     * DefaultBackgroundProvider, 2 is ScaleBackgroundProvider, and any other value is
     * TitleBackgroundProvider.
     */
    private int bgType = 1;//1 default bg 2. scale bg 3. title bg

    public interface OnBackgroundChosenListener {
        void onBackgroundChosen(ResourceItem res);
    }

    public void setOnCommonCollageBackgroundImageChooseListener(
            OnBackgroundChosenListener listener) {
        this.listener = listener;
    }

    private Context context;

    public BackgroundChooserView(final Context context, AttributeSet attrs, int minHeight, final int bgType) {
        super(context, attrs);
        this.context = context;
        this.minHeight = minHeight;
        this.bgType = bgType;
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.common_collage_background_image, this, true);
        RelativeLayout layRoot = (RelativeLayout) findViewById(R.id.ly_root);
        int height = org.cyvirix.lib.util.DisplayUtils.dip2px(this.context,70);
        FrameLayout.LayoutParams layParems = (LayoutParams) layRoot
                .getLayoutParams();
        // The root takes the larger of minHeight and the dip2px result for 70. If dip2px gives
        // 140, a minHeight of 100 yields 140 and a minHeight of 200 yields 200.
        if (minHeight > height) {
            layParems.height = minHeight;
        } else {
            layParems.height = height;
        }
        listView = (WBHorizontalListView) findViewById(R.id.hrzBackgroundImage);
        this.adapter = new BackgroundAdapter(context, this.bgType);
        listView.setAdapter(this.adapter);
        // The selection starts at -1, before any tap.
        this.adapter.setSelectPosition(-1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The listener gets the provider's item at the tapped position, so adapter rows
                // and provider order line up by index. An index outside the provider's list
                // reaches the listener as null, because getRes returns null.
                BackgroundChooserView.this.adapter.setSelectPosition(position);
                if (listener != null) {
                    if (bgType == 1) {
                        listener.onBackgroundChosen(DefaultBackgroundProvider.getInstance(context).getRes(position));
                    } else if (bgType == 2) {
                        listener.onBackgroundChosen(ScaleBackgroundProvider.getInstance(context).getRes(position));
                    } else {
                        listener.onBackgroundChosen(TitleBackgroundProvider.getInstance(context).getRes(position));
                    }
                }
            }
        });
    }

    /**
     * The adapter reference is cleared after release, so a second call does nothing.
     */
    public void dispose() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

}
