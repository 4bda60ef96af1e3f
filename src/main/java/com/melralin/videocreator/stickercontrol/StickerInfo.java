package com.melralin.videocreator.stickercontrol;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.sticker.core.Sticker;

/**
 * One sticker of the video editor: its canvas id, kind (StickerList.STICKER or TEXT), its
 * picture, and the part of the trimmed clip it shows in, in percent.
 */
public class StickerInfo {
    public int stickerId;
    public int type = StickerList.STICKER;
    public ImageResource resource;
    public Sticker sticker;
    public boolean edited = false;
    public int startPercent = 0;
    public int endPercent = 100;
}
