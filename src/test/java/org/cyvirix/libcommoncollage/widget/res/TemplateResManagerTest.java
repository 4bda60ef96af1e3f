package org.cyvirix.libcommoncollage.widget.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateResManagerTest {

    /** Every template for 1..9 photos tiles the square with exactly one cell per photo. */
    @Test
    public void templatesTileTheSquareWithOneCellPerPhoto() {
        for (int n = 1; n <= 9; n++) {
            TemplateResManager manager = new TemplateResManager(RuntimeEnvironment.getApplication(), n);
            assertTrue(manager.getCount() >= 2 || n == 1);
            assertNull(manager.getRes(-1));
            assertNull(manager.getRes(manager.getCount()));
            for (int t = 0; t < manager.getCount(); t++) {
                List<RectF> cells = manager.getRes(t).getLayouts();
                assertEquals(n, cells.size());
                float area = 0;
                for (int i = 0; i < n; i++) {
                    RectF a = cells.get(i);
                    assertTrue(a.left >= 0 && a.top >= 0 && a.right <= 1 && a.bottom <= 1 && !a.isEmpty());
                    area += a.width() * a.height();
                    for (int j = i + 1; j < n; j++) {
                        RectF overlap = new RectF();
                        assertTrue(!overlap.setIntersect(a, cells.get(j)) || overlap.width() * overlap.height() < 1e-4);
                    }
                }
                assertEquals(1f, area, 1e-3f);
            }
        }
    }

    /** With one photo of known size, template 0 is one centred cell of the photo's aspect. */
    @Test
    public void singlePhotoTemplateFollowsThePhotoAspect() {
        TemplateResManager manager = new TemplateResManager(RuntimeEnvironment.getApplication(), 1, 400, 200);
        assertEquals(new RectF(0, 0.25f, 1, 0.75f), manager.getRes(0).getLayouts().get(0));
        assertEquals(new RectF(0, 0, 1, 1), manager.getRes(1).getLayouts().get(0));
    }
}
