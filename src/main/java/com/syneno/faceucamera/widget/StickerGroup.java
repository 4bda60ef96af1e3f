/*
 * Holds one sticker group's name, description, icon and cover URLs, count, and its StickerItem
 * list; the strings default to empty and the count to 0.
 */
package com.syneno.faceucamera.widget;

import java.util.ArrayList;
import java.util.List;

public class StickerGroup {
    String name = "";
    public void setName(String name){
        this.name = name;
    }
    String description = "";
    public void setDescription(String description){
        this.description = description;
    }
    String iconUrl = "";
    public void setIconUrl(String iconUrl){
        this.iconUrl = iconUrl;
    }
    int count = 0;
    public void setCount(int count){
        this.count = count;
    }
    String coverUrl = "";
    public void setCoverUrl(String coverUrl){
        this.coverUrl = coverUrl;
    }
    /**
     * Starts as an empty list, and getStickers returns the list itself rather than a copy, so
     * changes made through it alter the group.
     */
    List<StickerItem> stickers = new ArrayList<>();

    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
    }
}
