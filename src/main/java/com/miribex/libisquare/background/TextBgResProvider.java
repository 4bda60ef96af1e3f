/*
 * Builds a fixed list of twelve text background entries, named text_bg_1 to text_bg_12, each with
 * an icon.png in its own numbered folder under textbgRes/. Only the name, context and icon are
 * set, so these entries carry no image file name or image type. The list is read by index through
 * getCount and getRes.
 */
package com.miribex.libisquare.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class TextBgResProvider implements ResourceManager {
    private List<ImageResource> items = new ArrayList<ImageResource>();
    private Context context;

    public TextBgResProvider(Context context) {
        this.context = context;

        items.add(createTextBgItem("text_bg_1", "textbgRes/1/icon.png"));
        items.add(createTextBgItem("text_bg_2", "textbgRes/2/icon.png"));
        items.add(createTextBgItem("text_bg_3", "textbgRes/3/icon.png"));
        items.add(createTextBgItem("text_bg_4", "textbgRes/4/icon.png"));
        items.add(createTextBgItem("text_bg_5", "textbgRes/5/icon.png"));
        items.add(createTextBgItem("text_bg_6", "textbgRes/6/icon.png"));
        items.add(createTextBgItem("text_bg_7", "textbgRes/7/icon.png"));
        items.add(createTextBgItem("text_bg_8", "textbgRes/8/icon.png"));
        items.add(createTextBgItem("text_bg_9", "textbgRes/9/icon.png"));
        items.add(createTextBgItem("text_bg_10", "textbgRes/10/icon.png"));
        items.add(createTextBgItem("text_bg_11", "textbgRes/11/icon.png"));
        items.add(createTextBgItem("text_bg_12", "textbgRes/12/icon.png"));
    }

    /**
     * Sets only the icon path and its asset location; the second argument, though named maskPic,
     * becomes the icon file name.
     */
    protected ImageResource createTextBgItem(String name, String maskPic) {
        ImageResource item = new ImageResource();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(maskPic);
        item.setIconType(ResourceItem.LocationType.ASSERT);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ResourceItem getRes(int index) {
        // Indexes are zero-based, so text_bg_1 sits at 0 and text_bg_12 at 11; any other value
        // throws.
        return items.get(index);
    }
}
