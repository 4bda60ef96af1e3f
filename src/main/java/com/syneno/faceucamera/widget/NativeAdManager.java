/*
 * Manages one shared native ad layout built from ad holders and shows it inside a caller's
 * container. show attaches the layout at once when the facebook or admob holder reports success.
 * Otherwise it queues the attach, and the queue is drained in order when the layout's listener
 * reports a loaded ad. Every attach moves the same layout, so after several queued shows only the
 * last container holds it. init must have run before an immediate attach, because
 * attachNativeLayout uses nativeLayout.
 */
package com.syneno.faceucamera.widget;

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

public class NativeAdManager {
    view_native_layout nativeLayout;
    NativeAdHolder facebookAd;
    NativeAdHolder admobAd;
    NativeAdHolder batmobiAd;

    /**
     * Holds deferred attach actions in first-in, first-out order; only onAdLoaded removes entries,
     * so they wait until the layout reports a load.
     */
    private Queue<Runnable> pendingTasks = new LinkedList<>();

    private NativeAdManager() {
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does only once, so every
         * caller gets this same instance.
         */
        private static NativeAdManager instance = new NativeAdManager();
        public static NativeAdManager getInstance() {
            return instance;
        }
    }

    private boolean initialized = false;

    /**
     * Creates the ad holders once and starts loading them in the layout. If the layout constructor
     * throws, the exception is printed and nativeLayout keeps its previous value.
     */
    public void init(Context context) {
        if (initialized) {
            return;
        }
        facebookAd = new view_fb_native_view(context, AdConfig.nativeAdPlacementId, NativeAdHolder.AdPosition.SAVE);
        batmobiAd = new view_batmobi_native_view(context,"YOUR_BATMOBI_PLACEMENT_ID",NativeAdHolder.AdPosition.SAVE);
        try {
            nativeLayout = new view_native_layout(context);
            nativeLayout.addAdHolder(facebookAd);
            nativeLayout.addAdHolder(batmobiAd);
            nativeLayout.addAdView();
            nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdListener() {
                @Override
                public void onAdLoaded() {
                    // An ad is ready: the attaches asked for meanwhile are run in order.
                    while (!pendingTasks.isEmpty()) {
                        pendingTasks.poll().run();
                    }
                }

                @Override
                public void onAdClick(String type) {
                }
            });
            nativeLayout.start();
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
        } catch( Exception exc ) {
            exc.printStackTrace();
        }
        // This is set even when the try block caught an exception, so later calls do not rebuild
        // the holders or the layout.
        initialized = true;
    }

    public void show(final ViewGroup container) {
        // Only the facebook and admob holders are checked here; batmobiAd is not consulted.
        if ((facebookAd != null && facebookAd.getIsSuccess()) || (admobAd != null && admobAd.getIsSuccess())){
            attachNativeLayout(container);
        } else {
            addPendingTask(new Runnable() {
                @Override
                public void run() {
                    attachNativeLayout(container);
                }
            });
        }
    }

    private void attachNativeLayout(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        nativeLayout.setVisibility(View.VISIBLE);
        // Drops the container's existing children so the ad layout ends up as its only child.
        container.removeAllViews();
        // A View can have only one parent, so detaching the layout from its previous container
        // first keeps addView from throwing IllegalStateException.
        if (nativeLayout.getParent() != null) {
            ((ViewGroup)nativeLayout.getParent()).removeView(nativeLayout);
        }
        container.addView(nativeLayout);
    }

    public void addPendingTask(Runnable r) {
        pendingTasks.add(r);
    }
}
