package com.syneno.faceucamera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.GridPagerAdapter;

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

/** The photo editors' download page, from the library and from the bar's online row. */
@RunWith(RobolectricTestRunner.class)
public class OnlineDownloadViewTest {
    private Context context;
    private StickerManager manager;

    /** Fetches the group list from the server and keeps it where the library keeps it. */
    public static void fetchConfig(Context context) throws Exception {
        final String[] body = new String[1];
        StickerDownloader.create(context).download(new StickerDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String data) {
                body[0] = data;
            }

            @Override
            public void onFailure(java.io.IOException e) {
            }
        });
        LocalStickerServer.waitFor(() -> body[0] != null);
        PreferencesUtil.putString(context, "config", "stickerconfig", body[0]);
    }

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
        context = RuntimeEnvironment.getApplication();
        fetchConfig(context);
        manager = StickerManager.getInstance(context);
    }

    private OnlineDownloadView open(int order, int into) {
        Intent intent = new Intent(context, OnlineDownloadView.class).putExtra("group_order", order)
                .putExtra("download_into", into).putExtra("init_page", 0);
        return Robolectric.buildActivity(OnlineDownloadView.class, intent).setup().get();
    }

    @Test
    public void downloadsUnzipsAndAppliesAGroup() throws Exception {
        manager.refreshStickers();
        final OnlineDownloadView page = open(1, 2);
        page.findViewById(R.id.download).performClick();
        LocalStickerServer.waitFor(() -> page.group.getSortOrder() == 2);
        File dir = new File(StoragePaths.getStickerDirectory(context) + "/cats");
        assertEquals(6, dir.listFiles().length);
        assertTrue(new File(StoragePaths.getStickerDirectory(context) + "/icons/cats").isFile());
        assertEquals(";cats;", manager.getSortOrder());

        page.findViewById(R.id.download).performClick();
        assertEquals("cats", shadowOf(page).getResultIntent().getStringExtra("group_name"));
        assertEquals(6, page.group.getChildren().size());
    }

    @Test
    public void aFileThatIsNoZipFailsAndRemovesTheFolder() throws Exception {
        manager.refreshStickers();
        StickerItem stars = manager.getStickers().get(0);
        stars.setAuthor(stars.getIconFileName());
        final OnlineDownloadView page = open(0, 2);
        page.findViewById(R.id.download).performClick();
        final TextView tip = page.findViewById(R.id.download_tip);
        LocalStickerServer.waitFor(() -> "DownLoad Failed".equals(tip.getText().toString()));
        assertFalse(new File(StoragePaths.getStickerDirectory(context) + "/stars").exists());
        assertEquals(0, page.group.getSortOrder());
    }

    @Test
    public void downloadsFromTheBarsOnlineRow() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerBarView bar = new StickerBarView(host);
        host.setContentView(bar, new ViewGroup.LayoutParams(1080, 570));
        final int[] order = {-1};
        bar.setOnStickerItemClickListener(new StickerBarView.StickerBarListener() {
            @Override
            public void onGroupItemClicked(StickerItem group, int position) {
                order[0] = position;
            }

            @Override
            public void onStickerItemClicked(ResourceItem item, int position) {
            }

            @Override
            public void onBackClicked() {
            }

            @Override
            public void onMoreClicked() {
            }
        });
        ViewPager pager = bar.findViewById(R.id.viewpager_1);
        pager.setCurrentItem(2);
        LocalStickerServer.layout(bar, 1080, 570);
        LocalStickerServer.pageOf(pager, ((GridPagerAdapter) pager.getAdapter()).getRowAdapters().get(2))
                .getChildAt(0).findViewById(R.id.new_item_download).performClick();
        assertEquals(1, order[0]);

        final OnlineDownloadView page = open(order[0], 1);
        page.findViewById(R.id.download).performClick();
        LocalStickerServer.waitFor(() -> page.group.getSortOrder() == 2);
        page.findViewById(R.id.download).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        bar.refresh();
        assertEquals(StickerItem.SourceType.SDCARD, manager.getGroups().get(0).getSourceType());
        // the refreshed bar shows cats' stickers on its first page
        assertEquals(8, ((GridPagerAdapter) pager.getAdapter()).getRowAdapters().get(0).getItemCount());
    }
}
