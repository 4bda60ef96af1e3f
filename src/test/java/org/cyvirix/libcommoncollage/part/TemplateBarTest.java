package org.cyvirix.libcommoncollage.part;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.cyvirix.libcommoncollage.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplateBarTest {

    /** L1: taps reach the listener, the shadow tab toggles, and one marker shows at a time. */
    @Test
    public void tapsReportTabsAndToggleShadow() {
        TemplateBar bar = new TemplateBar(RuntimeEnvironment.getApplication());
        final StringBuilder calls = new StringBuilder();
        bar.setListener(new TemplateBar.BarListener() {
            public void onTemplateSelected() { calls.append("template "); }
            public void onStickerSelected() { calls.append("sticker "); }
            public void onBgSelected() { calls.append("bg "); }
            public void onFrameSelected() { calls.append("frame "); }
            public void onAdjustSelected() { calls.append("adjust "); }
            public void onShadowChanged(boolean on) { calls.append("shadow=").append(on).append(' '); }
            public void onFilterSelected() { calls.append("filter "); }
            public void onScaleSelected() { calls.append("scale "); }
            public void onTextSelected() { calls.append("text "); }
        });
        bar.findViewById(R.id.ly_template).performClick();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.img_selected_template).getVisibility());
        bar.findViewById(R.id.ly_shadow).performClick();
        bar.findViewById(R.id.ly_shadow).performClick();
        bar.findViewById(R.id.ly_text).performClick();
        assertEquals("template shadow=true shadow=false text ", calls.toString());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.img_selected_template).getVisibility());
        assertEquals(View.INVISIBLE, bar.findViewById(R.id.img_selected_shadow).getVisibility());
    }
}
