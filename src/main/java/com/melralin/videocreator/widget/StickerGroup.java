/*
 * Holds one server-configured sticker group parsed by StickerManager.loadOnlineConfig: id, name,
 * icon, sort number, description and its StickerItem entries. Defaults are empty strings, 0 and an
 * empty list. setStickers stores the given list itself, and getStickers returns that same list.
 */
package com.melralin.videocreator.widget;

import java.util.ArrayList;
import java.util.List;

public class StickerGroup {


    String groupId = "";
    String groupName = "";
    String groupIcon = "";
    int sortNum = 0;
    String description = "";
    List<StickerItem> stickers = new ArrayList<>();


    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupIcon(String groupIcon) {
        this.groupIcon = groupIcon;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    public List<StickerItem> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerItem> stickers) {
        this.stickers = stickers;
    }
}
