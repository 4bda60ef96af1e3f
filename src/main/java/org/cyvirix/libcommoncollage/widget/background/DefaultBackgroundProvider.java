package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * Every background of the library: the 22 scaled ones, then the 20 tiled ones. The list position
 * is the index that getRes takes.
 */
public class DefaultBackgroundProvider implements ResourceManager {

    private static DefaultBackgroundProvider instance;

    private final ScaleBackgroundProvider scaled;
    private final TitleBackgroundProvider tiled;

    public static DefaultBackgroundProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultBackgroundProvider(context.getApplicationContext());
        }
        return instance;
    }

    public DefaultBackgroundProvider(Context context) {
        scaled = ScaleBackgroundProvider.getInstance(context);
        tiled = TitleBackgroundProvider.getInstance(context);
    }

    @Override
    public int getCount() {
        return scaled.getCount() + tiled.getCount();
    }

    /** null for a negative index or one at or past getCount(). */
    @Override
    public ResourceItem getRes(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        return index < scaled.getCount() ? scaled.getRes(index) : tiled.getRes(index - scaled.getCount());
    }
}
