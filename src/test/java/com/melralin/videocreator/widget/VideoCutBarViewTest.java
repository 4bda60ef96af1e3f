package com.melralin.videocreator.widget;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melralin.videocreator.R;
import com.melralin.videocreator.music.DoubleSeekBar2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoCutBarViewTest {

    @Test
    public void handleAndWholeRangeDragsMapPercentToMilliseconds() {
        VideoCutBarView bar = new VideoCutBarView(RuntimeEnvironment.getApplication(), 0, 0, 60000, 100, 60000, 3000);
        final List<List<Integer>> calls = new ArrayList<List<Integer>>();
        bar.setOnCutClickListener(new VideoCutBarView.OnCutRangeChangeListener() {
            @Override
            public void onCutRangeChanged(int total, int duration, int last, int left, int right) {
                calls.add(Arrays.asList(total, duration, last, left, right));
            }
        });
        DoubleSeekBar2 seekBar = (DoubleSeekBar2) bar.findViewById(R.id.seekbar);
        assertEquals("Total 01:00", ((TextView) bar.findViewById(R.id.centerTimerDesc)).getText().toString());

        seekBar.setProgress(10); // near the left handle: moves it
        assertEquals(Arrays.asList(6000, 6000, 60000, 10, 100), calls.get(calls.size() - 1));
        assertEquals("00:06", ((TextView) bar.findViewById(R.id.leftTimerDesc)).getText().toString());
        assertEquals("Total 00:54", ((TextView) bar.findViewById(R.id.centerTimerDesc)).getText().toString());

        seekBar.setProgress(50); // inside the range: grabs it whole
        seekBar.setProgress(40);
        assertEquals(Arrays.asList(0, 0, 54000, 0, 90), calls.get(calls.size() - 1));
        seekBar.setProgress(0); // clamped at 0
        assertEquals(Arrays.asList(0, 0, 54000, 0, 90), calls.get(calls.size() - 1));
    }
}
