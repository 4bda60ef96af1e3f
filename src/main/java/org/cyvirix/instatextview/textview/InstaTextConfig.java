package org.cyvirix.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.cyvirix.lib.text.font.FontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Set-up of the text tool before its first use: the fonts, taken from {@link FontManager} when
 * the application has not given them yet.
 */
public class InstaTextConfig {

    public static void init(Context context) {
        if (InstaTextView3.getTfList() != null) {
            return;
        }
        List<Typeface> list = new ArrayList<Typeface>();
        FontManager fontManager = new FontManager(context);
        for (int i = 0; i < fontManager.getCount(); i++) {
            Typeface typeface = fontManager.getRes(i).getTypeface(context.getApplicationContext());
            list.add(typeface != null ? typeface : Typeface.DEFAULT);
        }
        InstaTextView3.setTfList(list);
    }
}
