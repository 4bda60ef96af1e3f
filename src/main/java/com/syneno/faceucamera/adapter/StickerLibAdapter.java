/*
 * Builds a sticker library grid in a RecyclerView whose first row is a full-width banner carousel.
 * Adapter position 0 is the banner header and each later position p binds items[p - 1]. With a
 * non-empty list the adapter reports one row more than the item count; with an empty list it
 * reports none. The banner row hosts a BannerPagerAdapter over the same items. When a listener is
 * set, banner and grid taps both log an analytics event through logEvent and then pass an index
 * into items to that one shared OnBannerClickListener.
 */
package com.syneno.faceucamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.CircleIndicator;
import com.melralin.videocreator.widget.RoundedCornerImageView;
import com.syneno.faceucamera.widget.StickerItem;
import org.cyvirix.lib.util.DisplayUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<StickerItem> items;
    /**
     * Read once in the constructor; it sizes both the banner height and the square grid cells.
     */
    private int screenWidth = 0;
    private OnBannerClickListener listener = null;
    public StickerLibAdapter(Context context, List<StickerItem> items) {
        this.context = context;
        this.items = items;
        screenWidth = DisplayUtils.getScreenWidth(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 comes only from position 0 in getItemViewType.
        if (viewType == 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.view_material_lib_header_editor,parent,false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView
                    .getLayoutParams();
            if (layoutParams != null) {
                // Full span stretches the header across every column of the staggered grid instead
                // of placing it in one column.
                layoutParams.setFullSpan(true);
                if (itemView != null) {
                    itemView.setLayoutParams(layoutParams);
                }
            }
            BannerHeaderViewHolder bannerHeader = new BannerHeaderViewHolder(itemView);
            holder = bannerHeader;
        } else {
            View itemView = LayoutInflater.from(context).inflate(R.layout.view_item_lib_stickers,parent,false);
            StickerViewHolder stickerViewHolder = new StickerViewHolder(itemView);
            holder = stickerViewHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder mHolder = (StickerViewHolder) holder;
            // Shifts by one to skip the header row, so adapter position 1 binds items[0].
            mHolder.bind(position - 1);
        } else if (holder instanceof BannerHeaderViewHolder) {
            BannerHeaderViewHolder bannerHeader = (BannerHeaderViewHolder) holder;
            bannerHeader.bindBanner();
        }
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            // The extra row is the banner header; with no items even the header is not shown.
            return this.items.size() + 1;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else{
            return 1;
        }
    }
    public void setOnStickerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }

    public interface OnBannerClickListener {
        public void onItemClick(int position);
    }
    public void logEvent(String string,String value)
    {
        Map<String,String> map = new HashMap<String,String>();
        map.put(string, value);
        // Sends a Umeng event named by the first argument, with a one-entry map from that name to
        // the value and a counted value of 1.
        MobclickAgent.onEventValue(context, string, map, 1);
    }
    class BannerHeaderViewHolder extends RecyclerView.ViewHolder {
        private ViewPager viewPager;
        private FrameLayout bannerContainer;
        CircleIndicator indicator;
        BannerPagerAdapter bannerAdapter;
        public BannerHeaderViewHolder(View itemView) {
            super(itemView);
            bannerContainer = (FrameLayout) itemView.findViewById(R.id.fl_banner);
            viewPager = (ViewPager) itemView.findViewById(R.id.vp_banner);
            int width = screenWidth - DisplayUtils.dip2px(context,32);
            // Same size rule as the cards in BannerPagerAdapter: screen width minus 32dp, with a
            // height of 184/328 of that width.
            bannerContainer.getLayoutParams().height = width * 184 / 328;
            indicator = (CircleIndicator) itemView.findViewById(R.id.indicator);
        }

        public void bindBanner() {
            // A new banner adapter is built on each bind, and it rebuilds its cached card views
            // from items.
            bannerAdapter = new BannerPagerAdapter(context, items);
            bannerAdapter.setOnBannerClickListener(new OnBannerClickListener() {
                
                @Override
                public void onItemClick(
                        int position) {
                    if (listener != null) {
                        // position is already an index into items, translated by
                        // BannerPagerAdapter, so items.get(position) is the tapped banner's item.
                        logEvent("stickers_banner_click", items.get(position).getFolder());
                        listener.onItemClick(position);
                    }
                }
            });
            viewPager.setAdapter(bannerAdapter);
            viewPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one attached.
            viewPager.setOffscreenPageLimit(3);

            // Gives the indicator a single group whose page count equals the number of banners.
            indicator.setGroup_pagerscount(new int[]{
                    bannerAdapter.getCount()
            });
            indicator.setViewPager(viewPager);
            viewPager.setPageTransformer(true,
                    new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {

                    int pageWidth = page.getWidth();
                    int pageHeight = page.getHeight();

                    // Pages lying more than one page width away are hidden.
                    if (position < -1) {
                        page.setAlpha(0);

                    } else if (position <= 1) {
                        // Pages shrink linearly with distance from the centre but never below
                        // 0.85; e.g. position 0.1 gives 0.9 and position 0.5 gives 0.85.
                        float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                        if (position < 0) {
                            // Moves side pages toward the centre. A 984 by 552 page at position
                            // 0.1 has horzMargin 49.2 and vertMargin 27.6, so it shifts by -49.2 +
                            // 13.8 = -35.4 px.
                            page.setTranslationX(horzMargin - vertMargin / 2);
                        } else {
                            page.setTranslationX(-horzMargin + vertMargin / 2);
                        }

                        // Scale the page down (between 0.85 and 1)
                        page.setScaleX(scaleFactor);
                        page.setScaleY(scaleFactor);

                        // The last factor (1 - 1.0f) is zero, so alpha evaluates to 1 for every
                        // position from -1 to 1.
                        page.setAlpha(1.0f + (scaleFactor - 0.85f)
                                / (1 - 0.85f) * (1 - 1.0f));

                    } else {
                        page.setAlpha(0);
                    }
                }
            });
        }
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        private RoundedCornerImageView image;
        private TextView nameView;
        private TextView actionView;
        TextView tipView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = (RoundedCornerImageView) itemView.findViewById(R.id.image);
            image.setCornerRadius(DisplayUtils.dip2px(context,4));
            nameView = (TextView) itemView.findViewById(R.id.name);
            actionView = (TextView) itemView.findViewById(R.id.iv_action_name);
            tipView = (TextView) itemView.findViewById(R.id.mtip);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Cells are square and half the screen wide, so two fill a row; a 1080 px screen gives
            // 540 by 540.
            layoutParams.width =  screenWidth / 2 ;
            layoutParams.height = layoutParams.width;
            itemView.setLayoutParams(layoutParams);
        }

        public void bind(final int position) {
            if (position < items.size()) {
                final StickerItem item = items.get(position);
                RequestBuilder<Bitmap>  builder = Glide.with(context).asBitmap();
                RequestOptions options = new RequestOptions();
                options.centerCrop();
                options.placeholder(R.drawable.stickers_liblist_item_icon_default);
                // Loads the item's local path as a bitmap with centre crop and a placeholder.
                builder.load(item.getLocalPath()).apply(options).into(image);
                String folderName = item.getFolder();
                // Capitalises the first letter of the folder name. The name must be non-empty,
                // because substring(0, 1) throws on an empty string.
                nameView.setText(folderName.substring(0, 1).toUpperCase() + folderName.substring(1));
                // Sort order 0 shows Vip or Free and 2 shows Apply. Other values clear the labels.
                if (item.getSortOrder() == 0) {
                    // This comparison is on strings, not numbers: "1" or "10" sorts after "0" and
                    // shows Vip, while "0", "" or "-1" does not and shows Free.
                    if(item.getGroupId().compareTo("0") > 0){
                        tipView.setText("Vip");
                        actionView.setText("Vip");
                        tipView.setTextColor(Color.parseColor("#ffa400"));
                    }else{
                        tipView.setText("Free");
                        actionView.setText("Free");
                        tipView.setTextColor(Color.parseColor("#bd666b"));
                    }
                } else if(item.getSortOrder() == 2){
                    tipView.setText("Apply");
                    actionView.setText("Apply");
                    tipView.setTextColor(Color.parseColor("#bd666b"));
                } else {
                    tipView.setText("");
                    actionView.setText("");
                }
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            logEvent("stickers_lib_click",item.getFolder());
                            // Reports the index into items, already shifted past the header, which
                            // is the same index space that banner taps use.
                            listener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }
}
