package com.melralin.videocreator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melralin.videocreator.R;
import com.melralin.videocreator.widget.OnlineDownloadViewTest;
import com.melralin.videocreator.widget.StickerManager;
import com.syneno.faceucamera.widget.DragListView;
import com.syneno.faceucamera.widget.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import stickerserver.LocalStickerServer;

/** Reordering and deleting downloaded groups in the video editor's material settings. */
@RunWith(RobolectricTestRunner.class)
public class MaterialSettingActivityTest {
    private StickerManager manager;
    private DragListView list;

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.start();
        LocalStickerServer.resetSingleton(StickerManager.class);
        Context context = RuntimeEnvironment.getApplication();
        OnlineDownloadViewTest.fetchConfig(context);
        for (String name : new String[]{"stars", "cats"}) {
            File dir = new File(StoragePaths.getStickerDirectory(context) + "/" + name);
            dir.mkdirs();
            new File(dir, "1.png").createNewFile();
        }
        manager = StickerManager.getInstance(context);
        manager.saveSortOrder(";stars;cats;");
        manager.reload();
        manager.reloadSorted();
        MaterialSettingActivity activity = Robolectric.buildActivity(MaterialSettingActivity.class,
                new Intent().putExtra("index", 0)).setup().get();
        list = activity.findViewById(R.id.content_list);
        LocalStickerServer.layout(list, 1080, 1500);
    }

    private void touch(int action, View row, float x) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, row.getTop() + row.getHeight() / 2f, 0));
    }

    @Test
    public void draggingTheHandleReordersTheGroups() {
        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.sort);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, first, x);
        touch(MotionEvent.ACTION_MOVE, list.getChildAt(1), x);
        touch(MotionEvent.ACTION_UP, list.getChildAt(1), x);
        assertEquals(";cats;stars;", manager.getSortOrder());
        assertEquals("cats", manager.getStickerList().get(0).getGroupName());
    }

    @Test
    public void aDragAwayFromTheHandleMovesNothing() {
        touch(MotionEvent.ACTION_DOWN, list.getChildAt(0), 10);
        touch(MotionEvent.ACTION_MOVE, list.getChildAt(1), 10);
        touch(MotionEvent.ACTION_UP, list.getChildAt(1), 10);
        assertEquals(";stars;cats;", manager.getSortOrder());
    }

    @Test
    public void deletingAGroupRemovesItsFolderAndBarEntry() {
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(StoragePaths.getStickerDirectory(RuntimeEnvironment.getApplication()) + "/cats").exists());
        assertEquals(";stars;", manager.getSortOrder());
        assertEquals(1, list.getAdapter().getCount());
        // cats is back in the bar as the server's recommended online group
        assertEquals("stars", manager.getStickerList().get(0).getGroupName());
        assertEquals(com.melralin.videocreator.widget.StickerItem.StickerSource.ONLINE, manager.getStickerList().get(1).getSource());
    }

    @Test
    public void confirmingTwoDialogsForOneGroupDeletesItOnce() {
        View delete = list.getChildAt(1).findViewById(R.id.delete);
        delete.performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        first.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(";stars;", manager.getSortOrder());
        assertEquals(1, list.getAdapter().getCount());
    }
}
