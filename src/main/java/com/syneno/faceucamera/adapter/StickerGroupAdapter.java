package com.syneno.faceucamera.adapter;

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
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.ImageLoader2;
import com.syneno.faceucamera.widget.StickerItem;
import com.syneno.faceucamera.widget.StickerResource;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a sticker group. Local groups (ASSERT or SDCARD) get a grid of 8 cells
 * starting at child 8 * page. Online groups get a single full-span row, either a nested grid or a
 * download banner.
 */
public class StickerGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private StickerItem group;
    private OnGroupItemListener listener;
    private int page = 0;
    private List<BgItemHolder> items = new ArrayList<>();

    public StickerGroupAdapter(Context context, StickerItem group, int page) {
        this.context = context;
        this.group = group;
        this.page = page;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The holder kind depends only on the group's source type, so viewType is ignored and all
        // holders in one adapter are the same kind.
        if (group.getSourceType() == StickerItem.SourceType.ASSERT
                || group.getSourceType() == StickerItem.SourceType.SDCARD) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_bg_grid_item, parent, false);
            holder = new BgItemHolder(view);
            // Kept so recycleAll can free their bitmaps. Entries are added here and never removed.
            items.add((BgItemHolder) holder);
        } else if (group.getSourceType() == StickerItem.SourceType.ONLINE
                && (group.getImageUrl() == null || group.getImageUrl().isEmpty())) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_grid_item_online, parent, false);
            // The cast assumes the parent uses a StaggeredGridLayoutManager. Full span makes the
            // single row cover every column.
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
                if (view != null) {
                    view.setLayoutParams(lp);
                }
            }
            holder = new OnlineReviewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.stickers_group_item_new, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp =
                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if (lp != null) {
                lp.setFullSpan(true);
                if (view != null) {
                    view.setLayoutParams(lp);
                }
            }
            holder = new BannerHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BgItemHolder) {
            ((BgItemHolder) holder).loadBitmap(group, position);
        } else if (holder instanceof BannerHolder) {
            ((BannerHolder) holder).bindGroup(group);
        } else if (holder instanceof OnlineReviewHolder) {
            ((OnlineReviewHolder) holder).bindOnline(group);
        }
    }

    @Override
    public int getItemCount() {
        if (group.getSourceType() == StickerItem.SourceType.ASSERT
                || group.getSourceType() == StickerItem.SourceType.SDCARD) {
            // Always 8 cells, even when fewer children remain. Cells past the end load nothing and
            // ignore clicks.
            return 8;
        } else {
            return 1;
        }
    }

    public void setListener(OnGroupItemListener listener) {
        this.listener = listener;
    }

    public interface OnGroupItemListener {
        void onItemClick(int position, ResourceItem resource);

        void onGroupDownload(StickerItem group, int position);
    }

    class BgItemHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView label;
        int index = 0;
        int offset = 0;

        public BgItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            label = (TextView) itemView.findViewById(R.id.text_name);


            // Each cell is a quarter of the screen width and 60dp tall, with the image inset by a
            // sixteenth of the width on each side. On a 1080px screen that gives 270px cells with
            // 67px margins, leaving 136px for the image.
            int screenWidth = DisplayUtils.getScreenWidth(context);
            itemView.getLayoutParams().height = DisplayUtils.dip2px(context, 60);
            itemView.getLayoutParams().width = screenWidth / 4;
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) image.getLayoutParams();
            frameLayoutParams.setMargins(screenWidth / 16, screenWidth / 16, screenWidth / 16, screenWidth / 16);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The child index is the position plus 8 per page, so page 2, position 3
                        // is child 19. The position passed on is relative to the page.
                        if (getAdapterPosition() + 8 * page < group.getChildren().size()) {
                            listener.onItemClick(getAdapterPosition(), group.getChildren().get(getAdapterPosition() + 8 * page));
                        }
                    }
                }
            });
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        public void loadBitmap(StickerItem group, int position) {
            List<ResourceItem> children = group.getChildren();
            if (8 * page + position < children.size()) {
                ResourceItem resource = children.get(8 * page + position);
                if (resource instanceof StickerResource) {
                    StickerResource bgResource = (StickerResource) resource;
                    if (bgResource.getImageType() == ResourceItem.LocationType.ASSERT) {
                        ImageLoader2.getInstance().loadResourceImage(context, bgResource.getIconFileName(), image, 2);
                    } else if (bgResource.getImageType() == ResourceItem.LocationType.CACHE) {
                        ImageLoader2.getInstance().loadImage(context, bgResource.getIconFileName(), image, 3);
                    }
                }
            }
        }
    }

    /**
     * Only grid cells are tracked here. Banner and nested-grid rows are not freed by this method.
     */
    public void recycleAll() {
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                BgItemHolder holder = items.get(i);
                if (holder != null) {
                    recycleImage(holder.image);
                }
            }
        }
    }

    /**
     * The view is cleared before its bitmap is recycled so it never draws a recycled bitmap.
     */
    public void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    Bitmap bitmap = bd.getBitmap();
                    imageView.setImageBitmap(null);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        ImageView banner;
        TextView nameView;
        ImageView downloadButton;

        public BannerHolder(View itemView) {
            super(itemView);
            banner = (ImageView) itemView.findViewById(R.id.new_item_banner);
            nameView = (TextView) itemView.findViewById(R.id.new_item_name);
            downloadButton = (ImageView) itemView.findViewById(R.id.new_item_download);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position argument is always 1.
                        listener.onGroupDownload(group, 1);
                    }
                }
            });
        }

        public void bindGroup(StickerItem group) {
            String name = group.getFolder();
            // Capitalizes the first letter of the folder name. An empty name throws.
            nameView.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
            RequestBuilder<Bitmap> con = Glide.with(context).asBitmap();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
            con.load(group.getUrl()).apply(requestOptions).into(banner);
        }
    }

    class OnlineReviewHolder extends RecyclerView.ViewHolder {

        RecyclerView reviewList;

        public OnlineReviewHolder(View itemView) {
            super(itemView);
            reviewList = (RecyclerView) itemView.findViewById(R.id.online_review);
            // Four columns, matching the quarter-width cells.
            reviewList.setLayoutManager(new GridLayoutManager(context, 4));
        }

        public void bindOnline(StickerItem group) {
            // A new nested adapter is created on every bind, for the same page as this adapter.
            StickerItemAdapter adapter = new StickerItemAdapter(context, group, page);
            adapter.setListener(new StickerItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position, ResourceItem resource) {
                    if (listener != null) {
                        // The nested position is passed on unchanged, still relative to the page.
                        listener.onItemClick(position, resource);
                    }
                }
            });
            reviewList.setBackgroundColor(Color.parseColor("#ffffff"));
            reviewList.setAdapter(adapter);
        }
    }

}
