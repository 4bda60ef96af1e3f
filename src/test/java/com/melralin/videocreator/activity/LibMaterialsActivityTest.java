package com.melralin.videocreator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.OnlineDownloadView;
import com.melralin.videocreator.widget.StickerManager;

import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stickerserver.LocalStickerServer;

/** The video editor's material library against the local sticker server. */
@RunWith(RobolectricTestRunner.class)
public class LibMaterialsActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
    }

    private Activity open() {
        Intent intent = new Intent().putExtra("mode", 1).putExtra("index", 0);
        return Robolectric.buildActivity(LibMaterialsActivity.class, intent).setup().get();
    }

    @Test
    public void fetchesTheGroupsAndOpensOneForItsResult() throws Exception {
        final Activity activity = open();
        final RecyclerView list = activity.findViewById(R.id.content_list);
        LocalStickerServer.waitFor(() -> list.getAdapter() != null);
        assertNotNull(PreferencesUtil.getString(activity, "config", "stickerconfig"));
        // sorted by sort_num: stars, cats, flowers; flowers is locked
        assertEquals("flowers", StickerManager.getInstance(activity).getSortedStickers().get(2).getGroupName());
        LocalStickerServer.layout(list, 1080, 3000);
        TextView label = list.getChildAt(3).findViewById(R.id.iv_action_name);
        assertEquals("Vip", label.getText().toString());
        assertEquals("Flowers", ((TextView) list.getChildAt(3).findViewById(R.id.name)).getText().toString());

        list.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OnlineDownloadView.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("group_order", -1));
        assertEquals(2, started.getIntExtra("download_into", 0));

        // The download page's result goes back to the editor
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("group_name", "cats"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cats", shadowOf(activity).getResultIntent().getStringExtra("group_name"));
    }

    @Test
    public void aFailedFetchShowsItsToastAndHidesTheSpinner() throws Exception {
        System.setProperty("http.proxyPort", "1");
        try {
            Activity activity = open();
            LocalStickerServer.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Please check your network", ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.to_online_progress).getVisibility());
        } finally {
            LocalStickerServer.start();
        }
    }
}
