package com.melralin.videocreator.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

import org.cyvirix.lib_batmobi.view_batmobi_native_view;
import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;

/**
 * Holds the native ad views and shows the native ad layout in a container.
 */
public class NativeAdManager {
    private boolean initialized;
    NativeAdHolder adLocal;
    NativeAdHolder fbAd;
    NativeAdHolder batmobiAd;
    view_native_layout nativeLayout;
    private Queue<Runnable> pendingTasks;

    private NativeAdManager() {
        pendingTasks = new LinkedList<>();
    }

    /**
     * The instance is created when the holder class initializes, which the JVM does once and
     * thread-safely.
     */
    public static class NativeAdManagerHolder {
        private static NativeAdManager instance = new NativeAdManager();

        public static NativeAdManager getInstance() {
            return instance;
        }
    }

    /**
     * init the ad views
     *
     * @param context context
     */
    public void init(Context context) {
        if (!initialized) {
            // init fb ad
            fbAd = new view_fb_native_view(context, AdUnitIds.bannerAdId, NativeAdHolder.AdPosition.SAVE);

            batmobiAd = new view_batmobi_native_view(context, "YOUR_BATMOBI_PLACEMENT_ID", NativeAdHolder.AdPosition.SAVE);

            try {
                nativeLayout = new view_native_layout(context);
                nativeLayout.addAdHolder(fbAd);
                nativeLayout.addAdHolder(batmobiAd);
                nativeLayout.addAdView();
                nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdListener() {
                    @Override
                    public void onAdLoaded() {
                        // An ad is ready: the shows asked for meanwhile are run in order.
                        while (!pendingTasks.isEmpty()) {
                            pendingTasks.poll().run();
                        }
                    }

                    @Override
                    public void onAdClick(String type) {
                    }
                });
                nativeLayout.start();
                Random random = new Random();
                int type = random.nextInt(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            initialized = true;
        }
    }

    /**
     * show ad in container.
     *
     * @param container the ad container
     */
    public void showInto(final ViewGroup container) {
        // Only the fb and local holders count as ready; batmobiAd is not checked.
        if ((fbAd != null && fbAd.getIsSuccess()) || (adLocal != null && adLocal.getIsSuccess())) {
            // ad can be shown now
            attachLayout(container);
        } else {
            // want to show ad but ad is not ready, push in the pending task
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    attachLayout(container);
                }
            };
            runWhenReady(runnable);
        }
    }

    /**
     * attachLayout uses nativeLayout directly, so init must have created it first.
     */
    private void attachLayout(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        nativeLayout.setVisibility(View.VISIBLE);
        container.removeAllViews();
        // A view that already has a parent cannot be added elsewhere, because addView throws
        // IllegalStateException, so it is detached first.
        if (nativeLayout.getParent() != null) {
            ((ViewGroup) nativeLayout.getParent()).removeView(nativeLayout);
        }
        container.addView(nativeLayout);
    }

    /**
     * queue a runnable that shows the ad later
     *
     * @param runnable the runnable which show the ad
     */
    public void runWhenReady(Runnable runnable) {
        // Queued tasks touch views, so they must run on the main thread.
        pendingTasks.add(runnable);
    }
}
