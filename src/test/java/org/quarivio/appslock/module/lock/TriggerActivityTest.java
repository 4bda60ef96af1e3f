package org.quarivio.appslock.module.lock;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TriggerActivityTest {

    @Test
    public void withNoAdToShowTheLoadingDialogAndTheActivityClose() {
        TriggerActivity activity = Robolectric.setupActivity(TriggerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        assertTrue(activity.isFinishing());
    }
}
