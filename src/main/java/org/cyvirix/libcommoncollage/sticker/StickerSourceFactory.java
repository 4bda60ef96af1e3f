package org.cyvirix.libcommoncollage.sticker;

import android.content.Context;

import com.syneno.faceucamera.widget.StickerResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.cyvirix.lib.resource.ResourceItem;

/**
 * The stickers of each asset group, read from assets/sticker/<group>/ (1.png, 2.png, ...). Each
 * group's list is built once, so a sticker is the same object on every call.
 */
public class StickerSourceFactory {

    /** One kind per group, in the order of StickerGroupSource. */
    public enum StickerKind {
        EMOJI("emoji"), HEART("heart"), TAG("tag"), TEXT("text"), GESTURE("gesture"), SYMBOL("symbol"),
        CUSTOMEANIMAL("customeanimal"), ANIMAL("animal"), FACE("face");

        final String folder;

        StickerKind(String folder) {
            this.folder = folder;
        }
    }

    /** The stickers of one group. */
    public static class Source {
        private final List<StickerResource> stickers = new ArrayList<>();

        public int getCount() {
            return stickers.size();
        }

        public StickerResource getSticker(int position) {
            return stickers.get(position);
        }
    }

    private static final Map<StickerKind, Source> sources = new EnumMap<>(StickerKind.class);

    public static synchronized Source getSource(Context context, StickerKind kind) {
        Source source = sources.get(kind);
        if (source == null) {
            source = new Source();
            String dir = "sticker/" + kind.folder;
            String[] names;
            try {
                names = context.getAssets().list(dir);
            } catch (Exception e) {
                names = new String[0];
            }
            Arrays.sort(names, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
                }
            });
            for (String name : names) {
                StickerResource sticker = new StickerResource();
                sticker.setContext(context.getApplicationContext());
                sticker.setName(kind.folder + "/" + name);
                sticker.setIconFileName(dir + "/" + name);
                sticker.setIconType(ResourceItem.LocationType.ASSERT);
                sticker.setImageFileName(dir + "/" + name);
                sticker.setImageType(ResourceItem.LocationType.ASSERT);
                source.stickers.add(sticker);
            }
            sources.put(kind, source);
        }
        return source;
    }
}
