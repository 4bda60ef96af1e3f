package com.miribex.libsticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;

import org.cyvirix.lib.resource.ImageResource;
import org.cyvirix.lib.resource.ResourceItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stickerserver.LocalStickerServer;

/** The built-in sticker chooser: a tab switches the group, a cell hands its sticker over. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerLibChooseViewTest {

    @Test
    public void aTabShowsItsGroupAndACellGivesItsSticker() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StickerLibChooseView view = new StickerLibChooseView(activity, null);
        activity.setContentView(view);
        final ResourceItem[] chosen = new ResourceItem[1];
        final boolean[] back = new boolean[1];
        view.setOnStickerChooseListener(new StickerLibChooseView.OnStickerChooseListener() {
            @Override
            public void onBackClick() {
                back[0] = true;
            }

            @Override
            public void onStickerSelected(ResourceItem res) {
                chosen[0] = res;
            }
        });
        view.findViewById(R.id.img_imoji_3).performClick();
        GridView grid = view.findViewById(R.id.sticker_gridView);
        LocalStickerServer.layout(view, 1080, 1920);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Bitmap sticker = ((ImageResource) chosen[0]).getImageBitmap();
        assertEquals(0xffe53935, sticker.getPixel(32, 32));
        view.findViewById(R.id.vChooseStickerBack).performClick();
        assertTrue(back[0]);
    }
}
