package com.melralin.videocreator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.melralin.videocreator.R;
import com.melralin.videocreator.ffmpeg.TestVideos;
import com.melralin.videocreator.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** A 3 s 160x90 clip on the device, known to the media shadows as Android would read it. */
    public static File deviceVideo() throws Exception {
        File file = TestVideos.make(new File(Environment.getExternalStorageDirectory(), "DCIM/clip.mp4"), 3);
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "90");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return file;
    }

    public static VideoActivity openEditor(Intent intent) {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        videoView.onSurfaceTextureAvailable(new SurfaceTexture(1), 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensTheClip() throws Exception {
        File video = deviceVideo();
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(video)));
        assertTrue(!activity.isFinishing());
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        assertEquals(3000, videoView.getDuringTime());
    }
}
