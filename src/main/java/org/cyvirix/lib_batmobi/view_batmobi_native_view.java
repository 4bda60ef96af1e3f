package org.cyvirix.lib_batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

/**
 * The Batmobi native ad card. The Batmobi SDK is not in this build, so the placement is not
 * asked for, the card stays empty and every load ends in onAdLoadFailed, posted on the main
 * thread like the other networks' answers.
 */
public class view_batmobi_native_view extends RelativeLayout implements NativeAdHolder {

    private NativeAdHolder nextButtonAdManager;
    private NativeAdLoadSuccessListener adLoadListener;

    public view_batmobi_native_view(Context context, String placementId, AdPosition adPosition) {
        super(context);
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadFailed();
                }
            }
        });
    }

    @Override
    public void showAd() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean getIsSuccess() {
        return false;
    }

    @Override
    public void setNextButtonAdManager(NativeAdHolder nextButtonAdManager) {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NativeAdHolder getNextButtonAdManager() {
        return nextButtonAdManager;
    }

    @Override
    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
        this.adLoadListener = listener;
    }

    @Override
    public void dispose() {
        adLoadListener = null;
    }

    @Override
    public boolean getIsShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setBigImageLightShow(boolean isBigImageLightShow) {
    }

    @Override
    public String getClassName() {
        return "view_batmobi_native_view";
    }
}
