/*
 * Lists sticker groups in a staggered grid: the first row is a full-width banner pager, followed
 * by one square card per group. Adapter position 0 is the banner and position p is group p - 1, so
 * getItemCount adds one row and onBindViewHolder shifts the index. Banner clicks and card clicks
 * both give the listener an index into groups and first report an analytics event. The banner row
 * builds a BannerPagerAdapter over the same groups list, with a page-scaling transformer and a
 * circle indicator.
 */
package com.melralin.videocreator.adapter;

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
import com.umeng.analytics.MobclickAgent;
import com.melralin.videocreator.R;
import com.syneno.faceucamera.widget.CircleIndicator;
import com.melralin.videocreator.widget.RoundedCornerImageView;
import com.melralin.videocreator.widget.StickerItem;

import org.cyvirix.lib.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StickerItem> groups;
    private int screenWidth = 0;

    public StickerLibAdapter(Context context, List<StickerItem> groups) {
        this.context = context;
        this.groups = groups;

        // Measured once here, then used to size both the banner frame and the half-width cards.
        screenWidth = DisplayUtils.getScreenWidth(this.context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_material_lib_header_video,parent,false);
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            if(layoutParams != null) {
                // Makes the banner row stretch across every column of the staggered grid instead
                // of taking one.
                layoutParams.setFullSpan(true);
                if(view!= null)
                    view.setLayoutParams(layoutParams);
            }

            viewHolder = new BannerViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.view_item_lib_stickers_video,parent,false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Card positions start at 1, so adapter position 1 binds groups.get(0).
        if(holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(position - 1);
        } else if(holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bindBanner();
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows at all, not even the banner.
        if(groups != null && groups.size() > 0)
            return groups.size() + 1;
        else
            return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        CircleIndicator indicator;
        private FrameLayout bannerFrame;
        private ViewPager bannerPager;
        BannerPagerAdapter bannerAdapter;
        public BannerViewHolder(View view) {
            super(view);

            bannerFrame = (FrameLayout) view.findViewById(R.id.fl_banner);
            bannerPager = (ViewPager) view.findViewById(R.id.vp_banner);
            int width = screenWidth - DisplayUtils.dip2px(context,32);
            // Uses the same width and 328:184 ratio as each banner page, so the frame fits one
            // page.
            int height = width * 184/328;
            bannerFrame.getLayoutParams().height = height;

            indicator = (CircleIndicator) view.findViewById(R.id.indicator);
        }

        public void bindBanner() {
            // A new BannerPagerAdapter is built on every bind, so the banner pages reflect the
            // groups list at bind time.
            bannerAdapter = new BannerPagerAdapter(context, groups);
            bannerAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(listener != null) {
                        // BannerPagerAdapter has already translated this position into an index in
                        // groups.
                        reportEvent("stickers_banner_click", groups.get(position).getGroupName());
                        listener.onItemClick(position);
                    }
                }
            });
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.setCurrentItem(0);
            // Keeps up to three pages on each side of the current one attached.
            bannerPager.setOffscreenPageLimit(3);

            int[] group_pagerscount = new int[1];
            group_pagerscount[0] = bannerAdapter.getCount();
            // The indicator takes its count as a one-element array holding the number of banner
            // pages.
            indicator.setGroup_pagerscount(group_pagerscount);
            indicator.setViewPager(bannerPager);

            bannerPager.setPageTransformer(true, new ViewPager.PageTransformer(){
                @Override
                public void transformPage(View view, float position)
                {
                    int pageWidth = view.getWidth();
                    int pageHeight = view.getHeight();

                    // Position is the page's offset from the centre in page widths: 0 is centred,
                    // -1 is one page to the left and 1 is one page to the right.
                    if (position < -1)
                    {
                        view.setAlpha(0);

                    }
                    else if (position <= 1)
                    {
                        // Scale shrinks linearly with distance and stops at 0.85, so position 0.1
                        // gives 0.9 and position 0.5 gives 0.85.
                        float scaleFactor = Math.max(0.85f, 1 - Math.abs(position));
                        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                        float horzMargin = pageWidth * (1 - scaleFactor) / 2;

                        if (position < 0)
                        {
                            // Shifts the shrunk page back toward the centre. At scale 0.85 on a
                            // 1000 by 500 page, horzMargin is 75 and vertMargin 37.5, so a left
                            // page moves 56.25 px right.
                            view.setTranslationX(horzMargin - vertMargin / 2);
                        }
                        else
                        {
                            view.setTranslationX(-horzMargin + vertMargin / 2);
                        }

                        view.setScaleX(scaleFactor);
                        view.setScaleY(scaleFactor);

                        // The (1 - 1) factor is zero, so every page within one width keeps alpha
                        // 1.
                        view.setAlpha(1 + (scaleFactor - 0.85f) / (1 - 0.85f) * (1 - 1));
                    }
                    else
                    {
                        view.setAlpha(0);
                    }
                }
            });

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private RoundedCornerImageView thumbnail;
        private TextView nameView;
        private TextView actionNameView;
        TextView tipView;
        public ItemViewHolder(View view) {
            super(view);
            thumbnail = (RoundedCornerImageView) view.findViewById(R.id.image);
            thumbnail.setCornerRadius(DisplayUtils.dip2px(context, 4));
            nameView = (TextView) view.findViewById(R.id.name);
            actionNameView = (TextView) view.findViewById(R.id.iv_action_name);
            tipView = (TextView) view.findViewById(R.id.mtip);

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each card is a square half the screen width wide.
            layoutParams.width = screenWidth/2;
            layoutParams.height = layoutParams.width;
            view.setLayoutParams(layoutParams);

        }

        public void bind(final int position) {
            // A position past the end leaves the holder's previous content as it was.
            if (position < groups.size()) {
                final StickerItem item = groups.get(position);
                RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.centerCrop();
                requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);


                builder.load(item
                        .getImage()).apply(requestOptions).into(thumbnail);

                String name = item.getGroupName();
                // Capitalises the first letter, so "cats" shows as "Cats"; the name must have at
                // least one character.
                nameView.setText(name
                        .substring(0, 1)
                        .toUpperCase() + name.substring(1));

                // Position 0 shows Vip or Free, and 2 shows Apply. Any other value clears both
                // labels.
                if (item.getPosition() == 0) {

                    // This is a string comparison, so a minimum version of "1" sorts above "0" and
                    // marks the group Vip, while "0" itself gives Free.
                    if (item.getMinVersion().compareTo("0") > 0) {
                        tipView.setText("Vip");
                        actionNameView.setText("Vip");
                        tipView.setTextColor(Color.parseColor("#ffa400"));
                    } else {
                        tipView.setText("Free");
                        actionNameView.setText("Free");
                        tipView.setTextColor(Color.parseColor("#bd666b"));
                    }

                } else if (item.getPosition() == 2) {
                    //apply

                    tipView.setText("Apply");
                    actionNameView.setText("Apply");
                    tipView.setTextColor(Color.parseColor("#bd666b"));
                } else {
                    tipView.setText("");
                    actionNameView.setText("");
                }

                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            reportEvent("stickers_lib_click", item.getGroupName());
                            // position is the group index captured at bind time, not the adapter
                            // position.
                            listener.onItemClick(position);
                        }
                    }

                });
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
    private OnItemClickListener listener = null;
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an analytics event named id, whose attribute map holds the single pair id to value,
     * with a numeric value of 1.
     */
    public void reportEvent(String id, String value) {

        Map<String, String> map = new HashMap<>();
        map.put(id, value);
        MobclickAgent.onEventValue(this.context, id, map, 1);
    }
}
