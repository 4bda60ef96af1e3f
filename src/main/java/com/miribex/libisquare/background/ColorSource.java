package com.miribex.libisquare.background;

import android.content.Context;

import org.cyvirix.lib.color.ColorPalette;
import org.cyvirix.lib.resource.ColorResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The background colours: the colour gallery's palette, one item each.
 */
public class ColorSource implements ResourceManager {

    private static ColorSource instance;

    private List<ColorResourceItem> items = new ArrayList<ColorResourceItem>();

    private ColorSource(Context context) {
        for (int i = 0; i < ColorPalette.COLORS.length; i++) {
            ColorResourceItem item = new ColorResourceItem();
            item.setContext(context.getApplicationContext());
            item.setName("color_" + i);
            item.setColorValue(ColorPalette.COLORS[i]);
            items.add(item);
        }
    }

    public static synchronized ColorSource getInstance(Context context) {
        if (instance == null) {
            instance = new ColorSource(context);
        }
        return instance;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ColorResourceItem getRes(int index) {
        return items.get(index);
    }
}
