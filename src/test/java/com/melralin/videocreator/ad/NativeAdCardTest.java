package com.melralin.videocreator.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdCardTest {

    @Test
    public void failedLoadReportsFailureAndLeavesTheCardEmpty() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view_mopub_native_view card = new view_mopub_native_view(activity, "unit", NativeAdHolder.AdPosition.SHARE);
        final int[] answers = new int[2];
        card.setNativeAdLoadSuccessListener(new NativeAdLoadSuccessListener() {
            @Override
            public void onAdLoaded() {
                answers[0]++;
            }

            @Override
            public void onAdLoadFailed() {
                answers[1]++;
            }
        });

        card.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, answers[0]);
        assertEquals(1, answers[1]);
        assertFalse(card.getIsSuccess());
        assertEquals(View.GONE, card.getBtnView().getVisibility());
        assertEquals(View.GONE, card.findViewById(com.melralin.videocreator.R.id.img_light).getVisibility());
    }
}
