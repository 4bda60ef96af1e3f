/*
 * Shows one MoPub static native ad inside a RelativeLayout, behind the NativeAdHolder interface
 * that the native ad manager uses. The constructor's ad position picks both the inflated layout
 * and a matching ViewBinder, and initViews then caches the child views. loadAd starts a request
 * through a new MoPubNative. On a static ad, the listener fills the title, text, button and
 * images, registers the container with the ad, notifies the NativeAdLoadSuccessListener, flags
 * success and, for SHARE and EXIT, starts a looping light sweep. showAd, hideAd and getIsShow work
 * only through this view's visibility, and dispose releases the loaded ad.
 */
package org.quarivio.appslock.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.EnumSet;

import org.quarivio.libappslock.R;
import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib_batmobi.ImageLoaderUtil;
import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

public class view_mopub_native_view extends RelativeLayout  implements NativeAdHolder{

    private Context context;

    private TextView titleView;
    private ImageView iconView;
    private TextView descView;
    private ImageView mainImageView;
    private TextView btnView;
    View lightView;
    private View labelView;
    /**
     * Optional callback told of load success or failure; while it is null, loads and failures
     * notify no one.
     */
    private NativeAdLoadSuccessListener nativeAdLoadSuccessListener;

    /**
     * Only stored and handed back for the ad manager; nothing in this class reads it.
     */
    NativeAdHolder nextButtonAdManager;
    private ImageLoader imageLoader;

    /**
     * Ad unit id passed to MoPubNative on each request; the three-argument constructor replaces it
     * through setOid, while the XML constructors keep this value.
     */
    private String oid = "YOUR_MOPUB_AD_UNIT_ID";
    /**
     * Last ad delivered to onNativeLoad, kept so that dispose can destroy it.
     */
    private NativeAd nativeAd;

    /**
     * Set to true once a static native ad has been bound and never reset to false, even by
     * dispose.
     */
    private boolean loadSuccess = false;
    private Bitmap iconBitmap;
    private Bitmap mainBitmap;
    private RelativeLayout adContainer;

    /**
     * XML inflation constructor; adStyle keeps its HOMETOP default here, so this path always
     * inflates the home-top layout.
     */
    public view_mopub_native_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        this.initViews();
    }

    public view_mopub_native_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        this.initViews();
    }

    /**
     * Field initializers run after super() and before any constructor body, so this default is
     * already in place when a constructor reaches initViews; the three-argument constructor
     * overwrites it before that call.
     */
    private NativeAdHolder.AdPosition adStyle = NativeAdHolder.AdPosition.HOMETOP;

    /**
     * Builds the view in code; adStyle and oid are set before initViews because initViews reads
     * adStyle to choose the layout.
     */
    public view_mopub_native_view(Context context, String oid, NativeAdHolder.AdPosition adStyle) {
        super(context);
        this.adStyle = adStyle;
        this.context = context;
        this.setOid(oid);

        this.initViews();
    }

    /**
     * Built in initViews for the same layout that was inflated, then given to the renderer in
     * requestAd, so it must be set before any request.
     */
    ViewBinder viewBinder;

    /**
     * Each position inflates its own layout into this view and builds a binder naming that layout.
     * Every branch binds the same view ids, so the lookups after the branch work whichever layout
     * was chosen. Any position other than HOMETOP, SHARE, BANNER or SAVE gets the exit layout.
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(this.adStyle == NativeAdHolder.AdPosition.HOMETOP) {
            layoutInflater.inflate(R.layout.view_home_common_native_lock, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_home_common_native_lock)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        } else if(this.adStyle == NativeAdHolder.AdPosition.SHARE) {
            layoutInflater.inflate(R.layout.view_share_common_native_lock, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_share_common_native_lock)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        } else if(this.adStyle == NativeAdHolder.AdPosition.BANNER) {
            layoutInflater.inflate(R.layout.view_banner_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_banner_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        }else if(this.adStyle == NativeAdHolder.AdPosition.SAVE) {
            layoutInflater.inflate(R.layout.view_save_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_save_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        }else {
            layoutInflater.inflate(R.layout.view_exit_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_exit_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        }

        // This container is passed to nativeAd.prepare, making it the view MoPub tracks for
        // impressions and clicks.
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);

        titleView = (TextView) this.findViewById(R.id.card_name);
        iconView = (ImageView) this.findViewById(R.id.card_icon);
        descView = (TextView) this.findViewById(R.id.card__des);
        mainImageView = (ImageView) this.findViewById(R.id.card_image);
        btnView = (TextView) this.findViewById(R.id.card_btn);
        labelView = (ImageView)this.findViewById(R.id.card_label);
        imageLoader = ImageLoaderUtil.getImageLoader(this.getContext());

        View privacyInformationIconImageView = this.findViewById(R.id.native_ad_privacy_information_icon_image);

        privacyInformationIconImageView.setVisibility(View.VISIBLE);

    }

    public void setOid(String val) {
        this.oid = val;
    }


    /**
     * Each call builds a new MoPubNative and sends a new request, and the result arrives on the
     * listener below. The request asks for six assets, including star rating, although this view
     * shows only title, text, call to action, main image and icon.
     */
    public void requestAd(){
        MoPubNative.MoPubNativeNetworkListener moPubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(com.mopub.nativeads.NativeAd nativeAd) {

                view_mopub_native_view.this.nativeAd = nativeAd;
                DebugLog.log("mopubAdActivity", "onNativeLoad");
                BaseNativeAd baseAd = nativeAd.getBaseNativeAd();

                // Only static ads are bound. Any other BaseNativeAd type is still kept in
                // nativeAd, but the views stay empty, loadSuccess stays false and the listener is
                // not called.
                if (baseAd instanceof StaticNativeAd) {
                    StaticNativeAd staticNativeAd = (StaticNativeAd) baseAd;

                    titleView.setText(staticNativeAd.getTitle());
                    descView.setText(staticNativeAd.getText());
                    btnView.setText(staticNativeAd.getCallToAction());
                    btnView.setVisibility(View.VISIBLE);

                    // Both images are fetched through the global ImageLoader singleton, which
                    // loads them into the views asynchronously.
                    ImageLoader.getInstance().displayImage(staticNativeAd.getIconImageUrl(), iconView);
                    ImageLoader.getInstance().displayImage(staticNativeAd.getMainImageUrl(), mainImageView);

                    nativeAd.prepare(adContainer);

                    // The listener runs before loadSuccess is set, so a getIsSuccess call made
                    // from inside onAdLoaded still returns false.
                    if (nativeAdLoadSuccessListener != null) {
                        nativeAdLoadSuccessListener.onAdLoaded();
                    }
                    mainImageView.setVisibility(View.VISIBLE);
                    loadSuccess = true;

                    startLightAnimation();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                // A failure only logs and notifies the listener: loadSuccess keeps its earlier
                // value and nothing retries.
                DebugLog.log("mopubAdActivity", "onNativeFail");
                if (nativeAdLoadSuccessListener != null) {
                    nativeAdLoadSuccessListener.onAdLoadFailed();
                }
            }

        };
        MoPubNative moPubNative = new MoPubNative(context, oid, moPubNativeNetworkListener);
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer( viewBinder);
        // Hook up ad renderer
        moPubNative.registerAdRenderer(adRenderer);

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE,RequestParameters.NativeAdAsset.ICON_IMAGE,RequestParameters.NativeAdAsset.STAR_RATING);

        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        moPubNative.makeRequest(requestParameters);
    }


    @Override
    public void loadAd() {
        this.requestAd();
    }

    @Override
    public void showAd() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAd() {
        // INVISIBLE keeps the ad's space in the layout, unlike GONE, and makes getIsShow report
        // false.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean getIsSuccess() {
        return this.loadSuccess;
    }

    @Override
    public void setNextButtonAdManager(NativeAdHolder manager) {
        this.nextButtonAdManager = manager;
    }

    @Override
    public NativeAdHolder getNextButtonAdManager() {
        return this.nextButtonAdManager;
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
        this.nativeAdLoadSuccessListener = listener;
    }

    @Override
    public void dispose() {
        // nativeAd stays null until a load has been delivered, so this check covers dispose before
        // or without a successful load.
        if(nativeAd != null) {
            nativeAd.destroy();
        }

        iconView.setImageBitmap(iconBitmap);
        mainImageView.setImageBitmap(mainBitmap);

        if(iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if(mainBitmap != null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }

    @Override
    public boolean getIsShow() {
        // Checks only this view's own visibility flag, not whether its parents are shown.
        return this.getVisibility() == VISIBLE ;
    }

    @Override
    public void setBigImageLightShow(boolean val) {

    }

    TranslateAnimation lightAnimation;
    public void startLightAnimation() {
        // Only the SHARE and EXIT layouts get the sweep. The light view is looked up by an id from
        // the native manager library's resources, and nothing happens if the inflated layout lacks
        // it.
        if(this.adStyle == NativeAdHolder.AdPosition.SHARE || this.adStyle == NativeAdHolder.AdPosition.EXIT) {
            lightView = view_mopub_native_view.this.findViewById(org.cyvirix.libnativemanager.R.id.img_light);
            if(lightView!=null){
                lightView.setVisibility(View.VISIBLE);
                int w;
                // The sweep moves horizontally from 100 px left of the view's start to the screen
                // width less 12dp, in pixels. On a 360dp-wide screen, 348dp is converted to pixels
                // and crossed in 1400 ms.
                w = DisplayUtils.getScreenWidthDp(context);
                int ww = DisplayUtils.dpToPx(context, w-12);
                lightAnimation= new TranslateAnimation(-100, ww, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // restart so the light sweep keeps looping
                        lightView.startAnimation(lightAnimation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                lightView.startAnimation(lightAnimation);
            }
        }
    }

    @Override
    public String getClassName() {
        // Fixed literal matching the simple class name, so renaming the class leaves this value
        // unchanged.
        return "view_mopub_native_view";
    }


    /**
     * Exposes the call-to-action view, whose text onNativeLoad fills from the ad.
     */
    public TextView getBtnView() {
        return this.btnView;
    }
}
