package org.cyvirix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;
import org.cyvirix.libnativemanager.R;

/**
 * The Facebook Audience Network native ad card: the layout follows the AdPosition as in the MoPub
 * card, and a loaded ad fills its advertiser, text and button.
 */
public class view_fb_native_view extends RelativeLayout implements NativeAdHolder {

    private String placementId;
    private NativeAd nativeAd;
    private boolean isSuccess = false;
    private NativeAdHolder nextButtonAdManager;
    private NativeAdLoadSuccessListener adLoadListener;

    private TextView titleView;
    private TextView descView;
    private TextView btnView;

    public view_fb_native_view(Context context, String placementId, AdPosition adPosition) {
        super(context);
        this.placementId = placementId;
        int layout;
        if (adPosition == AdPosition.HOMETOP) {
            layout = R.layout.view_home_common_native_video;
        } else if (adPosition == AdPosition.SHARE) {
            layout = R.layout.view_share_common_native_video;
        } else if (adPosition == AdPosition.BANNER) {
            layout = R.layout.view_banner_common_native;
        } else if (adPosition == AdPosition.SAVE) {
            layout = R.layout.view_save_common_native;
        } else {
            layout = R.layout.view_exit_common_native;
        }
        LayoutInflater.from(context).inflate(layout, this, true);
        titleView = (TextView) findViewById(R.id.card_name);
        descView = (TextView) findViewById(R.id.card__des);
        btnView = (TextView) findViewById(R.id.card_btn);
    }

    @Override
    public void loadAd() {
        nativeAd = new NativeAd(getContext(), placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adLoadListener != null) {
                    adLoadListener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                titleView.setText(nativeAd.getAdvertiserName());
                descView.setText(nativeAd.getAdBodyText());
                btnView.setText(nativeAd.getAdCallToAction());
                btnView.setVisibility(VISIBLE);
                isSuccess = true;
                if (adLoadListener != null) {
                    adLoadListener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });
        nativeAd.loadAd();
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
        return isSuccess;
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
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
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
        return "view_fb_native_view";
    }
}
