package org.cyvirix.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Items of a picture row, each a map: "image" (Bitmap), "text" (String), "id" (Integer) and
 * whatever the subclass stores while building its views.
 */
public abstract class ResImageAdapter extends BaseAdapter {

    protected Context context;
    private final List<Map<String, Object>> items = new ArrayList<>();
    protected int width;
    protected int height;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    public void addItem(Map<String, Object> item) {
        items.add(item);
    }

    public Map<String, Object> getItemData(int position) {
        return items.get(position);
    }

    /** Size of the pictures, in dp. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Recycles the item pictures and drops the items. */
    public void dispose() {
        for (Map<String, Object> item : items) {
            Object image = item.get("image");
            if (image instanceof Bitmap && !((Bitmap) image).isRecycled()) {
                ((Bitmap) image).recycle();
            }
        }
        items.clear();
    }
}
