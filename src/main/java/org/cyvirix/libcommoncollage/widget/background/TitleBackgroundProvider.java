/*
 * A fixed catalogue of 20 asset-backed backgrounds with the TITLE fit type, served by index
 * through ResourceManager. getInstance lazily creates one shared instance on the application
 * context, and the constructor fills the list in the order callers see. Each entry pairs a PNG
 * thumbnail with a JPG full image in the bg3 asset folder. BackgroundChooserView uses this
 * provider for any bgType other than 1 or 2, so its click positions map straight onto these
 * indexes.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class TitleBackgroundProvider implements ResourceManager {

    private Context context;
    private List<ImageResource> resources;

    /**
     * The shared instance lives in this static field once the first getInstance call has created
     * it.
     */
    private static TitleBackgroundProvider instance;

    /**
     * Whichever context arrives first decides the instance, and only its application context is
     * kept. Later arguments are ignored.
     */
    public static TitleBackgroundProvider getInstance(Context context) {
        if (instance == null) {
            instance = new TitleBackgroundProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Direct construction builds an independent list. Callers that need the shared one go through
     * getInstance.
     */
    public TitleBackgroundProvider(Context context) {
        this.context = context;
        // Paths are formed relative to this folder. Entry 5, for example, becomes
        // common_bg/bg3/bg_icon_5.png for its icon and common_bg/bg3/bg_5.jpg for its image.
        String asset_category = "common_bg";
        this.resources = new ArrayList<ImageResource>();
        // The list position is the index: bg3_1 is index 0 and bg3_20 is index 19. Inserting or
        // reordering entries shifts what each chooser position returns.
        resources.add(this.createResource("bg3_1", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_1.png", asset_category + "/bg3/bg_1.jpg"));

        resources.add(this.createResource("bg3_2", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_2.png", asset_category + "/bg3/bg_2.jpg"));
        resources.add(this.createResource("bg3_3", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_3.png", asset_category + "/bg3/bg_3.jpg"));
        resources.add(this.createResource("bg3_4", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_4.png", asset_category + "/bg3/bg_4.jpg"));
        resources.add(this.createResource("bg3_5", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_5.png", asset_category + "/bg3/bg_5.jpg"));
        resources.add(this.createResource("bg3_6", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_6.png", asset_category + "/bg3/bg_6.jpg"));
        resources.add(this.createResource("bg3_7", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_7.png", asset_category + "/bg3/bg_7.jpg"));
        resources.add(this.createResource("bg3_8", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_8.png", asset_category + "/bg3/bg_8.jpg"));

        resources.add(this.createResource("bg3_9", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_9.png", asset_category + "/bg3/bg_9.jpg"));

        resources.add(this.createResource("bg3_10", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_10.png", asset_category + "/bg3/bg_10.jpg"));
        resources.add(this.createResource("bg3_11", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_11.png", asset_category + "/bg3/bg_11.jpg"));
        resources.add(this.createResource("bg3_12", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_12.png", asset_category + "/bg3/bg_12.jpg"));
        resources.add(this.createResource("bg3_13", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_13.png", asset_category + "/bg3/bg_13.jpg"));

        resources.add(this.createResource("bg3_14", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_14.png", asset_category + "/bg3/bg_14.jpg"));

        resources.add(this.createResource("bg3_15", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_15.png", asset_category + "/bg3/bg_15.jpg"));

        resources.add(this.createResource("bg3_16", ImageResource.FitType.TITLE, asset_category + "/bg3/bg_icon_16.png"
                , asset_category + "/bg3/bg_16.jpg"));

        resources.add(this.createResource("bg3_17", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_17.png", asset_category + "/bg3/bg_17.jpg"));
        resources.add(this.createResource("bg3_18", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_18.png", asset_category + "/bg3/bg_18.jpg"));
        resources.add(this.createResource("bg3_19", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_19.png", asset_category + "/bg3/bg_19.jpg"));
        resources.add(this.createResource("bg3_20", ImageResource.FitType.TITLE, asset_category
                + "/bg3/bg_icon_20.png", asset_category + "/bg3/bg_20.jpg"));
    }

    /**
     * Reads the context field, so it is valid only after the constructor has assigned it. Both
     * files are tagged LocationType.ASSERT, and the fit type is passed through unchanged.
     */
    protected ImageResource createResource(String name, final ImageResource.FitType resType,
                                 String iconpath, String resourcePath) {
        ImageResource res = new ImageResource();
        res.setContext(context);
        res.setName(name);
        res.setIconFileName(iconpath);
        res.setIconType(ResourceItem.LocationType.ASSERT);
        res.setImageFileName(resourcePath);
        res.setImageType(ResourceItem.LocationType.ASSERT);
        res.setFitType(resType);
        return res;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        // Out-of-range indexes return null instead of throwing. With 20 entries, index 19 yields
        // bg3_20, while 20 or any negative value yields null.
        int ccount = this.getCount();
        if (index >= 0 && index < ccount) {
            return resources.get(index);
        }
        return null;
    }

}
