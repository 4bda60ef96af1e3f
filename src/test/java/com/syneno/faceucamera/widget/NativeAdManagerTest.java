package com.syneno.faceucamera.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {

    @Test
    public void showWaitsForAnAdAndAttachesTheLayoutWhenOneLoads() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Constructor<NativeAdManager> constructor = NativeAdManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        NativeAdManager manager = constructor.newInstance();
        manager.init(activity);
        View layout = manager.nativeLayout;
        manager.init(activity);
        assertSame(layout, manager.nativeLayout);

        FrameLayout container = new FrameLayout(activity);
        container.setVisibility(View.GONE);
        manager.show(container);
        assertEquals(0, container.getChildCount());

        // The facebook card is still loading; it loads: the waiting attach runs.
        manager.nativeLayout.onAdLoaded();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(manager.nativeLayout, container.getChildAt(0));
        assertEquals(View.VISIBLE, ((View) manager.facebookAd).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
