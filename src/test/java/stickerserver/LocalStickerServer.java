package stickerserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test side of the sticker server: starts it once on a free loopback port and makes it this JVM's
 * HTTP proxy, so the app's requests to its sticker hosts reach it.
 */
public class LocalStickerServer {
    private static StickerServer server;

    public static synchronized void start() throws Exception {
        if (server == null) {
            server = new StickerServer(new File("stubs/stickerserver/data"), 0);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Drops a sticker manager singleton, which outlives Robolectric's per-test application. */
    public static void resetSingleton(Class<?> managerClass) throws Exception {
        Field field = managerClass.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs main-thread work until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** The page view of a sticker pager that shows the given page adapter. */
    public static RecyclerView pageOf(ViewPager pager, Object pageAdapter) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof RecyclerView && ((RecyclerView) child).getAdapter() == pageAdapter) {
                return (RecyclerView) child;
            }
        }
        return null;
    }

    public static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
