package org.cyvirix.libcommoncollage.widget.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AdapterView;

import java.util.ArrayList;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.libcommoncollage.R;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.view.TemplateViewTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundChooserViewTest {

    private ResourceItem choose(int bgType, int position) {
        Context context = RuntimeEnvironment.getApplication();
        BackgroundChooserView chooser = new BackgroundChooserView(context, null, 110, bgType);
        final ResourceItem[] chosen = new ResourceItem[1];
        chooser.setOnCommonCollageBackgroundImageChooseListener(new BackgroundChooserView.OnBackgroundChosenListener() {
            public void onBackgroundChosen(ResourceItem res) {
                chosen[0] = res;
            }
        });
        AdapterView<?> list = (AdapterView<?>) chooser.findViewById(R.id.hrzBackgroundImage);
        list.performItemClick(null, position, position);
        chooser.dispose();
        return chosen[0];
    }

    /** L3: the default list (scaled, then tiled) and the tiled list give a background the collage tiles. */
    @Test
    public void defaultAndTiledChoicesTileTheCollageBackground() {
        ResourceItem tiled = choose(3, 0);
        assertEquals("bg3_1", tiled.getName());
        assertEquals(tiled, choose(1, 22));

        TemplateView view = TemplateViewTest.layOut(new ArrayList<Bitmap>());
        view.setBackgroundResource(tiled);
        view.refreshBackground();
        Bitmap out = TemplateViewTest.output(view);
        int dot = out.getPixel(64, 64);
        assertNotEquals(out.getPixel(4, 4), dot);
        assertEquals(dot, out.getPixel(64 + 128, 64));
    }
}
