package com.melralin.videocreator.adapter2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melralin.videocreator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Recommendation cards: the header keeps its place and a card's install button names its app. */
@RunWith(RobolectricTestRunner.class)
public class StickerCardAdapterTest {

    private static Map<String, String> card(String name) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("image_icon", "sticker/sticker1/1.png");
        map.put("image_main", "sticker/sticker2/1.png");
        map.put("appName", name);
        map.put("txt_desc", "");
        map.put("txt_install", "Install");
        map.put("type", "2");
        map.put("packageName", "pkg." + name);
        map.put("startActivityName", "pkg." + name + ".Main");
        return map;
    }

    @Test
    public void cardsFollowTheHeaderAndReportTheirApp() {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        items.add(card("a"));
        items.add(card("b"));
        StickerCardAdapter adapter = new StickerCardAdapter(RuntimeEnvironment.getApplication(), items, 300, 200);
        View header = new View(RuntimeEnvironment.getApplication());
        adapter.setHeaderView(header, 1);
        final String[] clicked = new String[1];
        adapter.setOnAppClickListener(new StickerCardAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(int type, String packageName, String startActivityName) {
                clicked[0] = type + " " + packageName + " " + startActivityName;
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(3, adapter.getCount());
        assertSame(header, adapter.getView(1, null, parent));
        View second = adapter.getView(2, null, parent);
        assertEquals("b", ((TextView) second.findViewById(R.id.appName)).getText().toString());
        second.findViewById(R.id.txt_install).performClick();
        assertEquals("2 pkg.b pkg.b.Main", clicked[0]);
        assertEquals("a", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.appName)).getText().toString());
    }
}
