package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;

import com.syneno.faceucamera.application.FaceUCameraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QualityConfigTest {

    @After
    public void tearDown() {
        FaceUCameraApplication.lowMemory = false;
        FaceUCameraApplication.highMemory = false;
    }

    private static void memory(boolean low, boolean high) {
        FaceUCameraApplication.lowMemory = low;
        FaceUCameraApplication.highMemory = high;
    }

    @Test
    public void outputSizeFollowsQualityAndMemoryTier() {
        memory(true, true);
        assertEquals(800, QualityConfig.getSizeForQuality("high"));
        assertEquals(600, QualityConfig.getSizeForQuality("middle"));
        assertEquals(480, QualityConfig.getSizeForQuality("lower"));
        memory(false, false);
        assertEquals(960, QualityConfig.getSizeForQuality("high"));
        assertEquals(612, QualityConfig.getSizeForQuality("lower"));
        memory(false, true);
        assertEquals(1280, QualityConfig.getSizeForQuality("high"));
        assertEquals(960, QualityConfig.getSizeForQuality("middle"));
        assertEquals(960, QualityConfig.getSizeForQuality("best"));
    }
}
