package com.pribelio.librate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.cyvirix.lib.util.PreferencesUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Dialog showDialog() {
        RateManager.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RateDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static int visibility(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility();
    }

    @Test
    public void lowRatingOffersFeedbackWhichSendsMail() {
        Dialog dialog = showDialog();
        dialog.findViewById(R.id.iv_star_3).performClick();
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_title_suggestions));
        assertEquals(View.GONE, visibility(dialog, R.id.iv_title_thanks));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iy_feedback));

        dialog.findViewById(R.id.iv_feedback).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        assertEquals("for FaceU Camera", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(RateManager.hasGivenFeedbackOrRate(activity));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void fiveStarsOfferRatingWhichOpensTheStore() {
        Dialog dialog = showDialog();
        dialog.findViewById(R.id.iv_star_5).performClick();
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iv_title_thanks));
        assertEquals(View.GONE, visibility(dialog, R.id.iv_title_suggestions));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iy_rate));

        dialog.findViewById(R.id.iv_rate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.syneno.faceucamera", store.getDataString());
        assertTrue(RateManager.hasGivenFeedbackOrRate(activity));
    }

    @Test
    public void closedOnceThenLowRatingOffersOnlyFeedback() {
        RateManager.incrementEnterCount(activity);
        Dialog dialog = showDialog();
        dialog.findViewById(R.id.iv_rate_close).performClick();

        dialog = showDialog();
        dialog.findViewById(R.id.iv_star_2).performClick();
        assertEquals(View.GONE, visibility(dialog, R.id.iy_rate));
        assertEquals(View.VISIBLE, visibility(dialog, R.id.iy_feedback));
    }

    @Test
    public void showsOnEveryThirdEnterOrThresholdUntilRated() {
        RateManager.incrementEnterCount(activity);
        RateManager.showRateIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());

        RateManager.incrementEnterCount(activity);
        RateManager.showRateIfNeeded(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // back or outside resets the threshold count
        for (int i = 0; i < RateManager.rateThreshold; i++) {
            RateManager.incrementRateCount(activity);
        }
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, RateManager.getRateCount(activity));

        PreferencesUtil.putString(activity, "faceucamera_rate", "faceucamera_rate_rate", "true");
        ShadowDialog.reset();
        RateManager.incrementEnterCount(activity);
        RateManager.incrementEnterCount(activity);
        RateManager.incrementEnterCount(activity);
        RateManager.showRateIfNeeded(activity);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
