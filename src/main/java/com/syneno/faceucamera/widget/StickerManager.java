/*
 * Builds the ordered list of sticker groups the picker shows, from three sources: folders in the
 * sticker directory, three bundled asset folders, and online entries parsed from a JSON config
 * cached in preferences. reload runs in that order. The directory scan records the folder names it
 * turned into groups, and those names join the exclusion string before online entries are read, so
 * an entry whose folder was already scanned is not added again. computeCounts then derives
 * per-group item and page counts at eight stickers per page. A separate library of all online
 * entries, sorted by their sort number, backs indexOfSticker, and one instance is shared through
 * getInstance.
 */
package com.syneno.faceucamera.widget;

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

public class StickerManager {
	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static StickerManager instance = null;
	private List<StickerItem> groups = new ArrayList<StickerItem>();
	/**
	 * Index-aligned with groups and replaced by new arrays on every computeCounts call, so callers
	 * holding an older array see old counts.
	 */
	private int[] itemCounts;
	private int[] pagerCounts;
	private List<StickerGroup> categories = new ArrayList<StickerGroup>();
	private List<StickerItem> onlineStickers = new ArrayList<StickerItem>();
	/**
	 * Sum of page counts, added to on every computeCounts call.
	 */
	private int totalPages = 0;
	private Context context;
	// "&"-delimited folder names that are not shown as sdcard groups
	private String excludedNames = "&animal&face&gesture&symbol&icons&";
	
	/**
	 * Names of the folders the last scan turned into groups, each preceded by '&', such as &a&b;
	 * cleared at the start of every scan.
	 */
	StringBuffer folderNames = new StringBuffer();
	/**
	 * Every online entry from all categories, filled only while empty and sorted by getState.
	 */
	private List<StickerItem> allStickers = new ArrayList<StickerItem>();

	public StickerManager(Context context) {
		this.context = context;
		reload();
	}

	public static StickerManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so that the shared instance does not hold on to the
			// caller's context.
			instance = new StickerManager(context.getApplicationContext());
		}
		return instance;
	}

	public void reload() {
		groups.clear();
		// Reset first so that folder names from an earlier reload do not stay excluded.
		excludedNames = "&animal&face&gesture&symbol&icons&";
		List<StickerItem> group = scanSdcardGroups();
		// Null when the directory cannot be listed; in that case groups stay empty and the
		// previous count arrays are kept.
		if (group != null) {
			groups.addAll(group);
			addBuiltinGroups();
			// Closes the recorded names with '&': &a&b becomes &a&b&, so the lookup '&a&' now
			// matches a scanned folder. The append also changes folderNames itself, which the next
			// scan clears.
			excludedNames = excludedNames + folderNames.append("&").toString();
			loadOnlineGroups();
			if (onlineStickers.size() > 0) {
				for (int i = 0; i < onlineStickers.size(); i++) {
					StickerItem g = onlineStickers.get(i);
					if (g != null) {
						// Only online entries whose folder is not on disk (sort order 0) are
						// placed. The config's position, stored as height, picks the slot:
						// position 2 with five groups inserts at index 1, while 0, negative values
						// or positions from the group count upward are appended at the end.
						if (g.getSortOrder() == 0) {
							int idx = g.getHeight();
							if (idx > 0 && idx < groups.size()) {
								groups.add(idx - 1, g);
							} else {
								groups.add(g);
							}
						}
					}
				}
			}
			computeCounts();
		}
	}

	public void computeCounts() {
		itemCounts = new int[groups.size()];
		pagerCounts = new int[groups.size()];
		// Asset and directory groups count each child as an item and need ceil(children / 8)
		// pages, so 17 stickers need 3. An online group counts as one item: without an image URL
		// its pages come from its children, and with one it takes a single page, as does any other
		// source type.
		for (int i = 0; i < groups.size(); i++) {
			// eight stickers fit on one page
			if (groups.get(i).getSourceType() == StickerItem.SourceType.ASSERT || groups.get(i).getSourceType() == StickerItem.SourceType.SDCARD) {
				itemCounts[i] = groups.get(i).getChildren().size();
				pagerCounts[i] = (int) Math.ceil(itemCounts[i] / 8.0f);
			} else if (groups.get(i).getSourceType() == StickerItem.SourceType.ONLINE) {
				if (groups.get(i).getImageUrl() == null || groups.get(i).getImageUrl().isEmpty()) {
					itemCounts[i] = 1;
					pagerCounts[i] = (int) Math.ceil(groups.get(i).getChildren().size() / 8.0f);
				} else {
					itemCounts[i] = 1;
					pagerCounts[i] = 1;
				}
			} else {
				itemCounts[i] = 1;
				pagerCounts[i] = 1;
			}
			totalPages += pagerCounts[i];
		}
	}

	public void addBuiltinGroups() {
		// One try covers all three groups, so an exception from one skips the groups after it;
		// asset listing errors are caught inside createBuiltinGroup instead.
		try {
			groups.add(createBuiltinGroup("emoji", "sticker/group/emoji_one.png", "sticker/emoji"));
			groups.add(createBuiltinGroup("faceu", "sticker/group/popular.png", "sticker/popular"));
			groups.add(createBuiltinGroup("heart", "sticker/group/emoji_two.png", "sticker/heart"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group's folder is the short name and its title is the asset path. Each file listed under
	 * that path becomes a child, with its 1-based index passed as the sample size. A listing error
	 * leaves the group without children.
	 */
	private StickerItem createBuiltinGroup(String groupName, String icon, String foldername) {
		StickerItem og = new StickerItem(context);
		og.setFolder(groupName);
		og.setSourceType(StickerItem.SourceType.ASSERT);
		og.setIconFileName(icon);
		og.setTitle(foldername);
		String[] resnames;
		try {
			resnames = context.getAssets().list(foldername);
			if (resnames != null) {
				for (int i = 0; i < resnames.length; i++) {
					String path = foldername + "/" + resnames[i];
					StickerResource source = createSticker(resnames[i], path, i + 1, org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
					og.addChild(source);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return og;
	}

	/**
	 * Builds one sticker entry; builtin groups pass the file name as the name, but directory
	 * groups pass the folder name.
	 */
	public StickerResource createSticker(String _name, String _path, int _sampleSize, org.cyvirix.lib.resource.ResourceItem.LocationType _sourceType) {
		StickerResource source = new StickerResource();
		source.setName(_name);
		source.setImageFileName(_path);
		source.setSampleSize(_sampleSize);
		source.setImageType(_sourceType);
		return source;
	}

	/**
	 * Returns an empty list when the directory is missing, and null when it exists but cannot be
	 * listed. Folders come either in the saved order or, when no order is saved, sorted by
	 * FileDateComparator, and that sorted order is then saved.
	 */
	private List<StickerItem> scanSdcardGroups() {
		List<StickerItem> cgroups = new ArrayList<StickerItem>();
		folderNames.delete(0, folderNames.length());
		String localPath = StoragePaths.getStickerDirectory(context);
		File rootfile = new File(localPath);
		if (rootfile.exists() && rootfile.isDirectory()) {
			File[] folders = rootfile.listFiles();
			List<File> fileFolders = new ArrayList<File>();
			if (folders == null) {
				cgroups = null;
				return cgroups;
			}
			// A saved order such as ;a;b; loses its outer delimiters and is split on ';'. Folders
			// are kept in that sequence, so a folder absent from the saved order is not picked up.
			// A saved value of two characters or fewer is cleared, so the next scan falls back to
			// sorting.
			if (getSortOrder() != null && !getSortOrder().isEmpty()) {
				String order = getSortOrder();
				if (!order.isEmpty() && order.length() > 2) {
					order = order.substring(1, order.length() - 1);
					if (order.contains(";")) {
						String sp[] = order.split(";");
						for (int sp_i = 0; sp_i < sp.length; sp_i++) {
							for (File file : folders) {
								if (file.getName().equals(sp[sp_i])) {
									if (!excludedNames.contains("&" + file.getName() + "&")) {
										fileFolders.add(file);
									}
								}
							}
						}
					} else {
						if (order.length() > 0) {
							for (File file : folders) {
								if (file.getName().equals(order)) {
									if (!excludedNames.contains("&" + file.getName() + "&")) {
										fileFolders.add(file);
									}
								}
							}
						}
					}
				} else {
					saveSortOrder("");
				}
			} else {
				for (int i = 0; i < folders.length; i++) {
					fileFolders.add(folders[i]);
				}
				Collections.sort(fileFolders, new FileDateComparator());
				if (fileFolders.size() > 0) {
					// Saved as ;a;b; with excluded names left out, which is the format the branch
					// above reads back.
					StringBuffer sb = new StringBuffer();
					sb.append(";");
					for (File f : fileFolders) {
						if (!excludedNames.contains("&" + f.getName() + "&")) {
							sb.append(f.getName()).append(";");
						}
					}
					saveSortOrder(sb.toString());
				}
			}

			// Plain files at the top level are deleted. Each non-excluded folder becomes a
			// directory group whose icon path lies under the icons subfolder and whose children
			// are its files, in listing order.
			for (File file : fileFolders) {
				if (file.isDirectory()) {
					if (!excludedNames.contains("&" + file.getName() + "&")) {
						StickerItem scgroup = new StickerItem(context);
						scgroup.setFolder(file.getName());
						scgroup.setSourceType(StickerItem.SourceType.SDCARD);
						File[] group_res = file.listFiles();
						scgroup.setIconFileName(StoragePaths.getStickerDirectory(context) + "/icons/" + file.getName());
						for (int j = 0; j < group_res.length; j++) {
							StickerResource source = createSticker(file.getName(), group_res[j].getAbsolutePath(), j, org.cyvirix.lib.resource.ResourceItem.LocationType.CACHE);
							scgroup.addChild(source);
						}
						cgroups.add(scgroup);
						// Recorded so that reload can exclude online entries for the same folder.
						folderNames.append("&").append(file.getName());
					}
				} else {
					file.delete();
				}
			}
		}
		return cgroups;
	}

	/**
	 * Parses the cached config, adding nothing unless status is 1 and data holds categories, each
	 * with a conf list of entries. Config keys are stored through setters with other names, for
	 * example position as height, is_rec as type and sort_num as state; the code below, reload and
	 * OrderComparator read them back under those names. A JSONException stops parsing but keeps
	 * whatever was added before it.
	 */
	private void loadOnlineGroups() {
		categories.clear();
		onlineStickers.clear();
		String configstr = org.cyvirix.lib.util.PreferencesUtil.getString(context, "config", "stickerconfig");
		if (configstr != null && !configstr.isEmpty()) {
			try {
				JSONObject jsonobj = new JSONObject(configstr);
				int status = jsonobj.getInt("status");
				if (status == 1) {
					if (!jsonobj.isNull("data")) {
						JSONArray cates = jsonobj.getJSONArray("data");
						if (cates != null && cates.length() > 0) {
							int count = cates.length();
							for (int i = 0; i < count; i++) {
								JSONObject categoryObj = (JSONObject) cates.get(i);
								StickerGroup category = new StickerGroup();
								category.setName(JsonUtils.getString(categoryObj, "id"));
								category.setDescription(JsonUtils.getString(categoryObj, "name"));
								category.setIconUrl(JsonUtils.getString(categoryObj, "icon"));
								category.setCount(JsonUtils.getInt(categoryObj, "sort_num"));
								category.setCoverUrl(JsonUtils.getString(categoryObj, "desc"));

								// A category without conf throws and ends the whole parse; an
								// empty conf leaves the category's sticker list unset.
								JSONArray stickerlist = (JSONArray) categoryObj.get("conf");
								if (stickerlist != null && stickerlist.length() > 0) {
									int stickeconunt = stickerlist.length();
									List<StickerItem> stks = new ArrayList<StickerItem>();
									for (int j = 0; j < stickeconunt; j++) {
										StickerItem sticker = new StickerItem(context);
										JSONObject stickerObj = (JSONObject) stickerlist.get(j);
										sticker.setName(JsonUtils.getString(stickerObj, "uniqid"));
										sticker.setHeight(JsonUtils.getInt(stickerObj, "position"));
										sticker.setGroupId(JsonUtils.getString(stickerObj, "is_lock"));
										sticker.setCount(JsonUtils.getInt(stickerObj, "is_hot"));
										sticker.setIndex(JsonUtils.getInt(stickerObj, "is_new"));
										sticker.setType(JsonUtils.getInt(stickerObj, "is_rec"));
										sticker.setWidth(JsonUtils.getInt(stickerObj, "is_m_banner"));
										sticker.setDownloadCount(JsonUtils.getInt(stickerObj, "is_h_banner"));
										sticker.setLevel(JsonUtils.getInt(stickerObj, "is_h_cell"));
										sticker.setOrder(JsonUtils.getInt(stickerObj, "is_paid"));
										sticker.setState(JsonUtils.getInt(stickerObj, "sort_num"));
										sticker.setMd5(JsonUtils.getString(stickerObj, "min_version"));
										sticker.setExtra(JsonUtils.getString(stickerObj, "max_version"));
										sticker.setExtraInfo(JsonUtils.getString(stickerObj, "update_time"));
										// An entry without "material" is left out; the other
										// entries are still read.
										JSONObject material = stickerObj.optJSONObject("material");
										if (material == null) {
											continue;
										}
										if (material != null) {
											sticker.setThumb(JsonUtils.getString(material, "id"));
											sticker.setFolder(JsonUtils.getString(material, "name"));
											sticker.setIconFileName(JsonUtils.getString(material, "icon"));
											sticker.setLocalPath(JsonUtils.getString(material, "image"));
											sticker.setUrl(JsonUtils.getString(material, "banner"));
											sticker.setAuthor(JsonUtils.getString(material, "data_zip"));
											sticker.setTag(JsonUtils.getString(material, "data_size"));
											sticker.setPriority(JsonUtils.getInt(material, "data_number"));
											sticker.setLabel(JsonUtils.getString(material, "desc"));
											sticker.setImageUrl(JsonUtils.getString(material, "thumbs"));
										}

										// 2 when the group folder already exists locally
										if (hasFolder(sticker.getFolder())) {
											sticker.setSortOrder(2);
										} else {
											sticker.setSortOrder(0);
										}
										stks.add(sticker);
										// Every entry goes into its category's list, but only
										// entries with is_rec above 0 whose folder is not excluded
										// become online groups.
										if (sticker.getType() > 0) {
											if (!excludedNames.contains("&" + sticker.getFolder() + "&")) {
												sticker.setSourceType(StickerItem.SourceType.ONLINE);
												onlineStickers.add(sticker);
											}
										}
									}
									category.setStickers(stks);
								}
								categories.add(category);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<StickerItem> getGroups() {
		return groups;
	}

	public int[] getPagerCounts() {
		return pagerCounts;
	}

	/**
	 * Reparses the config on each call, yet the library is filled only while it is empty, so later
	 * config changes do not reach it.
	 */
	public void refreshStickers() {
		loadOnlineGroups();
		if (allStickers.size() <= 0) {
			if (categories.size() > 0) {
				for (int i = 0; i < categories.size(); i++) {
					allStickers.addAll(categories.get(i).getStickers());
				}
			}
			Collections.sort(allStickers, new OrderComparator());
		}
	}

	public List<StickerItem> getStickers() {
		return allStickers;
	}

	/**
	 * Index of the library entry with this folder, or -1. The library is filled from the cached
	 * server config first when it is still empty.
	 */
	public int indexOfSticker(String folder) {
		if (allStickers.isEmpty()) {
			refreshStickers();
		}
		for (int i = 0; i < allStickers.size(); i++) {
			if (allStickers.get(i).getFolder().equals(folder)) {
				return i;
			}
		}
		return -1;
	}

	public boolean hasFolder(String folder) {
		// Checks for the group folder directly under the sticker directory.
		String localPath = StoragePaths.getStickerDirectory(context) + "/" + folder;
		File rootfile = new File(localPath);
		return rootfile.exists() && rootfile.isDirectory();
	}

	public void deleteFolder(String folder) {
		String localPath = StoragePaths.getStickerDirectory(context) + "/" + folder;
		File rootfile = new File(localPath);
		if (rootfile.exists() && rootfile.isDirectory()) {
			deleteRecursive(rootfile);
		}
	}

	/**
	 * Deletes the directory together with all of its files and subdirectories.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		// A plain file passed in is left untouched. Children are removed first because File.delete
		// cannot remove a directory that still has entries.
		if (fileOrDirectory.isDirectory()) {
			for (File child : fileOrDirectory.listFiles()) {
				if (child.isDirectory()) {
					deleteRecursive(child);
				} else {
					child.delete();
				}
			}
			fileOrDirectory.delete();
		}
	}

	/**
	 * Stored under stickers_sort_key in the stickers_sort preferences; scanSdcardGroups reads it
	 * back through getSortOrder.
	 */
	public void saveSortOrder(String value) {
		org.cyvirix.lib.util.PreferencesUtil.putString(context, "stickers_sort", "stickers_sort_key", value);
	}

	public String getSortOrder() {
		return org.cyvirix.lib.util.PreferencesUtil.getString(context, "stickers_sort", "stickers_sort_key");
	}

	class OrderComparator implements Comparator {

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareOrder((StickerItem) arg0, (StickerItem) arg1);
		}

		public int compareOrder(StickerItem fm1, StickerItem fm2) {
			// Ascending by getState, the config's sort_num: 1 sorts before 3, and equal values
			// compare as 0.
			return fm1.getState() > fm2.getState() ? 1 : (fm1.getState() == fm2.getState() ? 0 : -1);
		}

	}
}
