/*
 * A fixed in-memory catalogue of 22 asset-backed backgrounds, served by index through the
 * ResourceManager interface. getInstance lazily creates one shared instance bound to the
 * application context. The constructor fills the list in order, building each entry through
 * createResource with the SCALE fit type, a thumbnail path and a full-image path. getCount and
 * getRes read that list, and BackgroundChooserView uses its indexes as list positions when bgType
 * is 2.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.util.ArrayList;
import java.util.List;

public class ScaleBackgroundProvider implements ResourceManager {

    private Context context;
    private List<ImageResource> resources;

    /**
     * Holds the shared instance, which is created on the first getInstance call and kept in this
     * static field afterwards.
     */
    private static ScaleBackgroundProvider instance;

    /**
     * Only the first caller's context is used, and it is reduced to the application context so the
     * static instance holds no activity. Later calls return the same object whatever context they
     * pass.
     */
    public static ScaleBackgroundProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleBackgroundProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each direct construction builds its own separate list. getInstance is the route to the
     * shared one.
     */
    public ScaleBackgroundProvider(Context context) {
        // The context must be assigned before any createResource call, because every item copies
        // this field.
        this.context = context;
        // All entries sit under this asset folder. Entry 3, for example, becomes
        // common_bg/bg2/bg_icon_3.png for its icon and common_bg/bg2/bg_3.png for its image.
        String asset_category = "common_bg";
        this.resources = new ArrayList<ImageResource>();
        // Insertion order defines the index: bg2_1 is index 0 and bg2_22 is index 21. Inserting or
        // reordering entries changes which background each chooser position delivers.
        resources.add(this.createResource("bg2_1", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_1.png", asset_category + "/bg2/bg_1.png"));

        resources.add(this.createResource("bg2_2", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_2.png", asset_category + "/bg2/bg_2.png"));
        resources.add(this.createResource("bg2_3", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_3.png", asset_category + "/bg2/bg_3.png"));
        resources.add(this.createResource("bg2_4", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_4.png", asset_category + "/bg2/bg_4.png"));
        resources.add(this.createResource("bg2_5", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_5.png", asset_category + "/bg2/bg_5.png"));
        resources.add(this.createResource("bg2_6", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_6.png", asset_category + "/bg2/bg_6.png"));
        resources.add(this.createResource("bg2_7", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_7.png", asset_category + "/bg2/bg_7.png"));
        resources.add(this.createResource("bg2_8", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_8.png", asset_category + "/bg2/bg_8.png"));

        resources.add(this.createResource("bg2_9", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_9.png", asset_category + "/bg2/bg_9.png"));

        resources.add(this.createResource("bg2_10", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_10.png", asset_category + "/bg2/bg_10.png"));
        resources.add(this.createResource("bg2_11", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_11.png", asset_category + "/bg2/bg_11.png"));
        resources.add(this.createResource("bg2_12", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_12.png", asset_category + "/bg2/bg_12.png"));
        resources.add(this.createResource("bg2_13", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_13.png", asset_category + "/bg2/bg_13.png"));

        resources.add(this.createResource("bg2_14", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_14.png", asset_category + "/bg2/bg_14.png"));

        resources.add(this.createResource("bg2_15", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_15.png", asset_category + "/bg2/bg_15.png"));

        resources.add(this.createResource("bg2_16", ImageResource.FitType.SCALE, asset_category + "/bg2/bg_icon_16.png"
                , asset_category + "/bg2/bg_16.png"));

        resources.add(this.createResource("bg2_17", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_17.png", asset_category + "/bg2/bg_17.png"));
        resources.add(this.createResource("bg2_18", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_18.png", asset_category + "/bg2/bg_18.png"));
        resources.add(this.createResource("bg2_19", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_19.png", asset_category + "/bg2/bg_19.png"));
        resources.add(this.createResource("bg2_20", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_20.png", asset_category + "/bg2/bg_20.png"));
        resources.add(this.createResource("bg2_21", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_21.png", asset_category + "/bg2/bg_21.png"));
        resources.add(this.createResource("bg2_22", ImageResource.FitType.SCALE, asset_category
                + "/bg2/bg_icon_22.png", asset_category + "/bg2/bg_22.png"));
    }

    /**
     * Both the icon and the image are marked with LocationType.ASSERT, and the fit type comes from
     * the caller, which is always SCALE here.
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
        // Indexes are bounds-checked instead of passed straight to the list. With 22 entries,
        // index 21 returns bg2_22, while 22 or -1 return null rather than throwing.
        int ccount = this.getCount();
        if (index >= 0 && index < ccount) {
            return resources.get(index);
        }
        return null;
    }

}
