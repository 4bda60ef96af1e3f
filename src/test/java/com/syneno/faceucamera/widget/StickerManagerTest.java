package com.syneno.faceucamera.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stickerserver.LocalStickerServer;

/** The rules the photo editors' sticker lists rest on: parsing a group, bar and library order. */
@RunWith(RobolectricTestRunner.class)
public class StickerManagerTest {
    private Context context;

    public static String entry(String name, int position, int rec, int sort, String lock) {
        return "{\"uniqid\":\"u-" + name + "\",\"position\":" + position + ",\"is_lock\":\"" + lock + "\",\"is_rec\":" + rec
                + ",\"is_m_banner\":1,\"sort_num\":" + sort + ",\"material\":{\"id\":\"m\",\"name\":\"" + name
                + "\",\"icon\":\"http://h/" + name + "/icon.png\",\"image\":\"http://h/i\",\"banner\":\"http://h/b\","
                + "\"data_zip\":\"http://h/" + name + ".zip\",\"data_number\":5,\"thumbs\":\"http://h/t_\"}}";
    }

    public static void saveConfig(Context context, String... entries) {
        PreferencesUtil.putString(context, "config", "stickerconfig",
                "{\"status\":1,\"data\":[{\"id\":\"1\",\"conf\":[" + String.join(",", entries) + "]}]}");
    }

    @Before
    public void setUp() throws Exception {
        LocalStickerServer.resetSingleton(StickerManager.class);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void parsesAGroupIntoTheLibraryAndTheBar() {
        saveConfig(context, entry("b", 2, 1, 7, "1"), entry("a", 0, 1, 3, "0"), entry("c", 9, 0, 7, "0"));
        StickerManager manager = StickerManager.getInstance(context);
        manager.refreshStickers();
        StickerItem a = manager.getStickers().get(0);
        assertEquals("a", a.getFolder());
        assertEquals("http://h/a.zip", a.getAuthor());
        assertEquals("http://h/a/icon.png", a.getIconFileName());
        assertEquals(5, a.getPriority());
        assertEquals("http://h/t_", a.getImageUrl());
        // sort_num ascending, equal numbers keep the server's order
        assertEquals("b", manager.getStickers().get(1).getFolder());
        assertEquals("1", manager.getStickers().get(1).getGroupId());
        assertEquals("c", manager.getStickers().get(2).getFolder());
        // bar: assets emoji, faceu, heart; b goes to position 2, a (position 0) at the end, c is not recommended
        manager.reload();
        assertEquals("emoji b faceu heart a", folders(manager));
    }

    @Test
    public void downloadedGroupsComeFirstInTheSavedOrder() throws Exception {
        saveConfig(context, entry("b", 2, 1, 1, "0"));
        for (String name : new String[]{"x", "b", "y"}) {
            File dir = new File(StoragePaths.getStickerDirectory(context) + "/" + name);
            dir.mkdirs();
            new File(dir, "1.png").createNewFile();
        }
        StickerManager manager = StickerManager.getInstance(context);
        manager.saveSortOrder(";y;b;");
        manager.reload();
        // x is not in the saved order and stays hidden; b is downloaded, so not offered online
        assertEquals("y b emoji faceu heart", folders(manager));
        manager.refreshStickers();
        assertEquals(2, manager.getStickers().get(0).getSortOrder());
    }

    private static String folders(StickerManager manager) {
        StringBuilder names = new StringBuilder();
        for (StickerItem group : manager.getGroups()) {
            names.append(names.length() > 0 ? " " : "").append(group.getFolder());
        }
        return names.toString();
    }
}
