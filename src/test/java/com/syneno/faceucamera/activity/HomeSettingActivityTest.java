package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.syneno.faceucamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingActivityTest {

    @Test
    public void rowsOpenStoreFollowAndAboutAndBackFinishes() {
        HomeSettingActivity activity = Robolectric.buildActivity(HomeSettingActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list_setting);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertEquals("market://details?id=com.syneno.faceucamera", shadowOf(activity).getNextStartedActivity().getDataString());
        list.performItemClick(null, 1, 1);
        Intent follow = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://instagram.com/_u/sampleaccount", follow.getDataString());
        assertEquals("com.instagram.android", follow.getPackage());
        list.performItemClick(null, 2, 2);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.ly_setting_top_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
