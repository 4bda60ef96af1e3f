/*
 * Builds the fixed list of eight ratio choices once, in its constructor, and serves them by
 * position through the resource manager interface. Each entry pairs a normal icon and a selected
 * icon from assets with a height-over-width ratio and a label that is always shown. List positions
 * matter beyond display, because the bar stores the chosen position in BlurState and uses it to
 * highlight that item on the next setup.
 */
package com.syneno.faceucamera.template.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

/**
 * Description：比例底部bar适配器对应资源
 */
public class ScaleResourceList implements ResourceManager {
    private List<ResourceItem> resources = new ArrayList<ResourceItem>();
    private Context context;


    public ScaleResourceList(Context context) {
        this.context = context;
        loadResources();

    }

    private void loadResources() {
        // Clearing first keeps a repeated load from adding duplicate entries.
        resources.clear();

        // The order of these calls fixes each ratio's list position. The ratio is height over
        // width for the label read as width:height; for example, "2:1" is 1/2 = 0.5 and "9:16" is
        // 16/9.
        resources.add(createItem( "S1", "scale/scale_1_1.png", "scale/scale_1_1_sel.png", 1.0f, "1:1"));
        resources.add(createItem( "S2", "scale/scale_2_1.png", "scale/scale_2_1_sel.png", 0.5f, "2:1"));
        resources.add(createItem( "S3", "scale/scale_2_3.png", "scale/scale_2_3_sel.png", 1.5f,"2:3"));
        resources.add(createItem( "S4","scale/scale_3_4.png", "scale/scale_3_4_sel.png", 4f/3f,"3:4"));
        resources.add(createItem( "S5","scale/scale_4_3.png", "scale/scale_4_3_sel.png", 3f/4f,"4:3"));
        resources.add(createItem( "S6", "scale/scale_4_5.png", "scale/scale_4_5_sel.png", 5f/4f,"4:5"));
        resources.add(createItem( "S7","scale/scale_9_16.png", "scale/scale_9_16_sel.png", 16f/9f,"9:16"));
        resources.add(createItem( "S8","scale/scale_16_9.png", "scale/scale_16_9_sel.png", 9f/16f,"16:9"));
    }

    /**
     * The normal icon is marked as an asset and loaded through the base item. The selected path is
     * only stored here and is loaded later by getSelectedBitmap.
     */
    protected ResourceItem createItem(String id, String norPath, String presPath, float ratio, String title){
        ScaleItem item = new ScaleItem();
        item.setContext(context);
        item.setName(id);
        item.setIconFileName(norPath);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setRatio(ratio);
        item.setText(title);
        item.setShowText(true);
        item.setSelectedPath(presPath);
        return item;
    }

    @Override
    public int getCount() {
        return resources.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        // Positions outside 0 to 7 throw IndexOutOfBoundsException.
        return resources.get(index);
    }
}
