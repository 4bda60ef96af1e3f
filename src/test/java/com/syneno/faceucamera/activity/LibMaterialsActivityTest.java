package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.OnlineDownloadView;
import com.syneno.faceucamera.widget.StickerManager;

import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stickerserver.LocalStickerServer;

/** The photo editors' material library against the local sticker server. */
@RunWith(RobolectricTestRunner.class)
public class LibMaterialsActivityTest {

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
    }

    @Test
    public void fetchesTheGroupsAndOpensOneForItsResult() throws Exception {
        Intent intent = new Intent().putExtra("mode", 1).putExtra("index", 0);
        final Activity activity = Robolectric.buildActivity(LibMaterialsActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.content_list);
        LocalStickerServer.waitFor(() -> list.getAdapter() != null);
        assertNotNull(PreferencesUtil.getString(activity, "config", "stickerconfig"));
        LocalStickerServer.layout(list, 1080, 3000);
        // sorted by sort_num: stars, cats, flowers; flowers is locked
        assertEquals("Flowers", ((TextView) list.getChildAt(3).findViewById(R.id.name)).getText().toString());
        assertEquals("Vip", ((TextView) list.getChildAt(3).findViewById(R.id.iv_action_name)).getText().toString());
        assertEquals("Free", ((TextView) list.getChildAt(1).findViewById(R.id.iv_action_name)).getText().toString());

        list.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OnlineDownloadView.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("group_order", -1));
        assertEquals(2, started.getIntExtra("download_into", 0));

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("group_name", "cats"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("cats", shadowOf(activity).getResultIntent().getStringExtra("group_name"));
    }
}
