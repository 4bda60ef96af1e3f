package com.syneno.faceucamera.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.syneno.faceucamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScrollPagerTest {

    private ScrollPager pager;
    private int pageEvents;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_drawer);
        pager = (ScrollPager) activity.findViewById(R.id.flaing_open_cream);
        pager.setOnPageEventListener(new ScrollPager.PageEventListener() {
            @Override
            public void onPageEvent() {
                pageEvents++;
            }
        });
        // the pager moves to its resting page, the lower one, just after it is made
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    private void drag(float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = 2, y = 300, to = y + pager.getHeight() * fraction;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, (y + to) / 2, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void pullingDownMoreThanThirtyPercentOpensTheTopPageOnly() {
        drag(0.2f);
        assertEquals(0, pageEvents);

        drag(0.4f);
        assertEquals(1, pageEvents);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(pager.getHeight(), pager.getScrollY());

        pager.findViewById(R.id.iv_pull_dowm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(2, pageEvents);
    }
}
