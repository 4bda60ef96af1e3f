package org.cyvirix.lib.sysvideoselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingleVideoSelectorActivityTest {

    /** The media store with two videos in two folders. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{5L, "/sdcard/DCIM/a.mp4", "dcim"});
            cursor.addRow(new Object[]{6L, "/sdcard/Movies/b.mp4", "movies"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static class Selector extends SingleVideoSelectorActivity {
        final List<Uri> chosen = new ArrayList<Uri>();
        @Override public void pictureSelected(Uri uri) { chosen.add(uri); }
        @Override public void onSelectPictureFinish(Uri uri) { chosen.add(uri); }
        @Override public void onCameraTakePictureFinish(Uri uri) { chosen.add(uri); }
        @Override public void onSelectPictureException(String msg) { }
        @Override public void onCameraTakePictureException(String msg) { }
    }

    @Test
    public void gridShowsEveryVideoAndHandsOnTheTappedOneOrTheGalleryPick() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        Selector activity = Robolectric.buildActivity(Selector.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) activity.findViewById(R.id.video_sel_container).findViewById(R.id.video_sel_gridView);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(Uri.parse("file:///sdcard/Movies/b.mp4"), activity.chosen.get(0));

        activity.findViewById(R.id.video_sel_single_selector_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/video/media/5");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, activity.chosen.get(1));
    }
}
