package org.cyvirix.lib.resource.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Map;

import org.cyvirix.lib.resource.adapter.ResImageAdapter;

/**
 * A scrolling row built from a ResImageAdapter's views. A tap reports the item's "id" and
 * "text".
 */
public class ResImageLayout extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(View view, int id, String tag);
    }

    public OnItemClickListener onItemClickListener;
    private final LinearLayout row;
    private ResImageAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ResImageAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        build();
    }

    private void build() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Map<String, Object> item = adapter.getItemData(i);
            View view = adapter.getView(i, null, row);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        Object text = item.get("text");
                        onItemClickListener.onItemClick(v, (Integer) item.get("id"), text == null ? null : text.toString());
                    }
                }
            });
            row.addView(view);
        }
    }
}
