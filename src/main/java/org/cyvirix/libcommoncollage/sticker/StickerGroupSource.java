/*
 * A fixed catalog of nine sticker groups, each represented by the first image of its asset folder,
 * served as a lazily built singleton. The group strip and the sticker pager use list positions
 * into this catalog.
 */
package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import com.syneno.faceucamera.widget.StickerResource;

import java.util.ArrayList;
import java.util.List;

public class StickerGroupSource implements org.cyvirix.lib.resource.manager.ResourceManager {

	/**
	 * Order here is the display order of the groups.
	 */
	private List<StickerResource> stickers;
	private static StickerGroupSource instance;
	private Context context;

	private StickerGroupSource(Context context) {
		this.context = context;
		this.stickers = new ArrayList<StickerResource>();

		// Each group uses the same path for its icon and its full image. Ids run g1 to g6, then g8
		// to g10.
		StickerResource s1 = createSticker("g1", "sticker/emoji/1.png", "sticker/emoji/1.png");
		StickerResource s2 = createSticker("g2", "sticker/heart/1.png", "sticker/heart/1.png");
		StickerResource s3 = createSticker("g3", "sticker/tag/1.png", "sticker/tag/1.png");
		StickerResource s4 = createSticker("g4", "sticker/text/1.png", "sticker/text/1.png");
		StickerResource s5 = createSticker("g5", "sticker/gesture/1.png", "sticker/gesture/1.png");
		StickerResource s6 = createSticker("g6", "sticker/symbol/1.png", "sticker/symbol/1.png");
		StickerResource s8 = createSticker("g8", "sticker/customeanimal/1.png", "sticker/customeanimal/1.png");
		StickerResource s9 = createSticker("g9", "sticker/animal/1.png", "sticker/animal/1.png");
		StickerResource s10 = createSticker("g10", "sticker/face/1.png", "sticker/face/1.png");

		stickers.add(s1);
		stickers.add(s2);
		stickers.add(s3);
		stickers.add(s4);
		stickers.add(s5);
		stickers.add(s6);
		stickers.add(s8);
		stickers.add(s9);
		stickers.add(s10);

	}

	/**
	 * Built once, on first use. Later calls ignore their context and return the first instance,
	 * which keeps the application context of the first caller's context.
	 */
	public static StickerGroupSource getInstance(Context context) {
		if (instance == null) {
			instance = new StickerGroupSource(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public int getCount() {
		if (stickers != null) {
			return stickers.size();
		}
		return 0;
	}

	@Override
	public org.cyvirix.lib.resource.ResourceItem getRes(int pos) {
		return getSticker(pos);
	}

	/**
	 * Returns null when the list is empty; an index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public StickerResource getSticker(int pos) {
		if (stickers != null && stickers.size() > 0) {
			return stickers.get(pos);
		}
		return null;
	}

	/**
	 * Every sticker shares the source's application context and has its icon location type set to
	 * ASSERT.
	 */
	protected StickerResource createSticker(String id, String path, String fullPath) {
		StickerResource src = new StickerResource();
		src.setContext(context);
		src.setName(id);
		src.setIconFileName(path);
		src.setIconType(org.cyvirix.lib.resource.ResourceItem.LocationType.ASSERT);
		src.setImageFileName(fullPath);
		return src;
	}
}
