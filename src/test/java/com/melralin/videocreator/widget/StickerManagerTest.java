package com.melralin.videocreator.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.syneno.faceucamera.widget.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stickerserver.LocalStickerServer;

/** The rules the video editor's sticker lists rest on: parsing a group, bar and library order. */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {

    @Test
    public void parsesGroupsAndOrdersBarAndLibrary() throws Exception {
        LocalStickerServer.resetSingleton(StickerManager.class);
        Context context = RuntimeEnvironment.getApplication();
        com.syneno.faceucamera.widget.StickerManagerTest.saveConfig(context,
                com.syneno.faceucamera.widget.StickerManagerTest.entry("b", 1, 1, 7, "0"),
                com.syneno.faceucamera.widget.StickerManagerTest.entry("a", 2, 0, 3, "1"));
        // no saved order yet: downloaded folders come newest first, and that order is saved
        long time = 1000000000000L;
        for (String name : new String[]{"old", "new"}) {
            File dir = new File(StoragePaths.getStickerDirectory(context) + "/" + name);
            dir.mkdirs();
            new File(dir, "1.png").createNewFile();
            dir.setLastModified(time += 1000);
        }
        StickerManager manager = StickerManager.getInstance(context);
        assertEquals(";new;old;", manager.getSortOrder());
        StringBuilder bar = new StringBuilder();
        for (StickerItem group : manager.getStickerList()) bar.append(group.getGroupName()).append(' ');
        assertEquals("b new old emoji faceu heart ", bar.toString());

        manager.reloadSorted();
        StickerItem a = manager.getSortedStickers().get(0);
        assertEquals("a", a.getGroupName());
        assertEquals("http://h/a.zip", a.getDataZip());
        assertEquals(5, a.getDataNumber());
        assertEquals("http://h/t_", a.getThumbs());
        assertEquals("http://h/a/icon.png", a.getIconFileName());
        assertEquals(0, a.getPosition());
    }
}
