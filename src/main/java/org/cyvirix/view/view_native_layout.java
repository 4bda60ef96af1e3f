package org.cyvirix.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

/**
 * Hosts several native ad holders: start loads the first, each failed holder hands on to the next
 * one it names, and the first that loads is shown. With loop set, the last holder hands on to the
 * first again.
 */
public class view_native_layout extends FrameLayout implements NativeAdLoadSuccessListener {

    public interface NativeAdListener {
        void onAdLoaded();

        void onAdClick(String type);
    }

    private List<NativeAdHolder> adHolders = new ArrayList<>();
    private NativeAdHolder loadingHolder;
    private NativeAdHolder shownHolder;
    private NativeAdListener nativeAdListener;
    private boolean isLoop = false;

    public view_native_layout(Context context) {
        super(context);
    }

    /** A null holder is passed over. */
    public void addAdHolder(NativeAdHolder holder) {
        if (holder == null) {
            return;
        }
        if (!adHolders.isEmpty()) {
            adHolders.get(adHolders.size() - 1).setNextButtonAdManager(holder);
        }
        holder.setNativeAdLoadSuccessListener(this);
        adHolders.add(holder);
    }

    /** Puts the holders' cards in this layout, hidden until their ad loads. */
    public void addAdView() {
        for (NativeAdHolder holder : adHolders) {
            if (holder instanceof View && ((View) holder).getParent() == null) {
                holder.hideAd();
                addView((View) holder);
            }
        }
    }

    public void setNatvieAdManagerlayoutInterface(NativeAdListener listener) {
        this.nativeAdListener = listener;
    }

    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void start() {
        if (adHolders.isEmpty()) {
            return;
        }
        if (isLoop) {
            adHolders.get(adHolders.size() - 1).setNextButtonAdManager(adHolders.get(0));
        }
        loadingHolder = adHolders.get(0);
        loadingHolder.loadAd();
    }

    @Override
    public void onAdLoaded() {
        if (shownHolder != null) {
            shownHolder.hideAd();
        }
        shownHolder = loadingHolder;
        shownHolder.showAd();
        if (nativeAdListener != null) {
            nativeAdListener.onAdLoaded();
        }
    }

    @Override
    public void onAdLoadFailed() {
        loadingHolder = loadingHolder.getNextButtonAdManager();
        if (loadingHolder != null) {
            loadingHolder.loadAd();
        }
    }

    /** A tap on the shown card is reported with the holder's class name; the card still gets it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && shownHolder != null && nativeAdListener != null) {
            nativeAdListener.onAdClick(shownHolder.getClassName());
        }
        return false;
    }
}
