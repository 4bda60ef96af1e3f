package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QualityConfigTest {

    @After
    public void resetTier() {
        FaceUCameraApplication.lowMemory = false;
        FaceUCameraApplication.highMemory = false;
    }

    private static String sizes(boolean low, boolean high) {
        FaceUCameraApplication.lowMemory = low;
        FaceUCameraApplication.highMemory = high;
        return QualityConfig.getSizeForQuality("high") + " " + QualityConfig.getSizeForQuality("middle")
                + " " + QualityConfig.getSizeForQuality("lower") + " " + QualityConfig.getSizeForQuality("other");
    }

    @Test
    public void sizesFollowTheMemoryTier() {
        assertEquals("800 600 480 960", sizes(true, false));
        assertEquals("960 800 612 960", sizes(false, false));
        assertEquals("1280 960 800 960", sizes(false, true));
    }

    @Test
    public void largeScreenIsWiderThan480Pixels() {
        RuntimeEnvironment.setQualifiers("w320dp-mdpi");
        assertFalse(QualityConfig.isLargeScreen(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.setQualifiers("w320dp-xhdpi");
        assertTrue(QualityConfig.isLargeScreen(RuntimeEnvironment.getApplication()));
    }
}
