package com.melralin.videocreator.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConvertServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public static void assertColor(int[] expected, int[] rgb) {
        for (int i = 0; i < 3; i++) {
            assertTrue(java.util.Arrays.toString(rgb), Math.abs(expected[i] - rgb[i]) < 40);
        }
    }

    /** Runs ConvertService on a param; returns the states it broadcast and the last "step". */
    public static List<Integer> convert(VideoConvertParam param) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ConvertService.class).putExtra("param", param);
        Robolectric.buildService(ConvertService.class, start).create().startCommand(0, 1);
        List<Integer> states = new ArrayList<Integer>();
        long end = System.currentTimeMillis() + 60000;
        while ((states.isEmpty() || states.get(states.size() - 2) == ConvertService.STATE_PROGRESS)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            states.clear();
            try {
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (ConvertService.ACTION.equals(intent.getAction())) {
                        states.add(intent.getIntExtra("state", -1));
                        states.add(intent.getIntExtra("step", -1));
                    }
                }
            } catch (RuntimeException e) {
                states.clear(); // the converter thread is broadcasting
            }
        }
        return states;
    }

    @Test
    public void trimsOntoColourSquareWithStickerInItsRange() throws Exception {
        File input = TestVideos.make(folder.newFile("in.mp4"), 3);
        File sticker = folder.newFile("sticker.png");
        TestVideos.run("ffmpeg", "-y", "-f", "lavfi", "-i", "color=c=blue:s=64x64", "-frames:v", "1", sticker.getPath());
        VideoConvertParam param = new VideoConvertParam();
        param.inputFileName = input.getPath();
        param.outputFileName = new File(folder.getRoot(), "out.mp4").getPath();
        param.tmpFileName = new File(folder.getRoot(), "out_tmp.mp4").getPath();
        param.startMiSec = 1000;
        param.endMiSec = 2000;
        param.padOutWidth = param.padOutHeight = 640;
        param.padScaleWidth = 640;
        param.padScaleHeight = 360;
        param.padTop = 140;
        param.colorHex = "ff0000";
        VideoImage image = new VideoImage();
        image.imageFileName = sticker.getPath();
        image.i_overlayX = 100;
        image.i_overlayY = 20;
        image.i_startSec = 0;
        image.i_endSec = 0.5f;
        param.imags = new ArrayList<VideoImage>();
        param.imags.add(image);

        List<Integer> states = convert(param);

        // the service reuses one Intent: the finished broadcast carries the last step
        assertEquals(List.of(ConvertService.STATE_FINISHED, 100), states.subList(states.size() - 2, states.size()));
        File out = new File(param.outputFileName);
        assertEquals("640,640,1.0", TestVideos.probe(out));
        assertTrue(!new File(param.tmpFileName).exists());
        assertColor(new int[] {255, 0, 0}, TestVideos.pixel(out, 0.8, 0, 0));
        assertColor(new int[] {0, 0, 255}, TestVideos.pixel(out, 0.2, 120, 40));
        assertColor(new int[] {255, 0, 0}, TestVideos.pixel(out, 0.8, 120, 40));
    }
}
