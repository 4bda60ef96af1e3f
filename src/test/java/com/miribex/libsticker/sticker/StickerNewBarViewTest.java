package com.miribex.libsticker.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import com.melralin.videocreator.R;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerNewBarViewTest {

    @Test
    public void choosesNoMoreThanTheFreePlacesAndHandsThemOn() {
        StickerNewBarView bar = new StickerNewBarView(RuntimeEnvironment.getApplication());
        bar.setCurStickerCount(13);
        bar.setMaxStickerCount(15);
        final List<ResourceItem> result = new ArrayList<ResourceItem>();
        bar.setOnStickerNewChooseListener(new StickerNewBarView.OnStickerNewChooseListener() {
            @Override public void onStickerNewClose() { }
            @Override public void onStickerNewChoose(List<ResourceItem> chosen) { result.addAll(chosen); }
        });
        GridView grid = (GridView) bar.findViewById(R.id.sticker_new_grid);
        assertTrue(grid.getAdapter().getCount() > 3);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            assertNotNull(((BitmapDrawable) cell.getDrawable()).getBitmap());
        }
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 1, 1); // unchosen again
        grid.performItemClick(null, 2, 2);
        assertEquals(null, ShadowToast.getLatestToast());
        grid.performItemClick(null, 3, 3);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        bar.findViewById(R.id.sticker_new_confirm).performClick();
        assertEquals(2, result.size());
        assertEquals(grid.getAdapter().getItem(2), result.get(1));
        assertTrue(result.get(0) instanceof ImageResource);
    }
}
