/*
 * Shows one page of a sticker group, and the group's source decides the layout. ASSERT and SDCARD
 * groups get eight BackgroundHolder cells, each showing child pageIndex * 8 + i. Any other group
 * gets a single full-width row. An online group without thumbs gets a ReviewHolder, which nests a
 * StickerGridAdapter in a four-column grid and forwards its item clicks. Other groups get a
 * NewItemHolder, which shows a name, a banner and a download button. Every BackgroundHolder
 * created is kept, so recycleImages can later detach and recycle the bitmaps their thumbnails
 * show.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerBitmapResource;
import com.melralin.videocreator.widget.StickerItem;
import com.syneno.faceucamera.widget.ImageLoader2;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerItem group;
    private int pageIndex = 0;
    /**
     * Every BackgroundHolder this adapter has created, including ones now off screen, so
     * recycleImages can reach all of their thumbnails.
     */
    private List<BackgroundHolder> holders = new ArrayList<BackgroundHolder>();

    private StickerItemListener listener = null;

    /**
     * onItemClick receives a within-page position and the matching child; onDownloadClick is
     * raised by the download button of the new-item row.
     */
    public interface StickerItemListener {
        void onItemClick(final int position, ResourceItem resource);

        void onDownloadClick(StickerItem group, int position);
    }

    public void setListener(StickerItemListener listener) {
        this.listener = listener;
    }

    public StickerItemAdapter(Context context, StickerItem group, int pageIndex) {
        this.context = context;
        this.group = group;
        this.pageIndex = pageIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The holder kind depends only on the group's source, not on viewType, so all holders of
        // one adapter are the same kind.
        if (group.getSource() != StickerItem.StickerSource.ASSERT && group.getSource() != StickerItem.StickerSource.SDCARD) {
            // An online group whose thumbs is null or empty gets the review grid; other non-local
            // groups, including online groups with thumbs, get the new-item row.
            if (group.getSource() == StickerItem.StickerSource.ONLINE && (group.getThumbs() == null || group.getThumbs().isEmpty())) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_grid_item_online, viewGroup, false);
                // This cast requires the parent RecyclerView to use StaggeredGridLayoutManager,
                // because inflating with the parent gives the view that manager's LayoutParams.
                // Full span makes the single row cover every column.
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                        view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setFullSpan(true);
                    if (view != null) {
                        view.setLayoutParams(layoutParams);
                    }

                }
                holder = new ReviewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.stickers_group_item_new, viewGroup, false);
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                        view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setFullSpan(true);
                    if (view != null) {
                        view.setLayoutParams(layoutParams);
                    }

                }
                holder = new NewItemHolder(view);
            }
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, viewGroup, false);
            holder = new BackgroundHolder(view);
            // Only BackgroundHolders are recorded, because recycleImages only handles their
            // thumbnails.
            holders.add((BackgroundHolder) holder);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BackgroundHolder) {
            ((BackgroundHolder) viewHolder).bind(group, i);
        } else if (viewHolder instanceof NewItemHolder) {
            ((NewItemHolder) viewHolder).bind(group);
        } else if (viewHolder instanceof ReviewHolder) {
            ((ReviewHolder) viewHolder).bind(group);
        }

    }

    @Override
    public int getItemCount() {
        // Non-local groups show one full-width row; ASSERT and SDCARD groups show a page of eight
        // cells, filled or blank.
        if ((group.getSource() != StickerItem.StickerSource.ASSERT && group.getSource() != StickerItem.StickerSource.SDCARD)) {
            return 1;
        } else {
            return 8;
        }
    }

    class ReviewHolder extends RecyclerView.ViewHolder {
        RecyclerView reviewList;

        public ReviewHolder(View view) {
            super(view);
            reviewList = (RecyclerView) view.findViewById(R.id.online_review);
            // Four columns match the quarter-screen width of each StickerGridAdapter cell.
            reviewList.setLayoutManager(new GridLayoutManager(context, 4));
        }

        public void bind(StickerItem item) {
            // Each bind builds a new grid adapter for the same page index, and its clicks are
            // passed on to this adapter's listener unchanged.
            StickerGridAdapter gridAdapter = new StickerGridAdapter(context, item, pageIndex);
            gridAdapter.setListener(new StickerGridAdapter.OnReviewItemClickListener() {
                @Override
                public void onItemClick(int position, ResourceItem resource) {
                    if (listener != null) {
                        listener.onItemClick(position, resource);
                    }
                }
            });
            reviewList.setBackgroundColor(Color.parseColor("#ffffff"));
            reviewList.setAdapter(gridAdapter);
        }
    }

    class NewItemHolder extends RecyclerView.ViewHolder {
        TextView nameLabel;
        ImageView banner;
        ImageView downloadButton;

        public NewItemHolder(View view) {
            super(view);
            banner = (ImageView) view.findViewById(R.id.new_item_banner);
            nameLabel = (TextView) view.findViewById(R.id.new_item_name);
            downloadButton = (ImageView) view.findViewById(R.id.new_item_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Always reports this adapter's group, not the item passed to bind, and
                        // always 1 as the position.
                        listener.onDownloadClick(group, 1);
                    }
                }
            });
        }

        public void bind(StickerItem item) {
            String name = item.getGroupName();
            // Capitalises the first letter, turning "animals" into "Animals". The name must be at
            // least one character long, or substring(0, 1) throws.
            nameLabel.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            RequestBuilder<Bitmap> bitmapRequestBuilder =
                    Glide.with(context)
                            .asBitmap();

            RequestOptions requestOptions = new RequestOptions();
            // Crops the banner to fill its view and shows the default item icon until the image
            // arrives.
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
            bitmapRequestBuilder
                    .load(item.getBanner())
                    .apply(requestOptions).into(banner);
        }


    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameLabel;
        int cellWidth = 0;
        int selectedIndex = 0;

        public BackgroundHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_main);
            nameLabel = (TextView) view.findViewById(R.id.text_name);
            int w = DisplayUtils.getScreenWidth(context);
            view.getLayoutParams().height = DisplayUtils.dip2px(context, 60.0F);
            int width = w / 4;
            view.getLayoutParams().width = width;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbnail.getLayoutParams();
            layoutParams.setMargins(w / 16, w / 16, w / 16, w / 16);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on blank cells past the end of the children are ignored, using the
                    // same page arithmetic as bind.
                    if (listener != null && getAdapterPosition() + pageIndex * 8 < group.getChildren().size()) {
                        listener.onItemClick(getAdapterPosition(), group.getChildren().get(getAdapterPosition() + pageIndex * 8));
                    }
                }
            });
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        public void bind(StickerItem item, int index) {
            List<ResourceItem> list = item.getChildren();
            // each page shows eight stickers
            if (pageIndex * 8 + index < list.size()) {
                ResourceItem res = list.get(pageIndex * 8 + index);
                if (res instanceof StickerBitmapResource) {
                    StickerBitmapResource bgr = (StickerBitmapResource) res;
                    // Icons stored as ASSERT and as CACHE go through different ImageLoader2 calls;
                    // other location types leave the thumbnail as it is.
                    if (bgr.getIconType() == ResourceItem.LocationType.ASSERT) {
                        ImageLoader2.getInstance().loadResourceImage(context, bgr.getIconFileName(), thumbnail, 2);
                    } else if (bgr.getIconType() == ResourceItem.LocationType.CACHE) {
                        ImageLoader2.getInstance().loadImage(context, bgr.getIconFileName(), thumbnail, 3);
                    }
                }
            }
        }
    }

    /**
     * Walks every BackgroundHolder ever created and recycles the bitmap its thumbnail currently
     * shows.
     */
    public void recycleImages() {
        if (holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                BackgroundHolder holder = holders.get(i);
                if (holder != null) {
                    recycleImage(holder.thumbnail);
                }
            }
        }
    }

    public void recycleImage(ImageView view) {
        if (view != null) {
            Drawable drawable = view.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                // The bitmap is detached from the view before it is recycled, so the view never
                // draws a recycled bitmap.
                view.setImageBitmap(null);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

}
