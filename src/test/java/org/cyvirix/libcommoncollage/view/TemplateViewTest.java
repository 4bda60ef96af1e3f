package org.cyvirix.libcommoncollage.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.libcommoncollage.widget.res.TemplateResManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TemplateViewTest {

    public static Bitmap photo(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    public static TemplateView layOut(List<Bitmap> photos) {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        TemplateView view = new TemplateView(context, null);
        parent.addView(view, new FrameLayout.LayoutParams(300, 300));
        view.setTemplate(new TemplateResManager(context, photos.size()).getRes(0), 300, 300);
        view.setBitmapList(photos);
        view.layoutImages(photos, true);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        return view;
    }

    public static Bitmap output(TemplateView view) {
        final Bitmap[] out = new Bitmap[1];
        view.getOutputBitmap(600, new TemplateView.OnBitmapOutputListener() {
            public void onBitmapOutput(Bitmap bmp) {
                out[0] = bmp;
            }
        });
        return out[0];
    }

    /** Three photos in the three-cell template: one cell on top, two below; a wider gap moves them. */
    @Test
    public void outputShowsEachPhotoInItsCellAndBordersChangeIt() {
        TemplateView view = layOut(new ArrayList<>(Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE))));
        Bitmap out = output(view);
        assertEquals(600, out.getWidth());
        assertEquals(Color.RED, out.getPixel(300, 150));
        assertEquals(Color.GREEN, out.getPixel(150, 450));
        assertEquals(Color.BLUE, out.getPixel(450, 450));
        assertEquals(Color.WHITE, out.getPixel(8, 8));

        view.setBorderWidth(0, 60, 60);
        out = output(view);
        assertEquals(Color.WHITE, out.getPixel(300, 100));
        assertEquals(Color.WHITE, out.getPixel(300, 450));
        assertEquals(Color.RED, out.getPixel(300, 200));
    }

    /** A tap selects the cell under it; swap mode exchanges the next tapped cell's photo. */
    @Test
    public void tapSelectsCellAndSwapExchangesPhotos() {
        List<Bitmap> photos = new ArrayList<>(Arrays.asList(photo(Color.RED), photo(Color.GREEN), photo(Color.BLUE)));
        TemplateView view = layOut(photos);
        final int[] picked = {-1, -1};
        view.itemSelectListener = new TemplateView.OnItemSelectListener() {
            public void onItemSelected(int index) {
                picked[0] = index;
            }

            public void onNothingSelected() {
            }
        };
        tap(view, 250, 250);
        assertEquals(2, picked[0]);
        assertEquals(250, view.selectedX);

        view.swapImage(2, new TemplateView.OnSwapListener() {
            public void onSwap(int from, int to) {
                picked[1] = to;
            }
        });
        tap(view, 150, 60);
        assertEquals(0, picked[1]);
        assertEquals(Color.BLUE, output(view).getPixel(300, 150));
        assertEquals(Color.RED, photos.get(2).getPixel(0, 0));
    }

    public static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
