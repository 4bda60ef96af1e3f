/*
 * Shows a paging strip of banner images for the sticker groups whose getMainBanner is above zero.
 * The constructor filters the groups once, keeping each banner group together with its index in
 * the full list. It also builds one BannerItemView per banner up front. instantiateItem and
 * destroyItem then add and remove those same views. A page click passes the group's index in the
 * full list to the listener.
 */
package com.melralin.videocreator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.StickerItem;

import org.cyvirix.lib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    Context context = null;
    List<StickerItem> groups = null;
    private List<BannerItemView> pageViews = new ArrayList<>();
    private List<StickerItem> bannerGroups = new ArrayList<>();

    /**
     * Kept in the same order as bannerGroups, so entry i is the index in groups of banner i.
     */
    private List<Integer> originalPositions = new ArrayList<>();

    public BannerPagerAdapter(Context ctx, List<StickerItem> groups) {
        this.context = ctx;
        this.groups = groups;

        for(int i = 0; i < groups.size(); i++) {
            StickerItem group = groups.get(i);
            if(group.getMainBanner() > 0) {
                originalPositions.add(i);
                bannerGroups.add(group);
            }
        }

        int width = DisplayUtils.getScreenWidth(context);

        for(int i = 0; i < bannerGroups.size(); i++) {
            BannerItemView view = new BannerItemView(context);
            // Each banner page is the screen width less 32 dp, at a 328:184 aspect. For a 984 px
            // width the height is 984 * 184 / 328 = 552 px; multiplying before dividing means
            // integer division loses only the remainder.
            int bannerWidth = width - DisplayUtils.dip2px(context,32);
            int bannerHeight = bannerWidth * 184/328;
            view.setLayoutParams(new ViewGroup.LayoutParams(bannerWidth, bannerHeight));
            pageViews.add(view);
        }

    }

    private StickerLibAdapter.OnItemClickListener listener = null;
    public void setOnItemClickListener(StickerLibAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return bannerGroups.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so identity is the match.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        BannerItemView bannerItemView = pageViews.get(position);
        container.addView(bannerItemView);
        // Reloads the banner image each time the page is attached again.
        bannerItemView.setData(bannerGroups.get(position).getBanner());

        bannerItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    // Translates the banner index back to the group's position in the full list
                    // given to the constructor.
                    listener.onItemClick(originalPositions.get(position));
                }
            }
        });

        return pageViews.get(position);
    }

    public class BannerItemView extends FrameLayout {

        private ImageView image;

        public BannerItemView(Context context) {
            super(context);
            initView();
        }

        void initView() {
            // Here context is the adapter's field, which the constructor sets before it builds any
            // BannerItemView.
            LayoutInflater.from(context).inflate(R.layout.view_item_material_banner, this,true);

            image = (ImageView) findViewById(R.id.image_banner);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setData(String pic) {

            RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            requestOptions.placeholder(R.drawable.stickers_liblist_item_icon_default);
            requestOptions.dontAnimate();
            builder.load(pic).apply(requestOptions).into(image);

        }
    }


}
