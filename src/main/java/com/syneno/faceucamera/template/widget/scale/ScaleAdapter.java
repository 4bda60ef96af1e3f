/*
 * Adapter for the horizontal ratio list that shows one icon and name per resource item. Each row's
 * holder is also kept in a list, so recycleViews can later free the bitmaps of every row created.
 * Every bind recycles the row's old bitmap and loads a new one: the selected row uses the item's
 * selected image and red text, and the other rows use the normal icon and black text. Changing the
 * selection invalidates the data set, so the whole list is rebuilt with the new highlight.
 */
package com.syneno.faceucamera.template.widget.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syneno.faceucamera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * Description：比例滚动列适配器
 */
public class ScaleAdapter extends BaseAdapter {
    private Context context;
    private ResourceItem[] resources;
    /**
     * Every holder ever created, kept so recycleViews can reach rows the list no longer shows.
     */
    private List<ViewHolder> items = new ArrayList<ViewHolder>();
    private LayoutInflater inflater;
    private int selectedIndex = 0;
    /**
     * Keyed by position; each bind overwrites the entry with the view last returned for that
     * position.
     */
    HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
    /**
     * Zero keeps the row height from the layout; a positive value overrides it when a row is
     * inflated.
     */
    private int itemHeight = 0;

    public ScaleAdapter(Context context,ResourceItem[] parray)
    {
        this.context = context;
        this.resources = parray;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int index){
        selectedIndex = index;
        // Invalidating instead of only notifying a change makes the list drop and rebuild its
        // rows, so both the old and new selected rows are rebound with the right image and text
        // color.
        notifyDataSetInvalidated();
    }

    /**
     * Recycles the current bitmap of every tracked row and forgets the holders; rows still on
     * screen would then draw recycled bitmaps, so callers detach or replace the adapter around
     * this call.
     */
    public void recycleViews() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).recycle();
        }
        items.clear();
    }

    @Override
    public int getCount()
    {
        return resources!=null ? resources.length :0;
    }

    @Override
    public Object getItem(int arg0)
    {
        // Only the null case is guarded; a position outside the array throws.
        return resources != null ? resources[arg0] : null;

    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        View view1 = view;
        ScaleAdapter.ViewHolder viewholder = null;
        if(view1 == null){
            view1 = inflater.inflate(R.layout.collage_template_collage_item, viewgroup, false);

            ViewGroup layout = (ViewGroup)view1.findViewById(R.id.ly_item);
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            if (itemHeight > 0) lp.height = itemHeight;
            layout.setLayoutParams(lp);

            ImageView mImage = (ImageView)view1.findViewById(R.id.img_main);
            TextView mText = (TextView)view1.findViewById(R.id.txt_name);
            viewholder = new ScaleAdapter.ViewHolder();
            viewholder.image = mImage;
            viewholder.name = mText;
            view1.setTag(viewholder);
            items.add(viewholder);
        }else{
            viewholder = (ViewHolder)view1.getTag();
        }
        // A reused view with no tag gives a null holder, and the row is not bound.
        if(viewholder==null){
            return null;
        }
        if (resources != null) {
            // Frees the bitmap from the row's previous bind before setting a new one, since each
            // bind loads a fresh bitmap and the old one would otherwise stay in memory.
            viewholder.recycle();
            ResourceItem res = resources[i];
            res.setContext(context);
            if(res.isShowName()){
                viewholder.name.setText(res.getShowText());
                viewholder.name.setVisibility(View.VISIBLE);
            } else{
                viewholder.name.setVisibility(View.GONE);
            }
            if (i == selectedIndex) {
                viewholder.name.setTextColor(0xffff0000);
                // The cast requires the selected resource to be a ScaleItem; any other
                // ResourceItem at the selected index throws ClassCastException.
                viewholder.image.setImageBitmap(((ScaleItem)res).getSelectedBitmap());
            } else {
                viewholder.name.setTextColor(0xff000000);
                viewholder.image.setImageBitmap(res.getIconBitmap());
            }
        }
        viewCache.put(i, view1);
        return view1;
    }

    private static class ViewHolder{
        public ImageView image;
        public TextView name;
        /**
         * Assumes any drawable on the view is a BitmapDrawable. The view is cleared before its
         * bitmap is recycled so it never draws a recycled bitmap, and the callback is dropped so
         * the drawable no longer points back to the view.
         */
        private void recycleImage(ImageView view) {
            if (view != null) {
                Drawable d = view.getDrawable();
                view.setImageBitmap(null);
                if (d != null) {
                    BitmapDrawable bd = (BitmapDrawable) d;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                }
            }
        }

        public void recycle(){
            recycleImage(image);
        }
    }

}
