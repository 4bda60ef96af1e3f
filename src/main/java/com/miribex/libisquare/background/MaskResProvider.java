/*
 * Holds a fixed list of fifteen mask shapes built once in the constructor and exposes them by
 * index through getCount and getRes. Every entry points to PNG files under mask/ in the assets.
 * Entries 1 to 14 use the same file for both icon and image, while entry 0 has an empty image
 * path. Callers index into this list, so the add order is the order they see.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class MaskResProvider implements ResourceManager {
    private List<ImageResource> items = new ArrayList<ImageResource>();
    private Context context;

    public MaskResProvider(Context context) {
        this.context = context;
        // This is the only entry with an empty third argument, so its image file name is empty
        // while its icon still shows shape 00.
        items.add(createMaskItem("mask_00", "mask/mask_shape01_00.png", ""));// 无MASK
        items.add(createMaskItem("mask_01", "mask/mask_shape01_01.png", "mask/mask_shape01_01.png"));
        items.add(createMaskItem("mask_02", "mask/mask_shape01_02.png", "mask/mask_shape01_02.png"));
        items.add(createMaskItem("mask_03", "mask/mask_shape01_03.png", "mask/mask_shape01_03.png"));
        items.add(createMaskItem("mask_04", "mask/mask_shape01_04.png", "mask/mask_shape01_04.png"));
        items.add(createMaskItem("mask_05", "mask/mask_shape01_05.png", "mask/mask_shape01_05.png"));
        items.add(createMaskItem("mask_06", "mask/mask_shape01_06.png", "mask/mask_shape01_06.png"));
        items.add(createMaskItem("mask_07", "mask/mask_shape01_07.png", "mask/mask_shape01_07.png"));
        items.add(createMaskItem("mask_08", "mask/mask_shape01_08.png", "mask/mask_shape01_08.png"));
        items.add(createMaskItem("mask_09", "mask/mask_shape01_09.png", "mask/mask_shape01_09.png"));
        items.add(createMaskItem("mask_10", "mask/mask_shape01_10.png", "mask/mask_shape01_10.png"));
        items.add(createMaskItem("mask_11", "mask/mask_shape01_11.png", "mask/mask_shape01_11.png"));
        items.add(createMaskItem("mask_12", "mask/mask_shape01_12.png", "mask/mask_shape01_12.png"));
        items.add(createMaskItem("mask_13", "mask/mask_shape01_13.png", "mask/mask_shape01_13.png"));
        items.add(createMaskItem("mask_14", "mask/mask_shape01_14.png", "mask/mask_shape01_14.png"));
    }

    /**
     * The second argument becomes the icon file name and the third the image file name; both are
     * marked as asset locations.
     */
    protected ImageResource createMaskItem(String name, String maskPic, String thumb) {
        ImageResource item = new ImageResource();
        item.setContext(context);
        item.setName(name);// name
        item.setIconFileName(maskPic);// path
        item.setIconType(ResourceItem.LocationType.ASSERT);
        item.setImageFileName(thumb);
        item.setImageType(ResourceItem.LocationType.ASSERT);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        // Throws IndexOutOfBoundsException for any index outside 0 to 14.
        return items.get(index);
    }
}
