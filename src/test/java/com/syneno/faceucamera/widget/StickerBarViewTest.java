package com.syneno.faceucamera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.syneno.faceucamera.R;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stickerserver.LocalStickerServer;

/** The sticker bar as the square and collage editors host it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerBarViewTest {
    private Activity activity;
    private StickerBarView bar;
    private final Bitmap[] picked = new Bitmap[1];

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.resetSingleton(StickerManager.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new StickerBarView(activity);
        activity.setContentView(bar, new ViewGroup.LayoutParams(1080, 570));
        bar.setOnStickerItemClickListener(new StickerBarView.StickerBarListener() {
            @Override
            public void onStickerItemClicked(ResourceItem item, int position) {
                ((StickerResource) item).loadImageBitmap(activity, new ImageResource.OnImageLoadedListener() {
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
            public void onBackClicked() {
            }

            @Override
            public void onMoreClicked() {
            }

            @Override
            public void onGroupItemClicked(StickerItem group, int position) {
            }
        });
        LocalStickerServer.layout(bar, 1080, 570);
    }

    @Test
    public void tappingACellGivesTheStickerBitmap() throws Exception {
        ViewPager pager = bar.findViewById(R.id.viewpager_1);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        LocalStickerServer.layout(bar, 1080, 570);
        page.getChildAt(1).performClick();
        assertNotNull(picked[0]);
        // the second file of the emoji asset group
        Bitmap second = android.graphics.BitmapFactory.decodeStream(
                activity.getAssets().open("sticker/emoji/" + activity.getAssets().list("sticker/emoji")[1]));
        assertTrue(second.sameAs(picked[0]));
    }

    @Test
    public void tabsAndPagesFollowEachOther() throws Exception {
        ViewPager pager = bar.findViewById(R.id.viewpager_1);
        RecyclerView tabs = bar.findViewById(R.id.recyclerview_1);
        // emoji has 9 to 16 stickers: pages 0 and 1; faceu starts at page 2
        tabs.getChildAt(1).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        CircleIndicator indicator = bar.findViewById(R.id.indicator);
        assertEquals(1, indicator.currentDots()[1]);
        assertEquals(2, indicator.currentDots()[0]);
        assertEquals(0, ((com.syneno.faceucamera.adapter.BgGroupAdapter) tabs.getAdapter()).getSelectedPosition());
    }
}
