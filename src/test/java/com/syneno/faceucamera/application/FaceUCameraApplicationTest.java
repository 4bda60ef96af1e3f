package com.syneno.faceucamera.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import org.cyvirix.instatextview.textview.InstaTextView3;
import org.cyvirix.lib.text.font.FontManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.quarivio.appslock.keep.SuspensionService;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceUCameraApplicationTest {

    @Test
    public void startUpSetsMemoryTierFontsAndLockServices() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FaceUCameraApplication);

        int memoryClass = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        assertEquals(memoryClass <= 32, FaceUCameraApplication.lowMemory);
        assertEquals(memoryClass >= 64, FaceUCameraApplication.highMemory);
        assertEquals(new FontManager(app).getCount(), InstaTextView3.getTfList().size());
        assertEquals(SuspensionService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
