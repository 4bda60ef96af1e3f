/*
 * Builds and holds the sticker panel list and the online sticker library. reload fills stickerList
 * in order: sdcard groups in the saved order, then the three built-in asset groups, then online
 * entries not yet downloaded, inserted at their configured slots. computeCounts then derives
 * per-entry item and page counts. excludedKeys is shared across these steps: it starts with fixed
 * names, gains every loaded sdcard group name, and keeps online entries from duplicating them.
 * reloadSorted separately collects parsed online entries into a list sorted by sort number, and
 * both paths read the server config cached in preferences.
 */
package com.melralin.videocreator.widget;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.syneno.faceucamera.widget.FileDateComparator;
import com.syneno.faceucamera.widget.JsonUtils;
import com.syneno.faceucamera.widget.StoragePaths;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.util.PreferencesUtil;

public class StickerManager {
    /**
     * getInstance keeps one shared manager built from the application context; the public
     * constructor builds an independent one.
     */
    private static StickerManager instance = null;
    private List<StickerItem> stickerList = new ArrayList<>();
    private List<StickerGroup> groups = new ArrayList<>();
    private List<StickerItem> onlineStickers = new ArrayList<>();
    private Context context;
    private int totalPages = 0;
    /**
     * itemCounts[i] and pageCounts[i] describe stickerList.get(i) and are rebuilt by
     * computeCounts, so they match stickerList only after it runs.
     */
    private int[] itemCounts;
    private int[] pageCounts;
    // group names wrapped in '&' that are never loaded as sdcard or online groups
    private String excludedKeys = "&animal&face&gesture&symbol&icons&";

    /**
     * Construction runs a full reload, which reads the sticker directory and preferences on the
     * calling thread.
     */
    public StickerManager(Context context) {
        this.context = context;
        reload();
    }


    public static StickerManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * loadSdcardGroups returns null when the sticker directory exists but cannot be listed. In
     * that case stickerList stays empty, no asset or online entries are added, and counts are not
     * recomputed. A missing directory gives an empty list, and the rest still runs.
     */
    public void reload() {
        stickerList.clear();

        // Starting from the fixed names each time drops the sdcard names added by an earlier
        // reload.
        excludedKeys = "&animal&face&gesture&symbol&icons&";


        List<StickerItem> sdcardGroups = loadSdcardGroups();
        if (sdcardGroups != null) {
            stickerList.addAll(sdcardGroups);
            addDefaultGroups();

            // Makes every sdcard group name matchable as "&name&". With groups cats and dogs,
            // appendedNames is "&cats&dogs" and the result is
            // "&animal&face&gesture&symbol&icons&&cats&dogs&". This must happen before
            // loadOnlineConfig, which uses it to leave out online entries already present as
            // sdcard groups.
            excludedKeys = excludedKeys + appendedNames.append("&").toString();

            loadOnlineConfig();
            if (onlineStickers.size() > 0) {
                for (int position = 0; position < onlineStickers.size(); position++) {
                    StickerItem item = onlineStickers.get(position);
                    // Position 0 marks entries whose folder isDownloaded did not find; downloaded
                    // ones already appear as sdcard groups.
                    if (item != null && item.getPosition() == 0) {
                        // the configured position is 1-based
                        int index = item.getHomeBanner();
                        // With five entries, homeBanner 2 inserts at index 1, so the item becomes
                        // second. Zero, negative values and values of at least the current size
                        // append instead. Each insert grows the list, so later entries see the
                        // larger size.
                        if (index > 0 && index < stickerList.size()) {
                            stickerList.add(index - 1, item);
                        } else {
                            stickerList.add(item);
                        }
                    }
                }
            }
            computeCounts();
        }
    }

    /**
     * Sticker pages hold eight items, so an ASSERT or SDCARD group with 17 children gets
     * itemCounts 17 and pageCounts ceil(17/8) = 3. An ONLINE entry without thumbs counts as one
     * item, with pages taken from its children. Any other entry is one item on one page, and
     * totalPages adds up every page count.
     */
    public void computeCounts() {


        itemCounts = new int[stickerList.size()];
        pageCounts = new int[stickerList.size()];
        for (int i = 0; i < stickerList.size(); i++) {
            if (stickerList.get(i).getSource() == StickerItem.StickerSource.ASSERT
                    || stickerList.get(i).getSource() == StickerItem.StickerSource.SDCARD) {
                itemCounts[i] = stickerList.get(i).getChildren().size();
                pageCounts[i] = (int) Math.ceil(itemCounts[i] / 8.0f);
            } else if (stickerList.get(i).getSource() == StickerItem.StickerSource.ONLINE
                    && (stickerList.get(i).getThumbs() == null
                    || stickerList.get(i).getThumbs().isEmpty())) {
                itemCounts[i] = 1;
                pageCounts[i] = (int) Math.ceil(stickerList.get(i).getChildren().size() / 8.0f);

            } else {
                itemCounts[i] = 1;
                pageCounts[i] = 1;
            }
            totalPages += pageCounts[i];
        }
    }

    /**
     * Appends the emoji, faceu and heart asset groups in this fixed order after the sdcard groups;
     * an exception from one skips the ones after it.
     */
    public void addDefaultGroups() {
        try {
            stickerList.add(createAssetGroup("emoji", "sticker/group/emoji_one.png", "sticker/emoji"));
            stickerList.add(createAssetGroup("faceu", "sticker/group/popular.png", "sticker/popular"));
            stickerList.add(createAssetGroup("heart", "sticker/group/emoji_two.png", "sticker/heart"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lists the asset folder and makes one child per file, storing the 1-based index in
     * sampleSize. For example, the third file under sticker/emoji becomes "sticker/emoji/<name>"
     * with sampleSize 3. A listing error leaves the group without children.
     */
    private  StickerItem createAssetGroup(String groupName, String groupIcon, String path) {
        StickerItem group = new StickerItem(context);
        group.setGroupName(groupName);
        group.setSource(StickerItem.StickerSource.ASSERT);
        group.setIconFileName(groupIcon);
        group.setFolderPath(path);

        try {
            String[] names = context.getAssets().list(path);
            if (names != null) {
                for (int i = 0; i < names.length; i++) {
                    String assertPath = path + "/" + names[i];
                    group.addChild(createStickerItem(names[i], assertPath, i + 1, ResourceItem.LocationType.ASSERT));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Builds a single sticker resource. sampleSize is stored as given, and StickerBitmapResource
     * reads it as a file number for ONLINE entries.
     */
    public StickerBitmapResource createStickerItem(String name, String path, int sampleSize, ResourceItem.LocationType source) {
        StickerBitmapResource item = new StickerBitmapResource();
        item.setContext(context);
        item.setName(name);
        item.setImageFileName(path);
        item.setSampleSize(sampleSize);
        item.setImageType(source);
        return item;
    }

    /**
     * Collects "&name" for each loaded sdcard group; loadSdcardGroups clears it first, and reload
     * appends it to excludedKeys.
     */
    StringBuffer appendedNames = new StringBuffer();

    /**
     * Returns sdcard groups in display order. With no saved order, every entry in the sticker
     * directory is sorted with FileDateComparator, and the non-excluded names are saved as
     * ";name1;name2;". With a saved order, only entries named in it are used, in that order.
     * Returns null only when listing the directory fails.
     */
    private List<StickerItem> loadSdcardGroups() {
        appendedNames.delete(0, appendedNames.length());
        List<StickerItem> groups = new ArrayList<StickerItem>();
        File folder = new File(StoragePaths.getStickerDirectory(context));
        if (folder.exists() && folder.isDirectory()) {
            File[] files = folder.listFiles();
            List<File> zipFiles = new ArrayList<File>();
            if (files == null) {
                return null;
            }

            // saved order has the form ";name1;name2;"
            String groupOrder = getSortOrder();


            if (groupOrder == null || groupOrder.isEmpty()) {
                for (int i = 0; i < files.length; i++) {
                    zipFiles.add(files[i]);
                }
                Collections.sort(zipFiles, new FileDateComparator());
                if (zipFiles.size() > 0) {
                    StringBuffer allNames = new StringBuffer();
                    allNames.append(";");
                    for (File item : zipFiles) {
                        if (!excludedKeys.contains("&" + item.getName() + "&")) {
                            allNames.append(item.getName()).append(";");
                        }
                    }
                    saveSortOrder(allNames.toString());
                }

            } else {
                // Strips the outer semicolons, so ";cats;dogs;" becomes "cats;dogs" and ";cats;"
                // becomes "cats", which is matched as a single name. A saved value of two
                // characters or fewer, such as ";;", holds no name and is reset to empty so the
                // next reload rebuilds it.
                if(groupOrder != null  && !groupOrder.isEmpty() && groupOrder.length() > 2) {
                    groupOrder = groupOrder.substring(1, groupOrder.length() - 1);
                    if (groupOrder.contains(";")) {
                        String[] names = groupOrder.split(";");
                        for (String name : names) {
                            // Looping over saved names outside the files keeps the saved order; a
                            // folder not named in the saved order is not loaded.
                            for (File item : files) {
                                if (item.getName().equals(name) && !excludedKeys.contains("&" + item.getName() + "&")) {
                                    zipFiles.add(item);
                                }
                            }
                        }
                    } else {
                        int count = groupOrder.length();
                        if (count > 0) {
                            for (File item : files) {
                                if (item.getName().equals(groupOrder) && !excludedKeys.contains("&" + item.getName() + "&")) {
                                    zipFiles.add(item);
                                }
                            }
                        }
                    }
                }else{
                    saveSortOrder("");
                }
            }


            // Each directory becomes an SDCARD group whose icon is the same-named file in the
            // icons subfolder and whose children are its files, indexed from 0. The icons folder
            // itself is excluded by the fixed names. An entry that is not a directory is deleted.
            if (zipFiles != null && zipFiles.size() > 0) {
                for (File folderTem : zipFiles) {
                    if (folderTem.isDirectory()) {
                        if (!excludedKeys.contains("&" + folderTem.getName() + "&")) {
                            StickerItem group = new StickerItem(context);
                            group.setGroupName(folderTem.getName());
                            group.setSource(StickerItem.StickerSource.SDCARD);

                            File[] files1 = folderTem.listFiles();
                            group.setIconFileName(StoragePaths.getStickerDirectory(context) + "/icons/" + folderTem.getName());
                            for (int i = 0; i < files1.length; i++) {
                                group.addChild(createStickerItem(folderTem.getName(), files1[i].getAbsolutePath(), i, ResourceItem.LocationType.CACHE));
                            }
                            groups.add(group);
                            appendedNames.append("&").append(folderTem.getName());
                        }
                    } else {
                        folderTem.delete();
                    }
                }
            }
        }
        return groups;
    }

    /**
     * Parses the server config cached under preferences file "config", key "stickerconfig", and
     * rebuilds groups and onlineStickers from scratch. Only a status of 1 is read. A
     * JSONException, for example from a group without "conf", stops parsing and keeps the groups
     * already added.
     */
    private void loadOnlineConfig() {
        groups.clear();
        onlineStickers.clear();

        String configStr = PreferencesUtil.getString(context, "config", "stickerconfig");
        if (configStr != null && !configStr.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(configStr);
                int code = jsonObject.getInt("status");
                if (code == 1) {
                    if (!jsonObject.isNull("data")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            for (int n = 0; n < data.length(); n++) {
                                JSONObject group = (JSONObject) data.get(n);
                                StickerGroup stickerGroup = new StickerGroup();
                                stickerGroup.setGroupId(JsonUtils.getString(group, "id"));
                                stickerGroup.setGroupName(JsonUtils.getString(group, "name"));
                                stickerGroup.setGroupIcon(JsonUtils.getString(group, "icon"));
                                stickerGroup.setSortNum(JsonUtils.getInt(group, "sort_num"));
                                stickerGroup.setDescription(JsonUtils.getString(group, "desc"));
                                JSONArray conf = (JSONArray) group.get("conf");
                                if (conf != null && conf.length() > 0) {
                                    List<StickerItem> items = new ArrayList<>();
                                    for (int j = 0; j < conf.length(); j++) {
                                        StickerItem stickerItem = new StickerItem(context);

                                        JSONObject confentry = (JSONObject) conf.get(j);
                                        stickerItem.setUniqueId(JsonUtils.getString(confentry, "uniqid"));
                                        // The "position" key becomes homeBanner, the 1-based slot
                                        // that reload inserts at. The "is_rec" key becomes status,
                                        // which decides below whether the entry is offered as an
                                        // online panel entry.
                                        stickerItem.setHomeBanner(JsonUtils.getInt(confentry, "position"));
                                        stickerItem.setMinVersion(JsonUtils.getString(confentry, "is_lock"));

                                        stickerItem.setLock(JsonUtils.getInt(confentry, "is_hot"));
                                        stickerItem.setNewFlag(JsonUtils.getInt(confentry, "is_new"));
                                        stickerItem.setStatus(JsonUtils.getInt(confentry, "is_rec"));

                                        stickerItem.setMainBanner(JsonUtils.getInt(confentry, "is_m_banner"));
                                        stickerItem.setHot(JsonUtils.getInt(confentry, "is_h_banner"));
                                        stickerItem.setMobileBanner(JsonUtils.getInt(confentry, "is_h_cell"));
                                        stickerItem.setHotCell(JsonUtils.getInt(confentry, "is_paid"));

                                        stickerItem.setSortNum(JsonUtils.getInt(confentry, "sort_num"));
                                        stickerItem.setMaterialName(JsonUtils.getString(confentry, "min_version"));
                                        stickerItem.setMaterialIcon(JsonUtils.getString(confentry, "max_version"));
                                        stickerItem.setUpdateTime(JsonUtils.getString(confentry, "update_time"));

                                        // An entry without a "material" object is skipped, so it
                                        // joins neither the group's list nor onlineStickers.
                                        JSONObject material = confentry.optJSONObject("material");
                                        if (material == null) {
                                            continue;
                                        }
                                        if (material != null) {
                                            stickerItem.setMaterialId(JsonUtils.getString(material, "id"));
                                            stickerItem.setGroupName(JsonUtils.getString(material, "name"));
                                            stickerItem.setIconFileName(JsonUtils.getString(material, "icon"));
                                            stickerItem.setImage(JsonUtils.getString(material, "image"));
                                            stickerItem.setBanner(JsonUtils.getString(material, "banner"));
                                            stickerItem.setDataZip(JsonUtils.getString(material, "data_zip"));
                                            stickerItem.setDataSize(JsonUtils.getString(material, "data_size"));
                                            stickerItem.setDataNumber(JsonUtils.getInt(material, "data_number"));
                                            stickerItem.setDescription(JsonUtils.getString(material, "desc"));
                                            stickerItem.setThumbs(JsonUtils.getString(material, "thumbs"));
                                        }
                                        if(isDownloaded(stickerItem.getGroupName())){
                                            stickerItem.setPosition(2);
                                        }else{
                                            stickerItem.setPosition(0);
                                        }
                                        items.add(stickerItem);
                                        // Every parsed entry joins the group's list. Only those
                                        // with status above 0 whose group name is not in
                                        // excludedKeys are marked ONLINE and added to
                                        // onlineStickers.
                                        if(stickerItem.getStatus()>0) {
                                            if(!excludedKeys.contains("&"+stickerItem.getGroupName()+"&")) {
                                                stickerItem.setSource(StickerItem.StickerSource.ONLINE);
                                                onlineStickers.add(stickerItem);
                                            }
                                        }
                                    }
                                    stickerGroup.setStickers(items);
                                }
                                groups.add(stickerGroup);
                            }

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public List<StickerItem> getStickerList() {
        return stickerList;
    }

    public int[] getPageCounts() {
        return pageCounts;
    }


    private List<StickerItem> sortedStickers = new ArrayList<StickerItem>();

    /**
     * Re-parses the config on every call, which also replaces onlineStickers, but fills and sorts
     * sortedStickers only while it is empty, so later calls do not refresh the library. Entries
     * are gathered group by group and then ordered by ascending sortNum. Collections.sort is
     * stable, so equal numbers keep config order.
     */
    public void reloadSorted() {
        loadOnlineConfig();
        if (sortedStickers.size() <= 0) {
            if (groups.size() > 0) {
                for (int n = 0; n < groups.size(); n++) {
                    sortedStickers.addAll(groups.get(n).getStickers());
                }
            }
            Collections.sort(sortedStickers, new StickerOrderComparator());
        }

    }

    public List<StickerItem> getSortedStickers() {
        return sortedStickers;
    }

    /**
     * Index of the library entry with this group name, or -1. The library is filled from the
     * cached server config first when it is still empty.
     */
    public int indexOfSticker(String groupName) {
        if (sortedStickers.isEmpty()) {
            reloadSorted();
        }
        for (int i = 0; i < sortedStickers.size(); i++) {
            if (sortedStickers.get(i).getGroupName().equals(groupName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True only for an existing directory of that name inside the sticker directory; names that
     * resolve outside it count as absent.
     */
    public boolean isDownloaded(String name) {
        File file = resolveStickerFolder(name);
        if (file != null && file.exists() && file.isDirectory()) {
            return true;
        }
        return false;
    }

    /**
     * Removes the named group folder and everything in it; missing folders and names resolving
     * outside the sticker directory are ignored.
     */
    public void deleteStickerFolder(String name) {
        File file = resolveStickerFolder(name);
        if (file != null && file.exists() && file.isDirectory()) {
            deleteRecursive(file);
        }
    }

    /**
     * Returns null when the canonical path does not lie under the sticker directory, so "../other"
     * is rejected. Comparing against the base path plus a separator also rejects a sibling such as
     * "../Stickers2". An IOException from canonicalisation also gives null.
     */
    private File resolveStickerFolder(String name) {
        String baseDir = StoragePaths.getStickerDirectory(context);
        File file = new File(baseDir + "/" + name);
        try {
            String basePath = new File(baseDir).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }


    /**
     * Deletes depth-first, files before their folder, because File.delete removes only empty
     * directories; a plain file passed in is left untouched.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] list = fileOrDirectory.listFiles();
            for (File f : list) {
                if (f.isDirectory()) {
                    deleteRecursive(f);
                } else {
                    f.delete();
                }
            }
            fileOrDirectory.delete();
        }
    }


    /**
     * Orders StickerItems by ascending sortNum, e.g. 3 before 5, with the default -1 before both.
     */
    class StickerOrderComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            StickerItem p1 = (StickerItem) object1; // 强制转换
            StickerItem p2 = (StickerItem) object2;
            return compareSortNum(p1, p2);
        }

        public int compareSortNum(StickerItem p1, StickerItem p2) {

            return p1.getSortNum() > p2.getSortNum() ? 1 : p1.getSortNum()
                    == p2.getSortNum() ? 0 : -1;

        }
    }

    /**
     * The order is stored as ";name1;name2;" in preferences file "stickers_sort"; an empty value
     * makes the next loadSdcardGroups rebuild it.
     */
    public void saveSortOrder(String order) {
        PreferencesUtil.putString(context, "stickers_sort", "stickers_sort_key", order);
    }

    public String getSortOrder() {
        return PreferencesUtil.getString(context, "stickers_sort", "stickers_sort_key");
    }
}
