package com.melralin.videocreator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.melralin.videocreator.R;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stickerserver.LocalStickerServer;

/** The sticker bar as the video editor hosts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerBarViewTest {
    private StickerBarView bar;
    private final Bitmap[] picked = new Bitmap[1];

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.resetSingleton(StickerManager.class);
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new StickerBarView(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(1080, 570));
        bar.setOnStickerItemClickListener(new StickerBarView.OnStickerItemClickListener() {
            @Override
            public void onResourceClicked(ResourceItem resource, int index) {
                ((ImageResource) resource).loadImageBitmap(activity, new ImageResource.OnImageLoadedListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        picked[0] = bitmap;
                    }

                    @Override
                    public void onImageLoadFailed() {
                    }
                });
            }

            @Override
            public void onStickerClicked(StickerItem item, int index) {
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onMoreClicked() {
            }
        });
        LocalStickerServer.layout(bar, 1080, 570);
    }

    @Test
    public void tappingACellOfAnotherGroupGivesItsBitmap() throws Exception {
        ViewPager pager = bar.findViewById(R.id.viewpager_1);
        RecyclerView tabs = bar.findViewById(R.id.recyclerview_1);
        // heart: fewer than 8 stickers on page 3, after emoji's two pages and faceu's one
        tabs.getChildAt(2).performClick();
        assertEquals(3, pager.getCurrentItem());
        LocalStickerServer.layout(bar, 1080, 570);
        RecyclerView heart = LocalStickerServer.pageOf(pager,
                ((com.melralin.videocreator.adapter.RecyclerPagerAdapter) pager.getAdapter()).getPageAdapters().get(3));
        String[] hearts = bar.getContext().getAssets().list("sticker/heart");
        heart.getChildAt(hearts.length).performClick();
        assertNull(picked[0]);
        heart.getChildAt(0).performClick();
        Bitmap first = BitmapFactory.decodeStream(bar.getContext().getAssets().open("sticker/heart/" + hearts[0]));
        assertTrue(first.sameAs(picked[0]));
    }
}
