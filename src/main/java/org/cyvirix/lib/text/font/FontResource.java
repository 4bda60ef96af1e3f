package org.cyvirix.lib.text.font;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font file in the assets.
 */
public class FontResource {

    private String assetPath;

    public FontResource(String assetPath) {
        this.assetPath = assetPath;
    }

    /**
     * The typeface of the file, or null when it cannot be read.
     */
    public Typeface getTypeface(Context context) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
            return null;
        }
    }
}
