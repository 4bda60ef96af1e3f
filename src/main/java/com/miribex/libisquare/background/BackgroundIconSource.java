/*
 * Supplies a fixed catalogue of background icon entries through the resource manager interface,
 * with one catalogue per mode. The constructor checks the mode and stores the context, then builds
 * only the list for that mode by calling createItem once per asset path. The other two list fields
 * stay null. getCount, getRes and toArray all read through currentList, which picks the list by
 * the stored mode, so entries come back in the order they were added. The mode and the lists are
 * set only in the constructor, and nothing in this class changes them afterwards.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Callers index entries from 0 to getCount() - 1, and getRes hands back the same objects the
 * constructor built.
 */
public class BackgroundIconSource implements org.cyvirix.lib.resource.manager.ResourceManager {
    /**
     * Accepted modes form the contiguous range 0 to 2; the constructor's range check relies on
     * MODE_BLUR being the lowest value and MODE_POPULAR the highest, so adding a mode means
     * widening that check and extending currentList.
     */
    public static final int MODE_BLUR = 0;
    public static final int MODE_GLASS = 1;
    public static final int MODE_POPULAR = 2;

    /**
     * Read by createItem and passed to every entry it builds, so it has to be assigned before any
     * entry is created.
     */
    private Context context;
    /**
     * Fixed in the constructor; it selects which of the three lists below is filled and later
     * read.
     */
    private int mode;

    /**
     * Only the list that matches mode is allocated; the other two stay null for the object's whole
     * lifetime.
     */
    private List<org.cyvirix.lib.resource.ImageResource> blurItems;
    private List<org.cyvirix.lib.resource.ImageResource> glassItems;
    private List<org.cyvirix.lib.resource.ImageResource> popularItems;

    /**
     * For example, mode 2 builds popularItems with 20 entries, while blurItems and glassItems
     * remain null.
     */
    public BackgroundIconSource(Context context, int mode) {
        // Rejects anything outside 0..2, such as -1 or 3, with an IllegalArgumentException that
        // has no message, before any field is assigned.
        if (mode < MODE_BLUR || mode > MODE_POPULAR) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
        // Assigned before the lists are filled because each createItem call reads this field; with
        // the order reversed, every entry would get a null context.
        this.context = context;

        // Blur and glass each get 15 entries numbered 1 to 15, and the name and path share the
        // number, so index i holds icon i + 1, e.g. index 0 is background_blur_icon_1.
        if (this.mode == MODE_BLUR) {
            blurItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            blurItems.add(createItem("background_blur_icon_1", "backgroundIconRes/blur/background_blur_icon_1.png"));
            blurItems.add(createItem("background_blur_icon_2", "backgroundIconRes/blur/background_blur_icon_2.png"));
            blurItems.add(createItem("background_blur_icon_3", "backgroundIconRes/blur/background_blur_icon_3.png"));
            blurItems.add(createItem("background_blur_icon_4", "backgroundIconRes/blur/background_blur_icon_4.png"));
            blurItems.add(createItem("background_blur_icon_5", "backgroundIconRes/blur/background_blur_icon_5.png"));
            blurItems.add(createItem("background_blur_icon_6", "backgroundIconRes/blur/background_blur_icon_6.png"));
            blurItems.add(createItem("background_blur_icon_7", "backgroundIconRes/blur/background_blur_icon_7.png"));
            blurItems.add(createItem("background_blur_icon_8", "backgroundIconRes/blur/background_blur_icon_8.png"));
            blurItems.add(createItem("background_blur_icon_9", "backgroundIconRes/blur/background_blur_icon_9.png"));
            blurItems.add(createItem("background_blur_icon_10", "backgroundIconRes/blur/background_blur_icon_10.png"));
            blurItems.add(createItem("background_blur_icon_11", "backgroundIconRes/blur/background_blur_icon_11.png"));
            blurItems.add(createItem("background_blur_icon_12", "backgroundIconRes/blur/background_blur_icon_12.png"));
            blurItems.add(createItem("background_blur_icon_13", "backgroundIconRes/blur/background_blur_icon_13.png"));
            blurItems.add(createItem("background_blur_icon_14", "backgroundIconRes/blur/background_blur_icon_14.png"));
            blurItems.add(createItem("background_blur_icon_15", "backgroundIconRes/blur/background_blur_icon_15.png"));

        } else if (this.mode == MODE_GLASS) {
            glassItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            glassItems.add(createItem("background_glass_icon_1", "backgroundIconRes/glass/background_glass_icon_1.png"));
            glassItems.add(createItem("background_glass_icon_2", "backgroundIconRes/glass/background_glass_icon_2.png"));
            glassItems.add(createItem("background_glass_icon_3", "backgroundIconRes/glass/background_glass_icon_3.png"));
            glassItems.add(createItem("background_glass_icon_4", "backgroundIconRes/glass/background_glass_icon_4.png"));
            glassItems.add(createItem("background_glass_icon_5", "backgroundIconRes/glass/background_glass_icon_5.png"));
            glassItems.add(createItem("background_glass_icon_6", "backgroundIconRes/glass/background_glass_icon_6.png"));
            glassItems.add(createItem("background_glass_icon_7", "backgroundIconRes/glass/background_glass_icon_7.png"));
            glassItems.add(createItem("background_glass_icon_8", "backgroundIconRes/glass/background_glass_icon_8.png"));
            glassItems.add(createItem("background_glass_icon_9", "backgroundIconRes/glass/background_glass_icon_9.png"));
            glassItems.add(createItem("background_glass_icon_10", "backgroundIconRes/glass/background_glass_icon_10.png"));
            glassItems.add(createItem("background_glass_icon_11", "backgroundIconRes/glass/background_glass_icon_11.png"));
            glassItems.add(createItem("background_glass_icon_12", "backgroundIconRes/glass/background_glass_icon_12.png"));
            glassItems.add(createItem("background_glass_icon_13", "backgroundIconRes/glass/background_glass_icon_13.png"));
            glassItems.add(createItem("background_glass_icon_14", "backgroundIconRes/glass/background_glass_icon_14.png"));
            glassItems.add(createItem("background_glass_icon_15", "backgroundIconRes/glass/background_glass_icon_15.png"));

        } else if (this.mode == MODE_POPULAR) {
            // Popular has 20 entries, so its valid indexes run from 0 to 19.
            popularItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            popularItems.add(createItem("background_popular_icon_1", "backgroundIconRes/popular/background_popular_icon_1.png"));
            popularItems.add(createItem("background_popular_icon_2", "backgroundIconRes/popular/background_popular_icon_2.png"));
            popularItems.add(createItem("background_popular_icon_3", "backgroundIconRes/popular/background_popular_icon_3.png"));
            popularItems.add(createItem("background_popular_icon_4", "backgroundIconRes/popular/background_popular_icon_4.png"));
            popularItems.add(createItem("background_popular_icon_5", "backgroundIconRes/popular/background_popular_icon_5.png"));
            popularItems.add(createItem("background_popular_icon_6", "backgroundIconRes/popular/background_popular_icon_6.png"));
            popularItems.add(createItem("background_popular_icon_7", "backgroundIconRes/popular/background_popular_icon_7.png"));
            popularItems.add(createItem("background_popular_icon_8", "backgroundIconRes/popular/background_popular_icon_8.png"));
            popularItems.add(createItem("background_popular_icon_9", "backgroundIconRes/popular/background_popular_icon_9.png"));
            popularItems.add(createItem("background_popular_icon_10", "backgroundIconRes/popular/background_popular_icon_10.png"));
            popularItems.add(createItem("background_popular_icon_11", "backgroundIconRes/popular/background_popular_icon_11.png"));
            popularItems.add(createItem("background_popular_icon_12", "backgroundIconRes/popular/background_popular_icon_12.png"));
            popularItems.add(createItem("background_popular_icon_13", "backgroundIconRes/popular/background_popular_icon_13.png"));
            popularItems.add(createItem("background_popular_icon_14", "backgroundIconRes/popular/background_popular_icon_14.png"));
            popularItems.add(createItem("background_popular_icon_15", "backgroundIconRes/popular/background_popular_icon_15.png"));
            popularItems.add(createItem("background_popular_icon_16", "backgroundIconRes/popular/background_popular_icon_16.png"));
            popularItems.add(createItem("background_popular_icon_17", "backgroundIconRes/popular/background_popular_icon_17.png"));
            popularItems.add(createItem("background_popular_icon_18", "backgroundIconRes/popular/background_popular_icon_18.png"));
            popularItems.add(createItem("background_popular_icon_19", "backgroundIconRes/popular/background_popular_icon_19.png"));
            popularItems.add(createItem("background_popular_icon_20", "backgroundIconRes/popular/background_popular_icon_20.png"));

        }
    }

    /**
     * Builds one entry per call; because the constructor calls it, a subclass override runs before
     * that subclass's own fields are initialised.
     */
    protected org.cyvirix.lib.resource.ImageResource createItem(String name, String path) {
        org.cyvirix.lib.resource.ImageResource src = new org.cyvirix.lib.resource.ImageResource();
        src.setContext(context);
        src.setName(name);
        // The same path is set as both the icon file and the image file, so both lookups on an
        // entry resolve to one asset.
        src.setIconFileName(path);
        src.setImageFileName(path);
        // Only the icon location type is set here, to ASSERT; unlike the crop entries, no source
        // type is set.
        src.setIconType(org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
        return src;
    }

    /**
     * Returns 15 for blur or glass and 20 for popular; the 0 arm applies only if the selected list
     * is null.
     */
    @Override
    public int getCount() {
        List<org.cyvirix.lib.resource.ImageResource> items = currentList();
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the entry at index in insertion order; an index outside 0..getCount() - 1 makes
     * List.get throw IndexOutOfBoundsException instead of returning null.
     */
    @Override
    public org.cyvirix.lib.resource.ResourceItem getRes(int index) {
        List<org.cyvirix.lib.resource.ImageResource> items = currentList();
        return items != null ? items.get(index) : null;
    }

    /**
     * Maps mode to its list with nested conditionals; the final null arm is the case that
     * getCount, getRes and toArray guard against.
     */
    private List<org.cyvirix.lib.resource.ImageResource> currentList() {
        return mode == MODE_BLUR ? blurItems : (mode == MODE_GLASS ? glassItems : (mode == MODE_POPULAR ? popularItems : null));
    }

    /**
     * Copies the current list into a new array of exactly getCount() elements, keeping order; with
     * mode 1 it returns 15 glass entries, element 0 being background_glass_icon_1.
     */
    public org.cyvirix.lib.resource.ResourceItem[] toArray() {
        int count = getCount();
        // Declared with the ResourceItem element type, the same type getRes returns, so callers
        // get the interface type rather than ImageResource.
        org.cyvirix.lib.resource.ResourceItem[] resArray = new org.cyvirix.lib.resource.ResourceItem[count];
        List<org.cyvirix.lib.resource.ImageResource> items = currentList();
        // If the list were null the array would have length 0, so skipping the copy still returns
        // an empty, non-null array.
        if (items != null) {
            for (int i = 0; i < count; i++) {
                resArray[i] = items.get(i);
            }
        }
        return resArray;
    }
}
