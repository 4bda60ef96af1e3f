/*
 * Describes one entry of the sticker panel or library. StickerManager builds it either as an asset
 * or sdcard group, whose children are the individual sticker resources, or as an online entry
 * filled from the cached server config. Most fields are plain values set during parsing.
 * StickerManager reads source, position, homeBanner, status, thumbs, sortNum, group name and
 * children to place, count and sort entries.
 */
package com.melralin.videocreator.widget;

import android.content.Context;

import org.cyvirix.lib.resource.ResourceItem;

import java.util.ArrayList;
import java.util.List;

public class StickerItem extends ResourceItem {

    public static enum StickerSource {
        ASSERT,
        ONLINE,
        SDCARD
    }

    private String groupName;
    /**
     * getChildren returns this list itself, so additions made through it change the group.
     */
    private List<ResourceItem> children = new ArrayList<ResourceItem>();
    private StickerSource source;
    private String folderPath;
    private int dataNumber;
    private String minVersion = "0";
    private String thumbs = null;
    private String dataZip;
    private Context context;
    /**
     * StickerManager sets 2 when the entry's folder already exists on the sdcard and 0 otherwise;
     * reload only inserts entries still at 0.
     */
    private int position = 0;
    private String banner;

    /**
     * Readable directly as well as through getStatus; a value above 0 makes StickerManager
     * consider the entry for the panel's online entries.
     */
    public int status;
    private String image;

    private int mainBanner = 0;
    /**
     * StickerManager.reload reads this as the 1-based slot for inserting a not-yet-downloaded
     * online entry; 0 means append.
     */
    private int homeBanner = 0;
    private int hot = 0;


    public StickerItem(Context context) {
        this.context = context;
    }


    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ResourceItem> getChildren() {
        return children;
    }

    public void addChild(ResourceItem child) {
        children.add(child);
    }

    public StickerSource getSource() {
        return source;
    }

    public void setSource(StickerSource source) {
        this.source = source;
    }

    public void setDataNumber(int dataNumber) {
        this.dataNumber = dataNumber;
    }

    public int getDataNumber() {
        return dataNumber;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }


    /**
     * Ignores null, empty text and the literal "null", so a missing value keeps the previous one,
     * which starts as null. For example, setThumbs("null") after setThumbs("a.png") leaves
     * "a.png". computeCounts relies on null or empty meaning no thumbnails.
     */
    public void setThumbs(String thumbs) {
        if (thumbs != null && !thumbs.isEmpty() && !thumbs.equals("null")) {
            this.thumbs = thumbs;
        }
    }

    public String getThumbs() {
        return thumbs;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDataZip(String dataZip) {
        this.dataZip = dataZip;
    }

    public String getDataZip() {
        return dataZip;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getBanner() {
        return banner;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public void setMainBanner(int mainBanner) {
        this.mainBanner = mainBanner;
    }

    public int getMainBanner() {
        return mainBanner;
    }

    public void setHomeBanner(int homeBanner) {
        this.homeBanner = homeBanner;
    }

    public int getHomeBanner() {
        return homeBanner;
    }


    String uniqueId = "";

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Like uniqueId, these are set from the config but have no getters here.
     */
    int lock = 0;
    int newFlag = 0;
    int mobileBanner = 0;
    int hotCell = 0;

    public void setLock(int lock) {
        this.lock = lock;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public void setMobileBanner(int mobileBanner) {
        this.mobileBanner = mobileBanner;
    }

    public void setHotCell(int hotCell) {
        this.hotCell = hotCell;
    }


    /**
     * Defaults to -1, which sorts before any entry with a non-negative configured sort number in
     * StickerManager's ascending order.
     */
    int sortNum = -1;

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }


    String materialId = "";
    String materialName = "";
    String materialIcon = "";
    String updateTime = "";

    String dataSize = "";
    String description = "";


    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public void setMaterialIcon(String materialIcon) {
        this.materialIcon = materialIcon;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
