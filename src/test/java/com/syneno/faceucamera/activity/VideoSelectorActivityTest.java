package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import com.melralin.videocreator.activity.VideoActivity;
import com.melralin.videocreator.activity.VideoActivityTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.video.service.VideoMediaItem;
import org.cyvirix.lib.video.service.VideoMediaLoader;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectorActivityTest {

    static String clip;
    static String shortClip;

    /** The media store: the test clip and a half-second one, in two folders. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[][] rows = {{5L, clip, "dcim"}, {6L, shortClip, "movies"}};
            for (Object[] row : rows) {
                if (args == null || args[0].equals(String.valueOf(row[0]))) {
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    builder.add(MediaStore.MediaColumns._ID, row[0]).add(MediaStore.MediaColumns.DATA, row[1])
                            .add(MediaStore.Video.Media.BUCKET_ID, row[2]);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void assertOpensEditorOn(Activity selector, Uri video) {
        Intent editor = shadowOf(selector).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(video, editor.getParcelableExtra("videoUri"));
        assertTrue(selector.isFinishing());
    }

    @Test
    public void gridGalleryAndCameraOpenTheEditorAndShortClipsAreRefused() throws Exception {
        clip = VideoActivityTest.deviceVideo().getPath();
        File half = new File(new File(clip).getParentFile().getParentFile(), "Movies/half.mp4");
        half.getParentFile().mkdirs();
        Files.copy(new File(clip).toPath(), half.toPath());
        shortClip = half.getPath();
        ShadowMediaMetadataRetriever.addMetadata(shortClip, MediaMetadataRetriever.METADATA_KEY_DURATION, "500");
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);

        VideoSelectorActivity selector = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) selector.findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_container)
                .findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(selector.getString(com.syneno.faceucamera.R.string.video_great3), ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 0, 0);
        assertOpensEditorOn(selector, Uri.fromFile(new File(clip)));

        selector = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        selector.findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_single_selector_gallery).performClick();
        Intent pick = shadowOf(selector).getNextStartedActivity();
        assertEquals("video/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/video/media/5");
        shadowOf(selector).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertOpensEditorOn(selector, picked);

        selector = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        selector.findViewById(org.cyvirix.lib.sysvideoselector.R.id.video_sel_single_selector_camera).performClick();
        Intent record = shadowOf(selector).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        String recorded = ((Uri) record.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.copy(new File(clip).toPath(), new File(recorded).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ShadowMediaMetadataRetriever.addMetadata(recorded, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        shadowOf(selector).receiveResult(record, Activity.RESULT_OK, new Intent());
        assertOpensEditorOn(selector, Uri.fromFile(new File(recorded)));
    }

    @Test
    public void thumbnailsStillLoadAfterComingBackToTheSelector() throws Exception {
        clip = VideoActivityTest.deviceVideo().getPath();
        shortClip = clip;
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ActivityController<VideoSelectorActivity> controller = Robolectric.buildActivity(VideoSelectorActivity.class).setup();
        controller.pause().stop().restart().resume();
        final List<VideoMediaItem> loaded = new ArrayList<VideoMediaItem>();
        VideoMediaLoader.load(new VideoMediaItem(5, clip, null), new VideoMediaLoader.OnThumbnailLoadedListener() {
            public void onThumbnailLoaded(VideoMediaItem item, Bitmap thumbnail) {
                loaded.add(item);
            }
        });
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, loaded.size());
    }
}
