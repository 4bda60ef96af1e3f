/*
 * A horizontal list of text-background items from TextBgResProvider. At construction every item is
 * copied into an array for the adapter. A click looks up the same position in the provider and
 * hands it to the listener as an ImageResource. release detaches and recycles the adapter.
 */
package com.miribex.libisquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libisquare.R;
import com.miribex.libisquare.adapter.TextAdapter;
import com.miribex.libisquare.background.TextBgResProvider;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class ISquareTextView extends FrameLayout{
    private OnTextSelectListener listener;
    private TextBgResProvider resourceLoader;
    protected TextAdapter adapter;
    private WBHorizontalListView listView;
    private Context context;

    public ISquareTextView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ISquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void setOnInshotSquareTextViewListener(OnTextSelectListener listener){
        this.listener = listener;
    }

    public interface OnTextSelectListener {
        void onTextSelected(ImageResource textRes);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.i_square_text_view, this, true);
        loadItems();
    }

    /**
     * The provider is created before the click listener and the array, and both use it.
     */
    private void loadItems(){
        listView = (WBHorizontalListView)findViewById(R.id.hrzText);

        resourceLoader = new TextBgResProvider(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                // Clicks are dropped with no listener or a position past the provider count.
                if (listener != null && resourceLoader!= null && resourceLoader.getCount()>position) {
                    listener.onTextSelected((ImageResource)resourceLoader.getRes(position));
                }
            }
        });
        // Built from the count at this moment; the adapter keeps this array.
        int count = resourceLoader.getCount();
        ResourceItem[] textRes = new ResourceItem[count];
        for(int i=0; i<count; i++){
            textRes[i] = resourceLoader.getRes(i);
        }
        adapter = new TextAdapter(getContext(),textRes);

        listView.setAdapter(adapter);
    }

    public void release() {
        // Meant as the last call; listView and adapter are nulled afterwards.
        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }
        if (adapter != null) {
            adapter.recycle();
            adapter = null;
        }
    }
}
