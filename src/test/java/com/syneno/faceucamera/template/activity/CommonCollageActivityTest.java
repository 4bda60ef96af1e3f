package com.syneno.faceucamera.template.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.SeekBar;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.template.widget.scale.ScaleBarView;
import com.syneno.faceucamera.template.widget.scale.ScaleItem;
import com.syneno.faceucamera.template.widget.scale.ScaleResourceList;
import com.syneno.faceucamera.widget.StickerBarView;
import com.syneno.faceucamera.widget.StickerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.cyvirix.lib.crop.CropBitmapHolder;
import org.cyvirix.lib.service.FakeMediaStore;
import org.cyvirix.libcommoncollage.view.TemplateView;
import org.cyvirix.libcommoncollage.widget.res.TemplateResManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stickerserver.LocalStickerServer;

/** The collage editor's jobs, on photos the test puts in the media store, on a 720x1280 screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommonCollageActivityTest {

    static final int RED = 0xFFE53935, GREEN = 0xFF43A047, BLUE = 0xFF1E88E5, YELLOW = 0xFFFDD835;
    CommonCollageActivity activity;
    TemplateView templateView;
    File pictures;

    /** A photo: the colour growing brighter downwards, its left half darker. */
    static Bitmap photo(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                float f = (0.6f + 0.4f * y / 300f) / (x < 200 ? 2 : 1);
                bitmap.setPixel(x, y, Color.rgb((int) (Color.red(colour) * f), (int) (Color.green(colour) * f),
                        (int) (Color.blue(colour) * f)));
            }
        }
        return bitmap;
    }

    @Before
    public void start() throws Exception {
        FakeMediaStore.install();
        pictures = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Pictures");
        int[] colours = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < colours.length; i++) {
            FakeMediaStore.add(new File(pictures, "p" + i + ".png"), photo(colours[i]), "Pictures", 100 - i);
        }
        activity = Robolectric.buildActivity(CommonCollageActivity.class).setup().get();
        templateView = (TemplateView) activity.findViewById(R.id.templateView);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                GridView grid = (GridView) activity.findViewById(R.id.gridView);
                return grid != null && grid.getChildCount() > 0;
            }
        });
        // The empty collage as the screen first shows it, with its "add photos" hint.
        templateView.draw(new Canvas(Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888)));
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.call());
    }

    void pick(int... positions) throws Exception {
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        for (int position : positions) {
            final int count = templateView.images.size() + 1;
            grid.performItemClick(grid.getChildAt(position), position, position);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return templateView.images.size() == count;
                }
            });
        }
    }

    /** Picks the first n photos and closes the photo panel with OK. */
    void compose(int n) throws Exception {
        int[] positions = new int[n];
        for (int i = 0; i < n; i++) {
            positions[i] = i;
        }
        pick(positions);
        panel().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, panel().getChildCount());
    }

    ViewGroup panel() {
        return (ViewGroup) activity.findViewById(R.id.bottomtools_contain);
    }

    /** Taps the bottom bar item at position: Photo, Template, Adjust, Border, Scale, Filter, Stickers, Text. */
    void bottom(int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottomImageLayout)).getChildAt(0);
        row.getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Bitmap output() {
        final Bitmap[] out = new Bitmap[1];
        templateView.getOutputBitmap(720, new TemplateView.OnBitmapOutputListener() {
            public void onBitmapOutput(Bitmap bmp) {
                out[0] = bmp;
            }
        });
        return out[0];
    }

    /** The strongest channel of a pixel: 0 red, 1 green, 2 blue. */
    static int channel(int pixel) {
        int r = Color.red(pixel), g = Color.green(pixel), b = Color.blue(pixel);
        return r >= g && r >= b ? 0 : g >= b ? 1 : 2;
    }

    static boolean near(int expected, int actual) {
        return Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 4 && Math.abs(Color.red(expected) - Color.red(actual)) < 4
                && Math.abs(Color.green(expected) - Color.green(actual)) < 4 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 4;
    }

    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    void screenshot(String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Picked photos fill the cells in pick order; the grid's remove button and the trash undo picks. */
    @Test
    public void pickedPhotosFillTheTemplate() throws Exception {
        pick(0, 1, 2);
        Bitmap out = output();
        assertEquals(0, channel(out.getPixel(540, 180)));
        assertEquals(1, channel(out.getPixel(270, 540)));
        assertEquals(2, channel(out.getPixel(630, 540)));

        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        grid.getChildAt(1).findViewById(R.id.iv_photo_remove).performClick();
        assertEquals(2, templateView.images.size());
        assertEquals(2, channel(output().getPixel(540, 360)));

        activity.findViewById(R.id.iv_clean).performClick();
        assertEquals(0, templateView.images.size());
        assertNull(templateView.template);
    }

    /** A photo that can't be read is no pick, so removing a later pick removes that one. */
    @Test
    public void unreadablePhotoLeavesNoPickBehind() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "p3.png"))) {
            out.write(new byte[] {1, 2, 3});
        }
        pick(0);
        GridView grid = (GridView) activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag("process") == null;
            }
        });
        pick(1);
        grid.getChildAt(1).findViewById(R.id.iv_photo_remove).performClick();
        assertEquals(1, templateView.images.size());
        assertEquals(0, channel(output().getPixel(360, 360)));
    }

    /** The camera's photo is scanned and added to the collage. */
    @Test
    public void photoFromTheCameraJoinsTheCollage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        pick(0);
        activity.findViewById(R.id.iv_take_cream).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FakeMediaStore.add(shot, photo(YELLOW), "Camera", 200);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return templateView.images.size() == 2;
            }
        });
        assertEquals(shot.getPath(), templateView.imagePaths.get(1));
    }

    /** A tapped template icon lays the photos out again. */
    @Test
    public void chosenTemplateRelaysThePhotos() throws Exception {
        compose(3);
        bottom(1);
        RecyclerView icons = (RecyclerView) activity.findViewById(R.id.recyleView);
        shadowOf(Looper.getMainLooper()).idle();
        icons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_item).performClick();
        assertEquals(1, templateView.template.getLayouts().get(0).height(), 0.001f);
        Bitmap out = output();
        assertEquals(0, channel(out.getPixel(300, 360)));
        assertEquals(1, channel(out.getPixel(660, 180)));
        assertEquals(2, channel(out.getPixel(660, 540)));
    }

    /** The dice lays the photos out in a random template, every one of them within reach. */
    @Test
    public void diceReachesEveryTemplate() throws Exception {
        compose(3);
        bottom(1);
        int count = new TemplateResManager(activity, 3).getCount();
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 40 * count && seen.size() < count; i++) {
            activity.findViewById(R.id.collage_template_radom).performClick();
            seen.add(templateView.template.getName());
        }
        assertEquals(count, seen.size());
    }

    /** The spacing bar widens the gap between cells; the corner bar rounds them. */
    @Test
    public void adjustBarsChangeGapsAndCorners() throws Exception {
        compose(2);
        bottom(2);
        assertEquals(1, channel(output().getPixel(370, 360)));
        ((SeekBar) activity.findViewById(R.id.seekbar_inner)).setProgress(30);
        assertEquals(Color.WHITE, output().getPixel(370, 360));
        ((SeekBar) activity.findViewById(R.id.seekbar_corner)).setProgress(40);
        assertEquals(80, templateView.getRadius());
        assertEquals(Color.WHITE, output().getPixel(12, 12));
    }

    View popupButton(int id) {
        return activity.popupWindow.getContentView().findViewById(id);
    }

    /** A tapped cell's menu rotates, crops, swaps and deletes that photo. */
    @Test
    public void cellMenuEditsOnePhoto() throws Exception {
        compose(2);
        Bitmap out = output();
        assertTrue(Color.red(out.getPixel(60, 360)) < Color.red(out.getPixel(300, 360)));
        tap(templateView, 180, 360);
        popupButton(R.id.ll_Ratate).performClick();
        out = output();
        assertTrue(Color.red(out.getPixel(180, 60)) > Color.red(out.getPixel(180, 660)));

        tap(templateView, 180, 360);
        popupButton(R.id.ll_crop).performClick();
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertSame(templateView.images.get(0), CropBitmapHolder.sourceBitmap);
        CropBitmapHolder.croppedBitmap = photo(BLUE);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(2, channel(output().getPixel(300, 360)));

        tap(templateView, 180, 360);
        popupButton(R.id.ll_swap).performClick();
        tap(templateView, 540, 360);
        assertEquals(1, channel(output().getPixel(300, 360)));

        tap(templateView, 180, 360);
        popupButton(R.id.ll_delete).performClick();
        assertEquals(1, templateView.images.size());
        assertEquals(2, channel(output().getPixel(360, 600)));
    }

    /** A filter applies to every photo; OK keeps it, and Cancel after another filter brings it back. */
    @Test
    public void filterAppliesToAllPhotosAndCancelRestoresTheKeptOne() throws Exception {
        compose(2);
        final int plain = output().getPixel(540, 360);
        final int[] kept = new int[1];
        bottom(5);
        ((AdapterView<?>) panel().findViewById(R.id.hrzFilter)).performItemClick(null, 13, 13);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                kept[0] = output().getPixel(540, 360);
                return kept[0] != plain;
            }
        });
        assertNotEquals(output().getPixel(180, 360), plain);
        panel().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, panel().getChildCount());

        bottom(5);
        ((AdapterView<?>) panel().findViewById(R.id.hrzFilter)).performItemClick(null, 1, 1);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return output().getPixel(540, 360) != kept[0];
            }
        });
        panel().findViewById(R.id.btn_cancel).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return output().getPixel(540, 360) == kept[0];
            }
        });
    }

    /** The background behind the cells from a blurred photo, a colour, or a picture. */
    @Test
    public void backgroundFromBlurColourAndPicture() throws Exception {
        compose(2);
        int red = photo(RED).getPixel(250, 150);
        assertTrue(near(red, output().getPixel(300, 360)));
        bottom(3);
        ((AdapterView<?>) panel().findViewById(R.id.function_area)).performItemClick(null, 0, 0);
        assertEquals(0, channel(output().getPixel(4, 4)));

        panel().findViewById(R.id.iv_mid).performClick();
        ViewGroup strip = (ViewGroup) panel().findViewById(R.id.color_gallery_strip);
        strip.getChildAt(5).performClick();
        assertEquals(((ColorDrawable) strip.getChildAt(5).getBackground()).getColor(), output().getPixel(4, 4));

        panel().findViewById(R.id.iv_right).performClick();
        ((AdapterView<?>) panel().findViewById(R.id.hrzBackgroundImage)).performItemClick(null, 0, 0);
        Bitmap picture = BitmapFactory.decodeStream(activity.getAssets().open("common_bg/bg2/bg_1.png"));
        assertEquals(picture.getPixel(0, 0), output().getPixel(4, 4));
        assertTrue(near(red, output().getPixel(300, 360)));
    }

    /** The background panel lists the photos' blurs even when a picked photo's file is gone. */
    @Test
    public void backgroundPanelOpensWhenAPhotoFileIsGone() throws Exception {
        compose(2);
        new File(pictures, "p0.png").delete();
        bottom(3);
        LocalStickerServer.layout(panel(), 720, 400);
        assertEquals(2, ((ViewGroup) panel().findViewById(R.id.function_area)).getChildCount());
    }

    /** A picked picture taken sideways (EXIF orientation 6) is blurred into the background upright. */
    @Test
    public void pickedSidewaysPictureIsTurnedUprightForTheBackground() throws Exception {
        compose(2);
        bottom(3);
        panel().findViewById(R.id.ly_blur_add).performClick();
        Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Bitmap sideways = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        sideways.eraseColor(BLUE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 400; x++) {
                sideways.setPixel(x, y, RED);
            }
        }
        File file = new File(pictures, "sideways.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            sideways.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        android.media.ExifInterface exif = new android.media.ExifInterface(file.getPath());
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Turned a quarter clockwise, the red top edge is the right edge.
        Bitmap background = org.cyvirix.lib.cache.BitmapCache.getBitmap("backgroundSrc");
        int h = background.getHeight();
        assertEquals(2, channel(background.getPixel(2, h / 2)));
        assertEquals(0, channel(background.getPixel(background.getWidth() - 3, h / 2)));
    }

    /** A ratio reshapes the collage inside the free space; Cancel goes back to the kept one. */
    @Test
    public void ratioReshapesTheCollageAndCancelRestoresIt() throws Exception {
        compose(2);
        bottom(4);
        ((AdapterView<?>) panel().findViewById(R.id.hrzTemplate)).performItemClick(null, 1, 1);
        assertEquals(720, templateView.getLayoutParams().width);
        assertEquals(360, templateView.getLayoutParams().height);
        panel().findViewById(R.id.btn_ok).performClick();
        assertEquals(0, panel().getChildCount());

        bottom(4);
        ((AdapterView<?>) panel().findViewById(R.id.hrzTemplate)).performItemClick(null, 6, 6);
        assertEquals(980, templateView.getLayoutParams().height);
        assertEquals(551, templateView.getLayoutParams().width);
        panel().findViewById(R.id.btn_cancel).performClick();
        assertEquals(720, templateView.getLayoutParams().width);
        assertEquals(360, templateView.getLayoutParams().height);
        assertEquals(0, panel().getChildCount());
        tap(templateView, 180, 180);
        assertTrue(activity.popupWindow.isShowing());
    }

    /** Every ratio fits the free space (980 x 720 here) with one side touching it. */
    @Test
    public void ratioSizesFitTheFreeSpace() {
        ScaleBarView bar = new ScaleBarView(activity).configure(templateView, 980, 720);
        ScaleResourceList ratios = new ScaleResourceList(activity);
        for (int i = 0; i < ratios.getCount(); i++) {
            float ratio = ((ScaleItem) ratios.getRes(i)).getRatio();
            bar.applyRatio(ratio);
            int width = templateView.getLayoutParams().width;
            int height = templateView.getLayoutParams().height;
            assertTrue(width <= 720 && height <= 980 && (width == 720 || height == 980));
            assertEquals(ratio * width, height, 1f);
        }
    }

    /** A tapped sticker lands in the middle of the collage. */
    @Test
    public void tappedStickerLandsOnTheCollage() throws Exception {
        LocalStickerServer.resetSingleton(StickerManager.class);
        compose(2);
        int before = output().getPixel(360, 360);
        bottom(6);
        FrameLayout layer = (FrameLayout) activity.findViewById(R.id.ly_sticker);
        StickerBarView bar = (StickerBarView) layer.getChildAt(0);
        LocalStickerServer.layout(bar, 720, 380);
        RecyclerView page = (RecyclerView) ((ViewPager) bar.findViewById(R.id.viewpager_1)).getChildAt(0);
        LocalStickerServer.layout(bar, 720, 380);
        page.getChildAt(1).performClick();
        assertEquals(1, templateView.getStickerCount());
        assertNotEquals(before, output().getPixel(360, 360));
    }

    /** A typed text goes onto the collage's sticker layer. */
    @Test
    public void typedTextLandsOnTheCollage() throws Exception {
        compose(2);
        bottom(7);
        ((EditText) activity.findViewById(R.id.insta_text_input)).setText("Hello");
        activity.findViewById(R.id.insta_text_ok).performClick();
        assertEquals(1, templateView.getStickerCount());
    }

    /** Share renders the collage at the output size and opens the save screen with it. */
    @Test
    public void shareRendersTheCollageForTheSaveScreen() throws Exception {
        compose(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot("collage");
        activity.findViewById(R.id.vShare).performClick();
        assertEquals("com.syneno.faceucamera.activity.SquareSaveActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap shared = FaceUCameraApplication.getSharedBitmap();
        int size = org.cyvirix.libcommoncollage.config.CollageConfig.outputSize;
        assertEquals(size, shared.getWidth());
        assertEquals(size, shared.getHeight());
        assertEquals(0, channel(shared.getPixel(size * 3 / 4, size / 4)));
        assertEquals(2, channel(shared.getPixel(size * 7 / 8, size * 3 / 4)));
    }

    /** Back closes an open panel first, then asks before leaving. */
    @Test
    public void backClosesThePanelThenAsksBeforeLeaving() throws Exception {
        compose(2);
        bottom(2);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(0, panel().getChildCount());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }
}
