package com.melralin.videocreator.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melralin.videocreator.ffmpeg.ConvertServiceTest;
import com.melralin.videocreator.ffmpeg.VideoConvertParam;
import com.melralin.videocreator.ffmpeg.VideoImage;
import com.melralin.videocreator.music.DoubleSeekBar2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {

    /** A 3 s 160x90 clip on the device, known to the media shadows as Android would read it. */
    public static File deviceVideo() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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
    public void opensAVideoSharedFromAnotherAppAndRefusesAnUnreadableOne() throws Exception {
        File video = deviceVideo();
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video));
        VideoActivity activity = openEditor(send);
        assertTrue(!activity.isFinishing());
        assertEquals(3000, ((VideoView) activity.findViewById(R.id.videoView)).getDuringTime());

        send.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://nowhere/1"));
        activity = Robolectric.buildActivity(VideoActivity.class, send).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.file_wrong), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static List<View> find(View root, Class<?> type, List<View> found) {
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                find(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
        return found;
    }

    static void chooseFirstSticker(VideoActivity activity) {
        for (View list : find(activity.findViewById(R.id.ly_sticker2), RecyclerView.class, new ArrayList<View>())) {
            RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(0);
            if (list.getId() != R.id.recyclerview_1 && holder != null && holder.itemView.isShown()) {
                holder.itemView.performClick();
                break;
            }
        }
        idle(500);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void trimToTenUntilNinetyPercent(VideoActivity activity) {
        activity.findViewById(R.id.ly_cut).performClick();
        DoubleSeekBar2 cut = (DoubleSeekBar2) activity.findViewById(R.id.toolbar).findViewById(R.id.seekbar);
        cut.setProgress(90);
        cut.setProgress(10);
    }

    @Test
    public void aClipUnderThreeSecondsSharesARangeOfASecondOrMore() throws Exception {
        File video = deviceVideo();
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2500");
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(video)));
        trimToTenUntilNinetyPercent(activity); // 250 ms .. 2250 ms
        activity.findViewById(R.id.ly_share).performClick();
        idle(200);
        assertEquals(ShareActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void exportsTheTrimmedClipOnAColourWithItsStickerAndOffersIt() throws Exception {
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(deviceVideo())));
        trimToTenUntilNinetyPercent(activity); // 300 ms .. 2700 ms
        activity.findViewById(R.id.ly_bg).performClick();
        idle(100);
        for (View colour : find(activity.findViewById(R.id.color_gallery_view), View.class, new ArrayList<View>())) {
            if (colour.getBackground() instanceof ColorDrawable && ((ColorDrawable) colour.getBackground()).getColor() == 0xFFF44336) {
                colour.performClick();
            }
        }
        activity.findViewById(R.id.ly_sticker).performClick();
        idle(500);
        chooseFirstSticker(activity);
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        assertEquals(1, videoView.getStickerCount());

        activity.findViewById(R.id.ly_share).performClick();
        idle(200);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        VideoConvertParam param = (VideoConvertParam) share.intent.getSerializableExtra("param");
        assertEquals("f44336", param.colorHex);
        VideoImage sticker = param.imags.get(0);
        assertEquals(2.4f, sticker.i_endSec, 0.001f);

        ShareActivity shareActivity = Robolectric.buildActivity(ShareActivity.class, share.intent).setup().get();
        int busyColour = ((TextView) shareActivity.findViewById(R.id.video_share_more)).getCurrentTextColor();
        Intent convert;
        do { // the application starts its own services too
            convert = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!convert.getComponent().getClassName().endsWith("ConvertService"));
        List<Integer> states = ConvertServiceTest.convert((VideoConvertParam) convert.getSerializableExtra("param"));
        assertEquals(1, (int) states.get(states.size() - 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(busyColour, ((TextView) shareActivity.findViewById(R.id.video_share_more)).getCurrentTextColor());
        shareActivity.findViewById(R.id.video_share_more).performClick();
        Intent chooser = shadowOf(shareActivity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(param.outputFileName)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        shareActivity.onBackPressed();
        assertEquals(true, shadowOf(shareActivity).getResultIntent().getBooleanExtra("isSaved", false));

        File out = new File(param.outputFileName);
        assertEquals("640,640,2.4", TestVideos.probe(out));
        ConvertServiceTest.assertColor(new int[] {0xf4, 0x43, 0x36}, TestVideos.pixel(out, 1.0, 0, 0));
        Bitmap png = BitmapFactory.decodeFile(sticker.imageFileName);
        int sx = png.getWidth() / 2, sy = png.getHeight() / 2;
        while (Color.alpha(png.getPixel(sx, sy)) < 255) {
            sx++;
        }
        int c = png.getPixel(sx, sy);
        int[] shown = TestVideos.pixel(out, 1.0, sticker.i_overlayX + sx, sticker.i_overlayY + sy);
        ConvertServiceTest.assertColor(new int[] {Color.red(c), Color.green(c), Color.blue(c)}, shown);
        ConvertServiceTest.assertColor(shown, TestVideos.pixel(out, 2.3, sticker.i_overlayX + sx, sticker.i_overlayY + sy));
    }

    /** A tap on the preview, as the finger gives it to the window. */
    static void tap(VideoActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playPauseFlipRotateBlurAndFitShowInThePreviewAndReachTheExport() throws Exception {
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(deviceVideo())));
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        boolean playing = videoView.isPlaying();
        tap(activity, activity.findViewById(R.id.ly_texture));
        assertEquals(!playing, videoView.isPlaying());
        tap(activity, activity.findViewById(R.id.ly_texture));
        assertEquals(playing, videoView.isPlaying());

        activity.findViewById(R.id.ly_flip).performClick();
        activity.findViewById(R.id.ly_rotate).performClick();
        View texture = activity.findViewById(R.id.video_texture);
        assertEquals(-1f, texture.getScaleX(), 0f);
        assertEquals(90f, texture.getRotation(), 0f);
        VideoConvertParam param = videoView.buildConvertParam("out.mp4", "tmp.mp4");
        assertTrue(param.hflip);
        assertEquals(90, param.rotate);
        assertEquals(640, param.padScaleWidth);
        assertEquals(360, param.padScaleHeight);

        activity.findViewById(R.id.ly_blur).performClick();
        ((android.widget.SeekBar) activity.findViewById(R.id.blur_seekBar)).setProgress(38); // blur 40
        activity.findViewById(R.id.ly_blur).performClick();
        activity.findViewById(R.id.ly_blur).performClick(); // reopened: the blur stays
        param = videoView.buildConvertParam("out.mp4", "tmp.mp4");
        assertEquals(null, param.colorHex);
        assertEquals(22, param.blurRadius);

        assertEquals(1, ((TextView) activity.findViewById(R.id.ly_bg)).getLineCount());
        activity.findViewById(R.id.ly_fill).performClick();
        assertNotNull(activity.findViewById(R.id.toolbar).findViewById(R.id.video_fit_buttons).getBackground());
        activity.findViewById(R.id.toolbar).findViewById(R.id.ly_full).performClick();
        param = videoView.buildConvertParam("out.mp4", "tmp.mp4");
        assertEquals(640, param.padScaleHeight); // fills the square, the sides are cut
        assertTrue(param.padLeft < 0);
        activity.findViewById(R.id.toolbar).findViewById(R.id.ly_original).performClick();
        param = videoView.buildConvertParam("out.mp4", "tmp.mp4");
        assertTrue(param.originalFlag);
        assertEquals("640x360", param.scaleWidth + "x" + param.scaleHeight);

        activity.findViewById(R.id.ly_sticker).performClick();
        idle(500);
        chooseFirstSticker(activity);
        activity.findViewById(R.id.ly_share).performClick();
        idle(200);
        VideoImage sticker = ((VideoConvertParam) shadowOf(activity).getNextStartedActivityForResult().intent
                .getSerializableExtra("param")).imags.get(0);
        Bitmap png = BitmapFactory.decodeFile(sticker.imageFileName);
        assertEquals(320, sticker.i_overlayX + png.getWidth() / 2, 2);
        assertEquals(180, sticker.i_overlayY + png.getHeight() / 2, 2); // the middle of the 640x360 export
    }

    @Test
    public void builtInMusicIsChosenForItsPartAndMixedIntoTheExport() throws Exception {
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(deviceVideo())));
        activity.findViewById(R.id.ly_music).performClick();
        activity.findViewById(R.id.music_bar_add).performClick();
        String track = new File(Environment.getExternalStorageDirectory(), "." + activity.getString(R.string.app_name)
                + "/music/001At_The_Fair.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(track)), new ShadowMediaPlayer.MediaInfo(14000, 0));
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.music_select_list);
        list.performItemClick(null, 0, 0);
        activity.findViewById(R.id.music_select_use).performClick();
        idle(200);
        assertEquals(null, activity.findViewById(R.id.music_select_list));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.music_bar_delete).getVisibility());

        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        File out = new File(Environment.getExternalStorageDirectory(), "music.mp4");
        VideoConvertParam param = videoView.buildConvertParam(out.getPath(), out.getPath() + ".tmp.mp4");
        assertEquals(track, param.audioFileName);
        assertEquals(3f, param.a_endSec, 0f); // cut to the clip's length
        assertEquals(1, (int) ConvertServiceTest.convert(param).get(0));
        String streams = new String(TestVideos.run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getPath())).trim();
        assertEquals("video audio", streams.replaceAll("\\s+", " "));

        activity.findViewById(R.id.music_bar_delete).performClick();
        assertTrue(!videoView.buildConvertParam("a.mp4", "b.mp4").hasAudio);
    }

    @Test
    public void stickersAndTextsGetTimeRangesMoreCanBeFetchedAndBackAsksBeforeLeaving() throws Exception {
        VideoActivity activity = openEditor(new Intent().putExtra("videoUri", Uri.fromFile(deviceVideo())));
        VideoView videoView = (VideoView) activity.findViewById(R.id.videoView);
        activity.findViewById(R.id.ly_sticker).performClick();
        idle(500);
        activity.findViewById(R.id.more_stickers).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibMaterialsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getIntExtra("mode", 0));
        chooseFirstSticker(activity);

        activity.findViewById(R.id.ly_sticker).performClick(); // now the sticker editor
        idle(500);
        android.widget.ListView rows = (android.widget.ListView) activity.findViewById(R.id.stickerListView);
        assertTrue(((android.widget.ImageView) rows.getChildAt(0).findViewById(R.id.sticker_control_row_img)).getDrawable() != null);
        ((DoubleSeekBar2) rows.getChildAt(0).findViewById(R.id.sticker_control_row_seekbar)).setProgress(90);
        activity.findViewById(R.id.sticker_control_bar_add).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.sticker_new_grid);
        grid.performItemClick(null, 1, 1);
        activity.findViewById(R.id.sticker_new_confirm).performClick();
        idle(500);
        assertEquals(2, videoView.getStickerCount());

        activity.findViewById(R.id.ly_text).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.insta_text_input)).setText("Hello");
        activity.findViewById(R.id.insta_text_ok).performClick();
        idle(500);
        assertEquals(3, videoView.getStickerCount());

        activity.findViewById(R.id.ly_share).performClick();
        idle(200);
        VideoConvertParam param = (VideoConvertParam) shadowOf(activity).getNextStartedActivityForResult().intent
                .getSerializableExtra("param");
        assertEquals(3, param.imags.size());
        assertEquals(2.7f, param.imags.get(0).i_endSec, 0.001f); // 90 % of 3 s
        assertEquals(3f, param.imags.get(2).i_endSec, 0f);

        while (!(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing())) {
            activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        }
        assertTrue(!activity.isFinishing());
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
