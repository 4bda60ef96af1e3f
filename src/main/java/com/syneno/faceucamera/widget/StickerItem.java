/*
 * Describes one sticker as a ResourceItem: where it comes from, its remote and local locations,
 * its size, grouping and ordering values, and its child resources. Each member is a plain field
 * with a setter, and some also have a getter; only setImageUrl filters its input. groupId starts
 * as "0" and the state starts as -1. title, folder, localPath, author, url and imageUrl start
 * null, and the remaining strings start empty.
 */
package com.syneno.faceucamera.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StickerItem extends org.cyvirix.lib.resource.ResourceItem {
	/**
	 * This public field is read and written directly as well as through getType and setType.
	 */
	public int type;
	private String localPath;
	private Context context;
	public StickerItem(Context context) {
		this.context = context;
	}

	private String title;
	// 设置标题
	public void setTitle(String title){
		this.title = title;
	}

	private String folder;
	public String getFolder(){
		return folder;
	}
	public void setFolder(String folder){
		this.folder = folder;
	}
	/**
	 * getChildren returns this live list, and addChild appends to it without checking for
	 * duplicates or null.
	 */
	private List<org.cyvirix.lib.resource.ResourceItem> children = new ArrayList<>();
	public List<org.cyvirix.lib.resource.ResourceItem> getChildren() {
		return children;
	}
	public void addChild(org.cyvirix.lib.resource.ResourceItem item) {
		children.add(item);
	}
	private SourceType sourceType;
	public SourceType getSourceType() {
		return sourceType;
	}

	public void setSourceType(SourceType sourceType) {
		this.sourceType = sourceType;
	}
	private int priority;
	public void setPriority(int i) {
		priority = i;
	}
	public int getPriority() {
		return priority;
	}

	private String groupId = "0";
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	private String imageUrl = null;
	public void setImageUrl(String imageUrl) {
		// Null, an empty string, and the literal text "null" are ignored and the previous value is
		// kept; for example, setImageUrl("null") on a new item leaves getImageUrl() null.
		if (imageUrl != null && !imageUrl.isEmpty() && !imageUrl.equals("null")){
			this.imageUrl = imageUrl;
		}
	}
	public String getImageUrl() {
		return imageUrl;
	}

	private int sortOrder = 0;
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public int getSortOrder() {
		return sortOrder;
	}

	private String author;
	public void setAuthor(String author) {this.author = author;}
	public String getAuthor() {return this.author;}

	private String url;
	public void setUrl(String url) {this.url = url;}
	public String getUrl() {return this.url;}

	public void setType(int type) {this.type = type;}
	public int getType() {return this.type;}

	public void setLocalPath(String localPath) {this.localPath = localPath;}
	public String getLocalPath() {return this.localPath;}

	private int downloadCount = 0;
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	private int width = 0;
	public void setWidth(int width) {
		this.width = width;
	}
	public int getWidth() {
		return width;
	}

	private int height = 0;
	public void setHeight(int height) {
		this.height = height;
	}
	public int getHeight() {
		return height;
	}


	/**
	 * These are the three source kinds stored in sourceType, which stays null until setSourceType
	 * is called.
	 */
	public static enum SourceType{
		ASSERT, ONLINE, SDCARD
	}

	String name = "";
	public void setName(String name){
		this.name = name;
	}

	int count = 0;
	public void setCount(int count){
		this.count = count;
	}

	int index = 0;
	public void setIndex(int index){
		this.index = index;
	}

	int level = 0;
	public void setLevel(int level){
		this.level = level;
	}

	int order = 0;
	public void setOrder(int order){
		this.order = order;
	}

	/**
	 * Backs getState and setState, and holds -1 until a state is set.
	 */
	int position = -1;
	public int getState(){
		return position;
	}
	public void setState(int position){
		this.position = position;
	}

	String thumb = "";
	public void setThumb(String thumb){
		this.thumb = thumb;
	}

	String md5="";
	public void setMd5(String md5){
		this.md5 = md5;
	}

	String extra = "";
	public void setExtra(String extra){
		this.extra = extra;
	}

	String extraInfo = "";
	public void setExtraInfo(String extraInfo){
		this.extraInfo = extraInfo;
	}

	String tag = "";
	public void setTag(String tag){
		this.tag = tag;
	}

	String label = "";
	public void setLabel(String label){
		this.label = label;
	}

}
