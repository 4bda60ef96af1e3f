package com.miribex.libsticker.sticker;

import android.content.Context;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The stickers of one built-in group: the files of the asset folder sticker/sticker1 to
 * sticker/sticker6, as image resources whose icon is the picture itself.
 */
public class StickerLoader implements ResourceManager {

    public enum StickerType {
        STICKER1, STICKER2, STICKER3, STICKER4, STICKER5, STICKER6
    }

    private final List<ImageResource> stickers = new ArrayList<ImageResource>();

    public StickerLoader(Context context, StickerType type) {
        String folder = "sticker/sticker" + (type.ordinal() + 1);
        try {
            String[] names = context.getAssets().list(folder);
            for (String name : names) {
                ImageResource sticker = new ImageResource();
                sticker.setContext(context);
                sticker.setName(name);
                sticker.setImageFileName(folder + "/" + name);
                sticker.setImageType(ResourceItem.LocationType.ASSERT);
                stickers.add(sticker);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return stickers.size();
    }

    @Override
    public ImageResource getRes(int index) {
        return stickers.get(index);
    }
}
