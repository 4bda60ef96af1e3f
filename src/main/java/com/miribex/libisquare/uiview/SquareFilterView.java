/*
 * Shows a horizontal list of filter previews, all drawn from one shared sample bitmap, and reports
 * taps to a listener. The constructor inflates the layout and builds the list, so the preview list
 * is complete before a listener can be attached. The provider supplies resources both for the
 * previews and for looking up a tapped position. release detaches and recycles the adapter and
 * recycles the sample bitmap.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libisquare.R;
import com.miribex.libisquare.adapter.FilterAdapter;
import com.miribex.libisquare.background.FilterResProvider;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class SquareFilterView extends FrameLayout {

    private FilterResProvider filterProvider;

    private WBHorizontalListView listView;
    protected FilterAdapter adapter;

    private Context context;
    private SquareFilterViewListener listener;

    private int initialIndex = 0;

    /**
     * Every filter resource uses this bitmap as its preview source, and release recycles it even
     * when the caller passed it in, so the caller must not use it afterwards.
     */
    private Bitmap sampleBitmap = null;

    public SquareFilterView(Context context, int initialIndex, Bitmap sampleBitmap) {
        super(context);
        this.context = context;
        this.initialIndex = initialIndex;
        this.sampleBitmap = sampleBitmap;
        inflateLayout(context);
    }

    public void setOnInshotSquareFilterViewListener(SquareFilterViewListener listener) {
        this.listener = listener;
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.i_square_filter_view, this, true);

        initViews();
    }

    private void initViews() {
        listView = (WBHorizontalListView) findViewById(R.id.hrzFilter);

        filterProvider = new FilterResProvider(this.getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped resource is looked up in the provider by position, the same index
                // order the adapter was built from.
                FilterResource res = (FilterResource) filterProvider.getRes(position);
                if (listener != null) {
                    listener.onFilterSelected(res, position);
                    // The highlight moves only when a listener is registered, and only after that
                    // listener has been called.
                    adapter.setSelectedPosition(position);
                }
            }
        });

        int count = filterProvider.getCount();
        FilterResource[] reses = new FilterResource[count];

        // Fall back to the bundled sample image for the filter previews
        if (sampleBitmap == null || sampleBitmap.isRecycled()) {
            sampleBitmap = BitmapLoader.loadAssetBitmap(getResources(), "filter/f2.jpg");
        }

        for (int i = 0; i < count; i++) {
            reses[i] = (FilterResource) filterProvider.getRes(i);
            // All previews render from the same bitmap, so the null-or-recycled fallback above has
            // to run before this loop.
            reses[i].setSrcBitmap(sampleBitmap);
        }

        adapter = new FilterAdapter(this.getContext(), reses);
        // The starting filter is marked before the adapter is attached, so the first draw already
        // highlights it.
        adapter.setSelectedPosition(initialIndex);
        listView.setAdapter(adapter);

    }

    public void release() {
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
        // Recycled last, after the adapter that drew from it has been detached and recycled.
        if (this.sampleBitmap != null) {
            if (!sampleBitmap.isRecycled()) {
                sampleBitmap.recycle();
            }
            sampleBitmap = null;
        }
    }

    public static interface SquareFilterViewListener {
        public void onFilterSelected(FilterResource res, int position);

    }

}
