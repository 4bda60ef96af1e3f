package org.cyvirix.lib.text.font;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts of the text tool, in a fixed order: index i is the text editor's font i.
 */
public class FontManager {

    private List<FontResource> fonts = new ArrayList<FontResource>();

    public FontManager(Context context) {
        fonts.add(new FontResource("fonts/DejaVuSerif-Italic.ttf"));
        fonts.add(new FontResource("fonts/DejaVuSansMono-Bold.ttf"));
        fonts.add(new FontResource("fonts/DejaVuSerifCondensed-Bold.ttf"));
    }

    public int getCount() {
        return fonts.size();
    }

    public FontResource getRes(int index) {
        return fonts.get(index);
    }
}
