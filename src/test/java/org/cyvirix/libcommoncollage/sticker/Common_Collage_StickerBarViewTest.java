package org.cyvirix.libcommoncollage.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.libcommoncollage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Common_Collage_StickerBarViewTest {

    /** L2: stickers picked on two group pages come back on OK; a ninth pick is refused. */
    @Test
    public void picksUpToEightStickersAndReturnsThem() {
        SelectedStickers.getInstance().getSelected().clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Common_Collage_StickerBarView bar = new Common_Collage_StickerBarView(activity, null);
        activity.setContentView(bar);
        final List<ResourceItem> confirmed = new ArrayList<>();
        bar.setOnStickerChooseListener(new Common_Collage_StickerBarView.ChooseListener() {
            public void onConfirm(List<ResourceItem> data) {
                confirmed.addAll(data);
            }

            public void onBack() {
            }
        });
        ViewPager pager = (ViewPager) bar.findViewById(R.id.pager);
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            AdapterView<?> grid = (AdapterView<?>) pager.findViewWithTag(StickerSourceFactory.StickerKind.values()[page]);
            for (int i = 0; i < 4 && ShadowToast.getLatestToast() == null; i++) {
                grid.performItemClick(null, i, i);
            }
        }
        assertEquals("At most 8 stickers", ShadowToast.getTextOfLatestToast());
        assertEquals("8 selected", ((TextView) bar.findViewById(R.id.tx_title)).getText().toString());
        bar.findViewById(R.id.vOk).performClick();
        assertEquals(8, confirmed.size());
        assertTrue(confirmed.get(7).getIconBitmap() != null);
    }
}
