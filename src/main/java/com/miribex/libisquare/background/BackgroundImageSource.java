/*
 * Supplies a fixed catalogue of background image entries through the resource manager interface,
 * chosen by a mode given at construction. The constructor validates the mode, stores the context,
 * then fills only the matching list with asset-backed entries built by createItem, leaving the
 * other two lists null. getCount and getRes both resolve the list through currentList, so reads
 * follow the order of the constructor's add calls. The code matches the icon catalogue except for
 * its asset folder and names, and it has no array export.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Entries are addressed by index from 0 to getCount() - 1, and each call to getRes returns the
 * instance created in the constructor.
 */
public class BackgroundImageSource implements org.cyvirix.lib.resource.manager.ResourceManager {
    /**
     * Modes must stay a contiguous 0..2 range, because the constructor checks only the two ends
     * and currentList tests each value in turn.
     */
    public static final int MODE_BLUR = 0;
    public static final int MODE_GLASS = 1;
    public static final int MODE_POPULAR = 2;

    /**
     * Every entry built by createItem receives this context, so it must be set before the lists
     * are filled.
     */
    private Context context;
    private int mode;

    /**
     * Only one of these three lists is ever allocated, the one selected by mode; the rest remain
     * null.
     */
    private List<org.cyvirix.lib.resource.ImageResource> blurItems;
    private List<org.cyvirix.lib.resource.ImageResource> glassItems;
    private List<org.cyvirix.lib.resource.ImageResource> popularItems;

    /**
     * Example: mode 0 yields 15 blur images, mode 1 yields 15 glass images and mode 2 yields 20
     * popular images.
     */
    public BackgroundImageSource(Context context, int mode) {
        // Values below 0 or above 2 throw a message-less IllegalArgumentException before context
        // or mode is stored.
        if (mode < MODE_BLUR || mode > MODE_POPULAR) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
        // Set ahead of the createItem calls below, since each of them copies this field into the
        // entry it creates.
        this.context = context;

        // Names and paths carry matching numbers starting at 1, so index i maps to img i + 1, e.g.
        // getRes(14) in blur mode is background_blur_img_15.
        if (this.mode == MODE_BLUR) {
            blurItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            blurItems.add(createItem("background_blur_img_1", "backgroundImgRes/blur/background_blur_img_1.png"));
            blurItems.add(createItem("background_blur_img_2", "backgroundImgRes/blur/background_blur_img_2.png"));
            blurItems.add(createItem("background_blur_img_3", "backgroundImgRes/blur/background_blur_img_3.png"));
            blurItems.add(createItem("background_blur_img_4", "backgroundImgRes/blur/background_blur_img_4.png"));
            blurItems.add(createItem("background_blur_img_5", "backgroundImgRes/blur/background_blur_img_5.png"));
            blurItems.add(createItem("background_blur_img_6", "backgroundImgRes/blur/background_blur_img_6.png"));
            blurItems.add(createItem("background_blur_img_7", "backgroundImgRes/blur/background_blur_img_7.png"));
            blurItems.add(createItem("background_blur_img_8", "backgroundImgRes/blur/background_blur_img_8.png"));
            blurItems.add(createItem("background_blur_img_9", "backgroundImgRes/blur/background_blur_img_9.png"));
            blurItems.add(createItem("background_blur_img_10", "backgroundImgRes/blur/background_blur_img_10.png"));
            blurItems.add(createItem("background_blur_img_11", "backgroundImgRes/blur/background_blur_img_11.png"));
            blurItems.add(createItem("background_blur_img_12", "backgroundImgRes/blur/background_blur_img_12.png"));
            blurItems.add(createItem("background_blur_img_13", "backgroundImgRes/blur/background_blur_img_13.png"));
            blurItems.add(createItem("background_blur_img_14", "backgroundImgRes/blur/background_blur_img_14.png"));
            blurItems.add(createItem("background_blur_img_15", "backgroundImgRes/blur/background_blur_img_15.png"));

        } else if (this.mode == MODE_GLASS) {
            glassItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            glassItems.add(createItem("background_glass_img_1", "backgroundImgRes/glass/background_glass_img_1.png"));
            glassItems.add(createItem("background_glass_img_2", "backgroundImgRes/glass/background_glass_img_2.png"));
            glassItems.add(createItem("background_glass_img_3", "backgroundImgRes/glass/background_glass_img_3.png"));
            glassItems.add(createItem("background_glass_img_4", "backgroundImgRes/glass/background_glass_img_4.png"));
            glassItems.add(createItem("background_glass_img_5", "backgroundImgRes/glass/background_glass_img_5.png"));
            glassItems.add(createItem("background_glass_img_6", "backgroundImgRes/glass/background_glass_img_6.png"));
            glassItems.add(createItem("background_glass_img_7", "backgroundImgRes/glass/background_glass_img_7.png"));
            glassItems.add(createItem("background_glass_img_8", "backgroundImgRes/glass/background_glass_img_8.png"));
            glassItems.add(createItem("background_glass_img_9", "backgroundImgRes/glass/background_glass_img_9.png"));
            glassItems.add(createItem("background_glass_img_10", "backgroundImgRes/glass/background_glass_img_10.png"));
            glassItems.add(createItem("background_glass_img_11", "backgroundImgRes/glass/background_glass_img_11.png"));
            glassItems.add(createItem("background_glass_img_12", "backgroundImgRes/glass/background_glass_img_12.png"));
            glassItems.add(createItem("background_glass_img_13", "backgroundImgRes/glass/background_glass_img_13.png"));
            glassItems.add(createItem("background_glass_img_14", "backgroundImgRes/glass/background_glass_img_14.png"));
            glassItems.add(createItem("background_glass_img_15", "backgroundImgRes/glass/background_glass_img_15.png"));

        } else if (this.mode == MODE_POPULAR) {
            // Twenty entries here, so getRes accepts 0 to 19 in popular mode.
            popularItems = new ArrayList<org.cyvirix.lib.resource.ImageResource>();

            popularItems.add(createItem("background_popular_img_1", "backgroundImgRes/popular/background_popular_img_1.png"));
            popularItems.add(createItem("background_popular_img_2", "backgroundImgRes/popular/background_popular_img_2.png"));
            popularItems.add(createItem("background_popular_img_3", "backgroundImgRes/popular/background_popular_img_3.png"));
            popularItems.add(createItem("background_popular_img_4", "backgroundImgRes/popular/background_popular_img_4.png"));
            popularItems.add(createItem("background_popular_img_5", "backgroundImgRes/popular/background_popular_img_5.png"));
            popularItems.add(createItem("background_popular_img_6", "backgroundImgRes/popular/background_popular_img_6.png"));
            popularItems.add(createItem("background_popular_img_7", "backgroundImgRes/popular/background_popular_img_7.png"));
            popularItems.add(createItem("background_popular_img_8", "backgroundImgRes/popular/background_popular_img_8.png"));
            popularItems.add(createItem("background_popular_img_9", "backgroundImgRes/popular/background_popular_img_9.png"));
            popularItems.add(createItem("background_popular_img_10", "backgroundImgRes/popular/background_popular_img_10.png"));
            popularItems.add(createItem("background_popular_img_11", "backgroundImgRes/popular/background_popular_img_11.png"));
            popularItems.add(createItem("background_popular_img_12", "backgroundImgRes/popular/background_popular_img_12.png"));
            popularItems.add(createItem("background_popular_img_13", "backgroundImgRes/popular/background_popular_img_13.png"));
            popularItems.add(createItem("background_popular_img_14", "backgroundImgRes/popular/background_popular_img_14.png"));
            popularItems.add(createItem("background_popular_img_15", "backgroundImgRes/popular/background_popular_img_15.png"));
            popularItems.add(createItem("background_popular_img_16", "backgroundImgRes/popular/background_popular_img_16.png"));
            popularItems.add(createItem("background_popular_img_17", "backgroundImgRes/popular/background_popular_img_17.png"));
            popularItems.add(createItem("background_popular_img_18", "backgroundImgRes/popular/background_popular_img_18.png"));
            popularItems.add(createItem("background_popular_img_19", "backgroundImgRes/popular/background_popular_img_19.png"));
            popularItems.add(createItem("background_popular_img_20", "backgroundImgRes/popular/background_popular_img_20.png"));

        }
    }

    /**
     * Also invoked during construction, so a subclass that overrides it sees its own fields still
     * uninitialised.
     */
    protected org.cyvirix.lib.resource.ImageResource createItem(String name, String path) {
        org.cyvirix.lib.resource.ImageResource src = new org.cyvirix.lib.resource.ImageResource();
        src.setContext(context);
        src.setName(name);
        // Icon and image file names are both set to the one path, so each entry's thumbnail and
        // full image point to the same asset.
        src.setIconFileName(path);
        src.setImageFileName(path);
        src.setIconType(org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
        return src;
    }

    /**
     * Size of the selected list, 15 or 20 depending on mode; 0 is returned only when that list is
     * null.
     */
    @Override
    public int getCount() {
        List<org.cyvirix.lib.resource.ImageResource> items = currentList();
        return items != null ? items.size() : 0;
    }

    /**
     * An out-of-range index makes List.get throw IndexOutOfBoundsException; null comes back only
     * when the selected list is itself null.
     */
    @Override
    public org.cyvirix.lib.resource.ResourceItem getRes(int index) {
        List<org.cyvirix.lib.resource.ImageResource> items = currentList();
        return items != null ? items.get(index) : null;
    }

    /**
     * Picks the list by comparing mode against each constant in order, falling through to null if
     * none matches.
     */
    private List<org.cyvirix.lib.resource.ImageResource> currentList() {
        return mode == MODE_BLUR ? blurItems : (mode == MODE_GLASS ? glassItems : (mode == MODE_POPULAR ? popularItems : null));
    }
}
