/*
 * Supplies the list of cells, one per resource, used to choose a blur background, and marks one
 * position as selected. getView inflates a cell on first use and keeps its views in a ViewHolder
 * stored as the view's tag. On every bind it frees the bitmap the cell was showing, then shows a
 * fresh blurred bitmap for the selected position or an icon bitmap for the others. Each holder
 * ever created is kept in a list, so recycle() can free every shown bitmap at once. Resources must
 * be BlurBackgroundItem instances, since getView casts them.
 */
package com.syneno.faceucamera.template.widget.blurandpic;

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

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BackgroundItemAdapter extends BaseAdapter {
   private Context context;
   private LayoutInflater inflater;
   /**
    * A value of zero or less keeps the layout's own cell height; nothing here sets it above zero.
    */
   private int itemHeight = 0;
   /**
    * Gets one entry per inflated cell, not per bind, so recycle() reaches every cell that may
    * still hold a bitmap.
    */
   private List<BackgroundItemAdapter.ViewHolder> holders = new ArrayList<>();
   private ResourceItem[] resources;
   /**
    * Compared with the bound position; a negative value such as -2 matches no cell, so every cell
    * shows its plain icon.
    */
   private int selected = 0;
   /**
    * Keyed by position and overwritten on each bind, so it holds the last view bound for each
    * position.
    */
   HashMap<Integer, View> viewCache = new HashMap<>();

   public BackgroundItemAdapter(Context context, ResourceItem[] resources) {
      this.context = context;
      this.resources = resources;
      this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
   }

   public void setSelected(int selected) {
      this.selected = selected;
      // notifyDataSetInvalidated makes the list rebuild its cells, so the check mark and the
      // blurred image move to the new position.
      this.notifyDataSetInvalidated();
   }

   public void recycle() {
      for(int i = 0; i < this.holders.size(); ++i) {
         this.holders.get(i).recycle();
      }

      // Cleared after recycling so a later call does not walk the same holders again.
      this.holders.clear();
   }

   public int getCount() {
      int count;
      if(this.resources != null) {
         count = this.resources.length;
      } else {
         count = 0;
      }

      return count;
   }

   public Object getItem(int position) {
      Object item;
      if(this.resources != null) {
         item = this.resources[position];
      } else {
         item = null;
      }

      return item;
   }

   public long getItemId(int position) {
      // Every item reports id 0; callers work with positions instead.
      return 0L;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      BackgroundItemAdapter.ViewHolder holder;
      if(convertView == null) {
         View itemView = this.inflater.inflate(R.layout.collage_blur_background_item, parent, false);
         ViewGroup itemLayout = (ViewGroup)itemView.findViewById(R.id.ly_item);
         ViewGroup.LayoutParams layoutParams = itemLayout.getLayoutParams();
         if(this.itemHeight > 0) {
            layoutParams.height = this.itemHeight;
         }

         itemLayout.setLayoutParams(layoutParams);
         ImageView mainImage = (ImageView)itemView.findViewById(R.id.img_main);
         ImageView selectImage = (ImageView)itemView.findViewById(R.id.img_select);
         TextView nameText = (TextView)itemView.findViewById(R.id.txt_name);
         holder = new BackgroundItemAdapter.ViewHolder();
         holder.image = mainImage;
         holder.selectIcon = selectImage;
         holder.nameLabel = nameText;
         itemView.setTag(holder);
         this.holders.add(holder);
         convertView = itemView;
      } else {
         holder = (BackgroundItemAdapter.ViewHolder)convertView.getTag();
      }

      View result;
      if(holder == null) {
         result = null;
      } else {
         if(this.resources != null) {
            // Frees the bitmap from the previous bind before the new one is set, which is why
            // items must hand out bitmaps the adapter may recycle.
            holder.recycle();
            BlurBackgroundItem item = (BlurBackgroundItem)this.resources[position];
            item.setContext(this.context);
            if(item.isShowName()) {
               holder.nameLabel.setText(item.getName());
               // 0 is View.VISIBLE and 8 is View.GONE, so a hidden label takes no space.
               holder.nameLabel.setVisibility(0);
            } else {
               holder.nameLabel.setVisibility(8);
            }

            if(position == this.selected) {
               holder.selectIcon.setVisibility(View.VISIBLE);
               // A new blurred bitmap is made on each bind of the selected cell; the next bind of
               // that cell or recycle() frees it.
               holder.image.setImageBitmap(item.createBlurred());
            } else {
               // INVISIBLE keeps the check mark's space, so cells do not shift when the selection
               // moves.
               holder.selectIcon.setVisibility(View.INVISIBLE);
               Bitmap icon = item.getIconBitmap();
               holder.image.setImageBitmap(icon);
            }
         }

         this.viewCache.put(Integer.valueOf(position), convertView);
         result = convertView;
      }

      return result;
   }

   private static class ViewHolder {
      public ImageView image;
      public ImageView selectIcon;
      public TextView nameLabel;

      // Detaches the drawable and recycles its bitmap
      private void recycleImage(ImageView imageView) {
         if(imageView != null) {
            Drawable drawable = imageView.getDrawable();
            imageView.setImageBitmap((Bitmap)null);
            if(drawable != null) {
               // The cast expects the image view to hold only BitmapDrawables, as setImageBitmap
               // in getView produces.
               BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
               bitmapDrawable.setCallback(null);
               Bitmap bitmap = bitmapDrawable.getBitmap();
               if(bitmap != null && !bitmap.isRecycled()) {
                  bitmap.recycle();
               }
            }
         }

      }

      public void recycle() {
         // Only the main image is recycled; the check mark and label hold no bitmaps set by this
         // adapter.
         this.recycleImage(this.image);
      }
   }
}
