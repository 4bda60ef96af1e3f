package com.melralin.videocreator.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.syneno.faceucamera.widget.StoragePaths;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stickerserver.LocalStickerServer;

/** Previewing and downloading a group in the video editor's download page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadViewTest {
    private Context context;
    private StickerManager manager;

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
        context = RuntimeEnvironment.getApplication();
        fetchConfig(context);
        manager = StickerManager.getInstance(context);
    }

    /** Fetches the group list from the server and keeps it where the library keeps it. */
    public static void fetchConfig(Context context) throws Exception {
        final String[] body = new String[1];
        StickerDownloader.newInstance(context).loadGroupStickers(new StickerDownloader.StickerListCallback() {
            @Override
            public void onFailure(java.io.IOException e) {
            }

            @Override
            public void onSuccess(String json) {
                body[0] = json;
            }
        });
        LocalStickerServer.waitFor(() -> body[0] != null);
        PreferencesUtil.putString(context, "config", "stickerconfig", body[0]);
    }

    private OnlineDownloadView open(int order, int into) {
        Intent intent = new Intent(context, OnlineDownloadView.class).putExtra("group_order", order)
                .putExtra("download_into", into).putExtra("init_page", 0);
        return Robolectric.buildActivity(OnlineDownloadView.class, intent).setup().get();
    }

    @Test
    public void downloadsUnzipsAndAppliesAGroup() throws Exception {
        manager.reloadSorted();
        final OnlineDownloadView page = open(1, 2);
        page.findViewById(R.id.download).performClick();
        final File dir = new File(StoragePaths.getStickerDirectory(context) + "/cats");
        LocalStickerServer.waitFor(() -> page.group.getPosition() == 2);
        assertEquals(6, dir.listFiles().length);
        assertFalse(new File(dir.getPath() + ".zip").exists());
        assertTrue(new File(StoragePaths.getStickerDirectory(context) + "/icons/cats").isFile());
        assertEquals(";cats;", manager.getSortOrder());

        page.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("cats", shadowOf(page).getResultIntent().getStringExtra("group_name"));
        assertEquals(6, page.group.getChildren().size());
    }

    @Test
    public void aWrongFileCountFailsAndRemovesTheFolder() throws Exception {
        manager.reloadSorted();
        manager.getSortedStickers().get(0).setDataNumber(8);
        final OnlineDownloadView page = open(0, 2);
        page.findViewById(R.id.download).performClick();
        final TextView tip = page.findViewById(R.id.download_tip);
        LocalStickerServer.waitFor(() -> "DownLoad Failed".equals(tip.getText().toString()));
        assertFalse(new File(StoragePaths.getStickerDirectory(context) + "/stars").exists());
        assertEquals(0, page.group.getPosition());
    }

    @Test
    public void downloadsFromTheBarsOnlineRow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerBarView bar = new StickerBarView(host);
        host.setContentView(bar, new ViewGroup.LayoutParams(1080, 570));
        final int[] order = {-1};
        bar.setOnStickerItemClickListener(new StickerBarView.OnStickerItemClickListener() {
            @Override
            public void onStickerClicked(StickerItem item, int index) {
                order[0] = index;
            }

            @Override
            public void onResourceClicked(ResourceItem resource, int index) {
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onMoreClicked() {
            }
        });
        // cats is recommended at position 2 of the bar: its one page follows emoji's two pages
        assertEquals("cats", manager.getStickerList().get(1).getGroupName());
        ViewPager pager = bar.findViewById(R.id.viewpager_1);
        pager.setCurrentItem(2);
        LocalStickerServer.layout(bar, 1080, 570);
        RecyclerView row = LocalStickerServer.pageOf(pager,
                ((com.melralin.videocreator.adapter.RecyclerPagerAdapter) pager.getAdapter()).getPageAdapters().get(2));
        row.getChildAt(0).findViewById(R.id.new_item_download).performClick();
        assertEquals(1, order[0]);

        final OnlineDownloadView page = open(order[0], 1);
        page.findViewById(R.id.download).performClick();
        LocalStickerServer.waitFor(() -> page.group.getPosition() == 2);
        page.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // the bar now holds cats as a downloaded group in front
        assertEquals(StickerItem.StickerSource.SDCARD, manager.getStickerList().get(0).getSource());
        assertEquals(6, manager.getStickerList().get(0).getChildren().size());
    }
}
