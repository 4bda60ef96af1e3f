package com.syneno.faceucamera.template.filterbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.miribex.libisquare.uiview.SquareFilterView;
import com.syneno.faceucamera.R;

import org.cyvirix.instafilter.resource.FilterResource;
import org.cyvirix.lib.resource.ResourceItem;

/**
 * The collage's filter bar: OK and cancel above the row of filter previews, which starts at the
 * filter chosen last.
 */
public class SquareUILidowFilterView extends FrameLayout {

    public interface OnSquareUiFilterToolBarViewListener {
        void onHeaderClicked(BottomToolsHeader.ToolItem item);

        void onFilterSelected(ResourceItem res, int position, int resId, String name);
    }

    private OnSquareUiFilterToolBarViewListener listener;
    private SquareFilterView filterView;

    public SquareUILidowFilterView(Context context, int selectedIndex) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.collage_filter_bar, this, true);
        BottomToolsHeader header = (BottomToolsHeader) findViewById(R.id.filter_header);
        header.hideIcons();
        header.setBtnClickable(true);
        header.setOnBottomToolsHeaderClickListener(new BottomToolsHeader.OnItemClickListener() {
            @Override
            public void onItemClick(BottomToolsHeader.ToolItem item) {
                if (listener != null) {
                    listener.onHeaderClicked(item);
                }
            }
        });
        filterView = new SquareFilterView(context, selectedIndex, null);
        filterView.setOnInshotSquareFilterViewListener(new SquareFilterView.SquareFilterViewListener() {
            @Override
            public void onFilterSelected(FilterResource res, int position) {
                if (listener != null) {
                    listener.onFilterSelected(res, position, R.string.bootom_filter, res.getName());
                }
            }
        });
        ((FrameLayout) findViewById(R.id.filter_list)).addView(filterView);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }

    /** Frees the previews; a second call does nothing. */
    public void release() {
        if (filterView != null) {
            filterView.release();
            filterView = null;
        }
    }
}
