package org.cyvirix.libnativemanager;

/**
 * One native ad card of one ad network. view_native_layout hosts several of them, loads them one
 * after another (each holder names the next) and shows the first that loads.
 */
public interface NativeAdHolder {

    enum AdPosition {
        HOMETOP, SHARE, BANNER, SAVE, EXIT
    }

    void loadAd();

    void showAd();

    void hideAd();

    boolean getIsSuccess();

    void setNextButtonAdManager(NativeAdHolder nextButtonAdManager);

    NativeAdHolder getNextButtonAdManager();

    void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener);

    void dispose();

    boolean getIsShow();

    void setBigImageLightShow(boolean isBigImageLightShow);

    String getClassName();
}
