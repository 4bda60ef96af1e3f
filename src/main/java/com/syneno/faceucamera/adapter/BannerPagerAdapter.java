/*
 * Pages a ViewPager through the sticker items whose width is above zero, each shown as a
 * fixed-size image card. The constructor filters the items once and builds one card view per kept
 * item. instantiateItem and destroyItem only attach and detach those cached views, so each page
 * object is the view itself. Taps are reported with the item's index in the full list, not its
 * page index.
 */
package com.syneno.faceucamera.adapter;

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
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.StickerItem;
import org.cyvirix.lib.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter{

    Context context = null;
    List<StickerItem> items = null;
    /**
     * One view per banner page, created in the constructor and reused whenever the pager
     * re-instantiates that page.
     */
    private List<BannerItemView> views = new ArrayList<BannerItemView>();
    /**
     * Maps a page position to the index of its item in the full items list; filled in step with
     * bannerItems.
     */
    private List<Integer> indices = new ArrayList<Integer>();
    private List<StickerItem> bannerItems = new ArrayList<StickerItem>();
    private StickerLibAdapter.OnBannerClickListener listener = null;
    public BannerPagerAdapter(Context context,List<StickerItem> items){
        this.context = context;
        this.items = items;
        for(int i=0;i<items.size();i++){
            StickerItem item = items.get(i);
            // Only items with a positive width become pages; the rest stay in items but get no
            // page.
            if(item.getWidth() > 0){
                indices.add(i);
                bannerItems.add(item);
            }

        }
        int screenWidth = DisplayUtils.getScreenWidth(this.context);
        for(int i=0;i<bannerItems.size();i++){
            BannerItemView view = new BannerItemView(context);
            int width = screenWidth - DisplayUtils.dip2px(context,32);
            // Cards span the screen minus 32dp at a 328:184 ratio; e.g. a 1080 px screen at
            // density 3 gives width 984 and height 984*184/328 = 552.
            view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 184 / 328));
            views.add(view);
        }
    }
    public void setOnBannerClickListener(StickerLibAdapter.OnBannerClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return bannerItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = views.get(position);
        // Adds the cached view rather than inflating a new one, so a page removed in destroyItem
        // can be added back later.
        container.addView(view);
        BannerItemView bannerView = (BannerItemView)view;
        bannerView.setData(bannerItems.get(position).getUrl());
        bannerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(listener != null){
                    // Translates the page position through indices, so listeners can look the item
                    // up in the full list.
                    listener.onItemClick(indices.get(position));
                }
            }
        });
        // Returning the view itself is what makes the identity check in isViewFromObject match.
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
    public class BannerItemView extends FrameLayout{

        private ImageView imageView;
        public BannerItemView(Context context) {
            super(context);
            init();
        }
        void init(){
            LayoutInflater.from(context).inflate(R.layout.view_item_material_banner,this,true);
            imageView = (ImageView) findViewById(R.id.image_banner);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        public void setData(String imgUrl){
            RequestBuilder<Bitmap>  builder = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.placeholder(R.drawable.stickers_liblist_item_icon_default);
            options.dontAnimate();
            // Loads the URL as a bitmap with centre crop, a placeholder while loading and no
            // fade-in.
            builder.load(imgUrl).apply(options).into(imageView);
        }
    }
}
