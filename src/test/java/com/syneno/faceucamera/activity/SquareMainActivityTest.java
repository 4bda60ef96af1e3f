package com.syneno.faceucamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.miribex.libisquare.CropActivity;
import com.miribex.libisquare.uiview.ISquareBlurBgView;
import com.miribex.libisquare.view.ISquareView;
import com.syneno.faceucamera.R;

import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.crop.CropBitmapHolder;
import org.cyvirix.lib.filter.cpu.normal.PresetFilter;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The square editor's jobs, each through the editor's own tabs and panels. The photo is 800x600,
 * red on its left half and blue on its right, so it fills the square's width and its middle three
 * quarters; the result (1280 px) is read where the job shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SquareMainActivityTest {

    private SquareMainActivity activity;

    static Uri writePicture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        picture.eraseColor(right);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w / 2; x++) {
                picture.setPixel(x, y, left);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        }
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareMainActivity.class);
        intent.putExtra("uri", writePicture("photo.png", 800, 600, Color.RED, Color.BLUE));
        activity = Robolectric.buildActivity(SquareMainActivity.class, intent).setup().get();
        waitFor(() -> shown(0.25f, 0.5f) == Color.RED);
    }

    /** The canvas as it is on screen, read at (fx, fy) of its side. */
    private int shown(float fx, float fy) {
        View canvas = activity.findViewById(R.id.squareMainView);
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new android.graphics.Canvas(bitmap));
        return bitmap.getPixel((int) (fx * bitmap.getWidth()), (int) (fy * bitmap.getHeight()));
    }

    /** The panel that the open tool shows under the canvas. */
    private View subToolbarPanel() {
        return ((android.view.ViewGroup) activity.findViewById(R.id.layout_sub_toolbar)).getChildAt(0);
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    private void pick(int listId, int position) throws InterruptedException {
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(listId);
        list.performItemClick(null, position, 0);
        settle();
    }

    /** The result the share button hands to the save screen, read at (fx, fy) of its side. */
    private int result(float fx, float fy) throws InterruptedException {
        click(R.id.ly_share);
        Bitmap result = BitmapCache.getBitmap("square_share_img");
        assertEquals(1280, result.getWidth());
        return result.getPixel((int) (fx * result.getWidth()), (int) (fy * result.getHeight()));
    }

    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 8 && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
    }

    @Test
    public void showsThePhotoOverItsBlurredCopy() throws Exception {
        assertEquals(Color.RED, result(0.25f, 0.5f));
        assertEquals(Color.BLUE, result(0.75f, 0.5f));
        int corner = result(0.5f, 0.02f);
        assertTrue(Color.red(corner) > 40 && Color.blue(corner) > 40);
    }

    @Test
    public void blurTurnsOffAndTakesAPickedPicture() throws Exception {
        click(R.id.item_blurbg);
        click(R.id.ly_blur_off);
        assertEquals(Color.WHITE, result(0.5f, 0.02f));
        click(R.id.ly_image);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri green = writePicture("green.png", 100, 100, Color.GREEN, Color.GREEN);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(green));
        settle();
        assertTrue(near(Color.GREEN, result(0.5f, 0.02f)));
        SeekBar slider = (SeekBar) activity.findViewById(R.id.blurbg_seekbar);
        slider.setProgress(0);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        settle();
        assertEquals(Color.GREEN, result(0.5f, 0.02f));
    }

    /** The blur panel draws the chosen icon, blur or picture, in the selected colour and the other plain. */
    @Test
    public void blurPanelIconsShowTheChosenBackground() throws Exception {
        click(R.id.item_blurbg);
        ISquareBlurBgView panel = (ISquareBlurBgView) subToolbarPanel();
        int selected = activity.getResources().getColor(R.color.inshot_square_selected_color);
        panel.setSelectedBySelected(true);
        assertEquals(selected, iconCentre(panel, R.id.img_blur));
        assertNotEquals(selected, iconCentre(panel, R.id.img_image));
        panel.setSelectedBySelected(false);
        assertNotEquals(selected, iconCentre(panel, R.id.img_blur));
        assertEquals(selected, iconCentre(panel, R.id.img_image));
    }

    private static int iconCentre(View panel, int id) {
        Bitmap icon = ((BitmapDrawable) ((ImageView) panel.findViewById(id)).getDrawable()).getBitmap();
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    @Test
    public void backgroundTakesAColourOrAPicture() throws Exception {
        click(R.id.item_background);
        click(R.id.ly_bkg_select_color);
        pick(R.id.background_img_horizontal_listview, 4);
        assertEquals(0xFFF44336, result(0.5f, 0.02f));
        click(R.id.img_back_to_bkg);
        click(R.id.ly_bkg_select_glass_img);
        pick(R.id.background_img_horizontal_listview, 0);
        int glass = result(0.5f, 0.02f);
        assertNotEquals(0xFFF44336, glass);
        assertEquals(Color.RED, result(0.25f, 0.5f));
    }

    @Test
    public void filterChangesThePhotoAsItsLookSays() throws Exception {
        click(R.id.item_filter);
        pick(R.id.hrzFilter, 3);
        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        int expected = PresetFilter.apply(red, GPUFilterType.Y1977).getPixel(0, 0);
        assertNotEquals(Color.RED, expected);
        waitFor(() -> shown(0.25f, 0.5f) != Color.RED);
        assertTrue(near(expected, result(0.25f, 0.5f)));
    }

    @Test
    public void textLandsOnTheCanvas() throws Exception {
        click(R.id.item_text);
        pick(R.id.hrzText, 0);
        View editor = activity.findViewById(R.id.instaTextView);
        assertEquals(View.VISIBLE, editor.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, editor.getVisibility());
        assertFalse(activity.isFinishing());
        pick(R.id.hrzText, 0);
        ((EditText) activity.findViewById(R.id.insta_text_input)).setText("Hello");
        click(R.id.insta_text_ok);
        assertEquals(View.GONE, editor.getVisibility());
        assertNotEquals(Color.RED, result(0.49f, 0.5f));
    }

    @Test
    public void stickersGoOnTheCanvasUpToFifteen() throws Exception {
        click(R.id.item_sticker);
        ISquareView canvas = (ISquareView) activity.findViewById(R.id.squareMainView);
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.viewpager_1);
        android.support.v7.widget.RecyclerView page = (android.support.v7.widget.RecyclerView) pager.getChildAt(0);
        for (int i = 1; i <= 16; i++) {
            page.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Math.min(i, 15), canvas.getStickerCount());
        }
        assertEquals(activity.getString(R.string.max_sticker_toast), ShadowToast.getTextOfLatestToast());
        assertNotEquals(Color.RED, result(0.49f, 0.5f));
    }

    @Test
    public void rotateAndFlipTurnThePhoto() throws Exception {
        click(R.id.item_rotate);
        assertEquals(1080, subToolbarPanel().getWidth());
        click(R.id.item_rotate_right);
        assertEquals(Color.RED, result(0.5f, 0.05f));
        click(R.id.item_flip_vertical);
        assertEquals(Color.BLUE, result(0.5f, 0.05f));
        click(R.id.item_flip);
        assertEquals(Color.BLUE, result(0.5f, 0.05f));
        assertEquals(Color.RED, result(0.5f, 0.95f));
    }

    @Test
    public void angleSliderTurnsByItsValueOutsideTheDeadZone() throws Exception {
        click(R.id.item_rotate);
        click(R.id.item_angle);
        SeekBar angle = (SeekBar) activity.findViewById(R.id.angle_seekbar);
        angle.setProgress(195);
        settle();
        assertNotEquals(Color.RED, result(0.5f, 0.05f));
        angle.setProgress(290);
        settle();
        assertEquals(Color.RED, result(0.5f, 0.05f));
        angle.setProgress(90);
        settle();
        assertEquals(Color.BLUE, result(0.5f, 0.05f));
    }

    @Test
    public void zoomSliderScalesFromFiftyAsOne() throws Exception {
        click(R.id.item_position);
        click(R.id.item_fit);
        SeekBar slider = (SeekBar) activity.findViewById(R.id.position_seekbar);
        slider.setProgress(50);
        settle();
        assertNotEquals(Color.RED, result(0.02f, 0.05f));
        assertEquals(Color.RED, result(0.02f, 0.2f));
        slider.setProgress(100);
        settle();
        assertEquals(Color.RED, result(0.02f, 0.05f));
        slider.setProgress(25);
        settle();
        assertNotEquals(Color.RED, result(0.2f, 0.5f));
        assertEquals(Color.RED, result(0.4f, 0.5f));
    }

    @Test
    public void positionFullFillsTheSquare() throws Exception {
        click(R.id.item_position);
        assertEquals(1080, subToolbarPanel().getWidth());
        click(R.id.item_full);
        assertEquals(Color.RED, result(0.02f, 0.02f));
        assertEquals(Color.BLUE, result(0.98f, 0.98f));
    }

    @Test
    public void cropShowsTheCroppedPhoto() throws Exception {
        click(R.id.item_crop);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        Activity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        ((AdapterView<?>) cropScreen.findViewById(R.id.crop_bar_list)).performItemClick(null, 8, 0);
        cropScreen.findViewById(R.id.ly_ok).performClick();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        assertEquals(Color.RED, result(0.25f, 0.3f));
        assertNotEquals(Color.RED, result(0.25f, 0.2f));
        assertEquals(null, CropBitmapHolder.croppedBitmap);
    }

    @Test
    public void leftTopFollowsTheCroppedShape() throws Exception {
        click(R.id.item_crop);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        Activity cropScreen = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        ((AdapterView<?>) cropScreen.findViewById(R.id.crop_bar_list)).performItemClick(null, 9, 0); // 9:16
        cropScreen.findViewById(R.id.ly_ok).performClick();
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        click(R.id.item_position);
        click(R.id.item_left_top);
        // the upright crop stays centred across: its red half ends at the middle
        assertEquals(Color.RED, result(0.4f, 0.5f));
        assertEquals(Color.BLUE, result(0.6f, 0.5f));
    }

    @Test
    public void frameClipsThePhotoToTheShape() throws Exception {
        assertEquals(Color.RED, result(0.15f, 0.15f));
        click(R.id.item_blurbg);
        click(R.id.ly_blur_off);
        click(R.id.item_frame);
        AdapterView<?> frames = (AdapterView<?>) activity.findViewById(R.id.hrzFrame);
        Bitmap thumb = ((BitmapDrawable) ((ImageView) frames.getChildAt(1).findViewById(R.id.img_main)).getDrawable()).getBitmap();
        assertTrue(Color.red(thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)) < 0x80);
        pick(R.id.hrzFrame, 1);
        assertNotEquals(Color.RED, result(0.15f, 0.15f));
        assertEquals(Color.RED, result(0.3f, 0.5f));
        assertEquals(Color.WHITE, result(0.02f, 0.5f));
        assertEquals(Color.RED, result(0.15f, 0.5f));
        ((SeekBar) activity.findViewById(R.id.frame_seekbar)).setProgress(40);
        settle();
        assertEquals(Color.WHITE, result(0.15f, 0.5f));
        assertEquals(Color.RED, result(0.3f, 0.5f));
    }

    @Test
    public void shareHandsTheResultToTheSaveScreen() throws Exception {
        click(R.id.ly_share);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SquareSaveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1280, BitmapCache.getBitmap("square_share_img").getHeight());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        click(R.id.item_filter);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    /** The editor with its filter panel open, written to target/square-editor.png. */
    @Test
    public void screenshotShowsThePhotoAndTheTools() throws Exception {
        click(R.id.item_filter);
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/square-editor.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int[] at = new int[2];
        activity.findViewById(R.id.squareMainView).getLocationInWindow(at);
        assertEquals(Color.RED, screen.getPixel(at[0] + 100, at[1] + root.getWidth() / 2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hrzFilter).getVisibility());
    }

    @Test
    public void noPictureIsRefused() throws Exception {
        Activity empty = Robolectric.buildActivity(SquareMainActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("data wrong", ShadowToast.getTextOfLatestToast());
    }
}
