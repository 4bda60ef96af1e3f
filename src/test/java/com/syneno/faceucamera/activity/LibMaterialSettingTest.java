package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.widget.DragListView;
import com.syneno.faceucamera.widget.OnlineDownloadViewTest;
import com.syneno.faceucamera.widget.StickerManager;
import com.syneno.faceucamera.widget.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stickerserver.LocalStickerServer;

/** Reordering and deleting downloaded groups in the photo editors' material settings. */
@RunWith(RobolectricTestRunner.class)
public class LibMaterialSettingTest {

    private void touch(DragListView list, int action, View row, float x) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void reordersAndDeletesDownloadedGroups() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
        Context context = RuntimeEnvironment.getApplication();
        OnlineDownloadViewTest.fetchConfig(context);
        for (String name : new String[]{"stars", "cats"}) {
            File dir = new File(StoragePaths.getStickerDirectory(context) + "/" + name);
            dir.mkdirs();
            new File(dir, "1.png").createNewFile();
        }
        StickerManager manager = StickerManager.getInstance(context);
        manager.saveSortOrder(";stars;cats;");
        manager.reload();
        manager.refreshStickers();
        LibMaterialSetting activity = Robolectric.buildActivity(LibMaterialSetting.class,
                new Intent().putExtra("index", 0)).setup().get();
        DragListView list = activity.findViewById(R.id.content_list);
        LocalStickerServer.layout(list, 1080, 1500);

        View handle = list.getChildAt(0).findViewById(R.id.sort);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(0), x);
        touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(1), x);
        touch(list, MotionEvent.ACTION_UP, list.getChildAt(1), x);
        assertEquals(";cats;stars;", manager.getSortOrder());
        assertEquals("cats", manager.getGroups().get(0).getFolder());

        LocalStickerServer.layout(list, 1080, 1500);
        // delete tapped twice: both dialogs confirmed delete the group once
        View delete = list.getChildAt(0).findViewById(R.id.delete);
        delete.performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!new File(StoragePaths.getStickerDirectory(context) + "/cats").exists());
        assertEquals(";stars;", manager.getSortOrder());
        assertEquals("stars", manager.getGroups().get(0).getFolder());
    }
}
