/*
 * Keeps sticker entries in two lists, image items for type STICKER and text items for every other
 * type, and addresses them by position within one type or, for ALL, as one sequence with all
 * images first and then all texts. StickerRowAdapter reads it through getSizeOfType and
 * getItem(position, type), passing its mode as the type.
 */
package com.melralin.videocreator.stickercontrol;

import java.util.ArrayList;
import java.util.List;

public class StickerList {
    /**
     * Type selectors for getItem and getSizeOfType; any selector other than STICKER or TEXT
     * behaves like ALL.
     */
    public static final int ALL = 0;
    public static final int STICKER = 1;
    public static final int TEXT = 2;

    List<StickerInfo> imageItems = new ArrayList<>();
    List<StickerInfo> textItems = new ArrayList<>();

    /**
     * Null is ignored and duplicates are kept; an info whose type is ALL or unknown lands in the
     * text list.
     */
    public void add(StickerInfo info) {
        if (info == null)
            return;
        if (info.type == STICKER) {
            if (imageItems != null) {
                imageItems.add(info);
            }
        } else {
            if (textItems != null) {
                textItems.add(info);
            }
        }
    }


    /**
     * Matches by stickerId in both lists; with unique ids this removes the one match wherever it
     * lives.
     */
    public void removeById(int id) {
        if (imageItems != null && imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                StickerInfo info = imageItems.get(i);
                if (info.stickerId == id) {
                    imageItems.remove(i);
                }
            }
        }
        if (textItems != null && textItems.size() > 0) {
            for (int i = 0; i < textItems.size(); i++) {
                StickerInfo info = textItems.get(i);
                if (info.stickerId == id) {
                    textItems.remove(i);
                }
            }
        }
    }

    public StickerInfo getItem(int position) {
        return getItem(position, 0);
    }

    public StickerInfo getItem(int position, int type) {
        if (position < 0) return null;
        if (type == STICKER) {
            if (imageItems != null && position < imageItems.size()) {
                return imageItems.get(position);
            }
        } else if (type == TEXT) {
            if (textItems != null && position < textItems.size()) {
                return textItems.get(position);
            }
        } else {
            // Combined index: with 3 images and 2 texts, position 4 becomes 4 - 3 = 1 and returns
            // text 1, while position 5 becomes 2, past the texts, and gives null.
            if (imageItems != null) {
                if (position < imageItems.size()) {
                    return imageItems.get(position);
                } else {
                    position -= imageItems.size();
                }
            }
            if (textItems != null && position < textItems.size()) {
                return textItems.get(position);
            }
        }
        return null;
    }

    /**
     * Returns the first match, checking images before texts, or null when none matches.
     */
    public StickerInfo findById(int id) {
        if (imageItems != null && imageItems.size() > 0) {
            int c = imageItems.size();
            for (int i = 0; i < c; i++) {
                StickerInfo info = imageItems.get(i);
                if (info.stickerId == id) {
                    return info;
                }
            }
        }
        if (textItems != null && textItems.size() > 0) {
            int c = textItems.size();
            for (int i = 0; i < c; i++) {
                StickerInfo info = textItems.get(i);
                if (info.stickerId == id) {
                    return info;
                }
            }
        }
        return null;
    }

    public int getSize() {
        return getSizeOfType(0);
    }

    public int getSizeOfType(int type) {
        int size = 0;
        if (type == STICKER) {
            if (imageItems != null) {
                size = imageItems.size();
            }
        } else if (type == TEXT) {
            if (textItems != null) {
                size = textItems.size();
            }
        } else {
            // ALL sums both lists, so 3 images and 2 texts give 5, matching the positions getItem
            // accepts for ALL.
            if (imageItems != null) {
                size = imageItems.size();
            }
            if (textItems != null) {
                size += textItems.size();
            }
        }
        return size;
    }
}
