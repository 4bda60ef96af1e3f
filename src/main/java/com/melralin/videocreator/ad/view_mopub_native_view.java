/*
 * Shows a native ad card that inflates one of several layouts, picked by its ad position, and
 * fills it from a MoPub static native ad. The position must be known before initView runs, so only
 * the constructor taking an AdPosition changes it; the others keep the HOMETOP default. loadAd
 * builds a MoPubNative for the placement id set through setOid and registers a renderer with the
 * ViewBinder made during inflation, then requests title, text, call-to-action, images and rating.
 * On a static ad the callback fills the card, notifies the load listener, marks success and, for
 * SHARE and EXIT, starts a looping light sweep; dispose releases the ad.
 */
package com.melralin.videocreator.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melralin.videocreator.R;

import java.util.EnumSet;

import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib_batmobi.ImageLoaderHelper;
import org.cyvirix.libnativemanager.NativeAdHolder;

public class view_mopub_native_view extends RelativeLayout implements NativeAdHolder {

    private static final String TAG = "mopubAdActivity";

    private Context mContext;

    private RelativeLayout bigADLayout;

    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView bigImgView;
    private TextView btnView;
    private View adTag;

    private NativeAd mNativeAd;

    private ImageLoader imageLoader;

    private Bitmap iconBitmap;
    private Bitmap creativeBitmap;

    /**
     * Placement id handed to MoPubNative; it is read only when loadNativeAd runs, so setOid can be
     * called any time before that.
     */
    private String mPlacmentId = "YOUR_MOPUB_AD_UNIT_ID";
    private org.cyvirix.libnativemanager.NativeAdLoadSuccessListener mLoadListener;

    /**
     * Becomes true only after a static native ad has been bound; a failure or a non-static ad
     * leaves it false.
     */
    private boolean isSuccess = false;
    /**
     * Only stored by setNextButtonAdManager and returned by getNextButtonAdManager; nothing else
     * in this class reads it.
     */
    NativeAdHolder mNatvieAdManagerInterface;

    /** 广告位置. */
    private NativeAdHolder.AdPosition mADState = NativeAdHolder.AdPosition.HOMETOP;

    /**
     * Built in initView to match the inflated layout and given to the static ad renderer in
     * loadNativeAd, so initView must run before any load.
     */
    ViewBinder viewBinder;

    public view_mopub_native_view(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public view_mopub_native_view(Context context,AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        initView();
    }

    public view_mopub_native_view(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        mContext = context;
        initView();
    }

    public view_mopub_native_view(Context mContext, String oid){
        super(mContext);
        this.mContext = mContext;
        setOid(oid);
        initView();
    }

    /**
     * Assigns mADState before initView so the matching layout is inflated; the other constructors
     * get HOMETOP because field initializers run before their bodies.
     */
    public view_mopub_native_view(Context mContext, String oid, AdPosition istate){
        super(mContext);
        mADState = istate;
        this.mContext = mContext;
        setOid(oid);
        initView();
    }

    private void initView(){
        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Each branch inflates its layout into this view and binds the same view ids, so every
        // layout must define card_name, card_icon, card__des, card_image, card_btn and the privacy
        // icon id.
        if (mADState == AdPosition.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native_video, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_home_common_native_video)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();

        } else if (mADState == AdPosition.SHARE) {
            inflater.inflate(R.layout.view_share_common_native_video, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_share_common_native_video)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();

        } else if (mADState == AdPosition.BANNER) {
            inflater.inflate(R.layout.view_banner_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_banner_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();

        } else if (mADState == AdPosition.SAVE) {
            inflater.inflate(R.layout.view_save_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_save_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();

        } else {
            // EXIT and any position not matched above use the exit layout.
            inflater.inflate(R.layout.view_exit_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_exit_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        }

        // If the chosen layout lacks card_name or the privacy icon, the calls below throw a
        // NullPointerException during construction.
        bigADLayout = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        titleView.setTextColor(Color.WHITE);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        bigImgView = (ImageView) findViewById(R.id.card_image);
        btnView = (TextView) findViewById(R.id.card_btn);
        adTag = (ImageView) findViewById(R.id.card_label);

        imageLoader = ImageLoaderHelper.getImageLoader(getContext());

        android.view.View view = findViewById(R.id.native_ad_privacy_information_icon_image);
        view.setVisibility(View.VISIBLE);
    }

    public void setOid(String oid) {
        mPlacmentId = oid;
    }

    public void loadNativeAd() {

        MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {

            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                mNativeAd = nativeAd;
                DebugLog.log(TAG, "onNativeLoad");

                // Only static native ads are rendered; any other type is kept in mNativeAd but
                // leaves the card empty, the listener uncalled and isSuccess false.
                if (nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
                    StaticNativeAd staticNativeAd = (StaticNativeAd)nativeAd.getBaseNativeAd();

                    titleView.setText(staticNativeAd.getTitle());
                    descView.setText(staticNativeAd.getText());
                    btnView.setText(staticNativeAd.getCallToAction());
                    btnView.setVisibility(View.VISIBLE);

                    // Both images load asynchronously through the Universal Image Loader
                    // singleton, so they can appear after the listener has already been notified.
                    ImageLoader.getInstance().displayImage(staticNativeAd.getIconImageUrl(), iconView);
                    ImageLoader.getInstance().displayImage(staticNativeAd.getMainImageUrl(), bigImgView);
                    // Registers the ad layout with the SDK, which tracks impressions and clicks on
                    // it.
                    nativeAd.prepare(bigADLayout);

                    // isSuccess is set only after this callback, so getIsSuccess still reports
                    // false inside onAdLoaded.
                    if (mLoadListener!=null) {
                        mLoadListener.onAdLoaded();
                    }

                    bigImgView.setVisibility(View.VISIBLE);
                    isSuccess = true;
                    startLightTranslateAnimation();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                DebugLog.log(TAG, "onNativeFail");
                // A failure only notifies the listener; the card keeps its layout defaults and
                // isSuccess is left as it was.
                if (mLoadListener!=null) {
                    mLoadListener.onAdLoadFailed();
                }
            }
        };

         // Each call creates a new request object with the current placement id, and results come
         // back through the listener above.
         MoPubNative moPubNative = new MoPubNative(mContext, mPlacmentId, moPubNativeNetworkListener);

         moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));

         final EnumSet<RequestParameters.NativeAdAsset> requestedAssets = EnumSet.of(
         RequestParameters.NativeAdAsset.TITLE,
         RequestParameters.NativeAdAsset.TEXT,
         RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
         RequestParameters.NativeAdAsset.MAIN_IMAGE,
         RequestParameters.NativeAdAsset.ICON_IMAGE,
         RequestParameters.NativeAdAsset.STAR_RATING);

         RequestParameters mRequestParameters = new RequestParameters.Builder()
         .desiredAssets(requestedAssets)
         .build();

         moPubNative.makeRequest(mRequestParameters);
    }

    @Override
    public void loadAd() {
        loadNativeAd();
    }

    @Override
    public void showAd() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hideAd() {
        // INVISIBLE keeps the view's layout space, and getIsShow then reports false.
        this.setVisibility(INVISIBLE);
    }

    public void onClick(String bnn, AdPosition s) {}

    @Override
    public boolean getIsSuccess() {
        return isSuccess;
    }

    @Override
    public void setNextButtonAdManager(NativeAdHolder nativeAdHolder) {
         this.mNatvieAdManagerInterface = nativeAdHolder;
    }

    @Override
    public NativeAdHolder getNextButtonAdManager() {
        return mNatvieAdManagerInterface;
    }

    /**
     * The listener is optional; both callbacks check it for null, so it only needs to be set
     * before a result arrives.
     */
    public void setNativeAdLoadSuccessListener(org.cyvirix.libnativemanager.NativeAdLoadSuccessListener listener) {
        mLoadListener = listener;
    }

    @Override
    public void dispose() {
        // mNativeAd stays null until some ad loads, so disposing before that skips the SDK
        // release.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }

        iconView.setImageBitmap(iconBitmap);
        bigImgView.setImageBitmap(creativeBitmap);

        // The isRecycled checks stop a bitmap from being recycled twice, and clearing the fields
        // makes a second dispose skip them.
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (creativeBitmap!=null && !creativeBitmap.isRecycled()) {
            creativeBitmap.recycle();
            creativeBitmap = null;
        }
    }

    @Override
    public boolean getIsShow() {
        // True only for VISIBLE; both INVISIBLE and GONE count as not shown.
        return getVisibility() == VISIBLE?true:false;
    }

    @Override
    public void setBigImageLightShow(boolean isShow) {

    }

    @Override
    public String getClassName() {
        // Returns a fixed string that matches the class name instead of reading it at runtime.
        return "view_mopub_native_view";
    }

    TranslateAnimation myAnimation;

    public void startLightTranslateAnimation() {
        // Only the SHARE and EXIT positions get the light sweep; img_light is looked up with the
        // library's resource id and is null when the inflated layout has no such view.
        if (mADState == AdPosition.SHARE || mADState == AdPosition.EXIT) {
            img_light = (View) findViewById(org.cyvirix.libnativemanager.R.id.img_light);

            if (img_light != null) {
                img_light.setVisibility(View.VISIBLE);

                int width = DisplayUtils.getScreenWidthDp(mContext);
                // End point of the sweep: screen width in dp minus 12, then converted with dip2px.
                // For example, a width of 360 passes 348 to dip2px.
                int expectWidth = DisplayUtils.dip2px(mContext, width - 12);

                // Offsets are absolute pixels: the light starts 100 pixels left of its laid-out
                // place and moves right to expectWidth, with no vertical movement.
                myAnimation = new TranslateAnimation(-100, expectWidth, 0, 0);
                myAnimation.setDuration(1400);

                // Restart the light sweep each time it finishes
                myAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Reuses the same TranslateAnimation, so each pass has identical start,
                        // end and 1400 ms duration; nothing in this class cancels the loop.
                        img_light.startAnimation(myAnimation);
                    }
                });
                img_light.startAnimation(myAnimation);
            }
        }
    }

    View img_light;

    /**
     * Gives callers the call-to-action view; its text is filled and it is made visible only when a
     * static ad loads.
     */
    public TextView getBtnView() {
        return btnView;
    }
}
