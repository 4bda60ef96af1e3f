/*
 * Renders a MoPub static native ad into one of several card layouts and exposes it through
 * NativeAdHolder. The constructor's position picks the layout and its matching ViewBinder in
 * initView, and loadAd then builds a fresh MoPubNative request with that binder and the stored
 * unit id. When a static ad arrives, its text and images fill the card, the container is prepared,
 * the listener is told, and adLoaded turns true. Share and exit cards also start a looping light
 * sweep, and dispose destroys the held ad and releases bitmaps.
 */
package com.syneno.faceucamera.ad;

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

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syneno.faceucamera.R;

import java.util.EnumSet;

import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib_batmobi.ImageLoaderHelper;
import org.cyvirix.libnativemanager.NativeAdHolder;
import org.cyvirix.libnativemanager.NativeAdLoadSuccessListener;

public class view_mopub_native_view extends RelativeLayout implements NativeAdHolder
{

    private ViewBinder viewBinder;

    /**
     * adStyle must be set before initView, which picks the layout from it. The HOMETOP field
     * initializer has already run at this point, so the argument overrides it.
     */
    public view_mopub_native_view(Context context, String oid, AdPosition adStyle)
    {
        super(context);
        this.adStyle = adStyle;
        this.context = context;
        setOid(oid);
        initView();
    }

    /**
     * The XML constructors keep adStyle at HOMETOP and adUnitId at its default string until setOid
     * is called.
     */
    public view_mopub_native_view(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public view_mopub_native_view(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private Context context;

    /**
     * The default unit id, replaced by setOid; requestAd sends whatever value this holds.
     */
    private String adUnitId = "YOUR_MOPUB_AD_UNIT_ID";


    private TextView titleView;

    private ImageView iconView;

    private TextView descView;

    private ImageView mainImageView;
    private RelativeLayout adContainer;

    private TextView callToActionView;

    private View labelView;

    private ImageLoader imageLoader;

    private NativeAd nativeAd;


    /**
     * Becomes true only once a StaticNativeAd has been rendered; a later failure never resets it.
     */
    private boolean adLoaded = false;

    private AdPosition adStyle = AdPosition.HOMETOP;

    private NativeAdLoadSuccessListener adLoadListener;

    public void setOid(String oid)
    {
        adUnitId = oid;
    }

    private Bitmap iconBitmap;
    private Bitmap mainBitmap;

    /**
     * Each call builds a new MoPubNative with the binder made in initView and the current
     * adUnitId, so setOid must come before it.
     */
    public void requestAd()
    {
        MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener()
        {
            @Override
            public void onNativeLoad(NativeAd ad)
            {
                nativeAd = ad;
                DebugLog.log("mopubAdActivity", "onNativeLoad");
                // Ads of any other type are kept in nativeAd for dispose, but the card stays
                // empty, adLoaded stays false and no listener is called.
                if (ad.getBaseNativeAd() instanceof StaticNativeAd)
                {
                    // This local shadows the field, which keeps the wrapping NativeAd.
                    StaticNativeAd nativeAd = (StaticNativeAd) ad.getBaseNativeAd();
                    titleView.setText(nativeAd.getTitle());

                    descView.setText(nativeAd.getText());

                    callToActionView.setText(nativeAd.getCallToAction());
                    callToActionView.setVisibility(VISIBLE);

                    // Images load through the shared ImageLoader, which fetches them
                    // asynchronously into the views.
                    ImageLoader.getInstance().displayImage(nativeAd.getIconImageUrl(), iconView);
                    ImageLoader.getInstance().displayImage(nativeAd.getMainImageUrl(), mainImageView);


                    // prepare hands adContainer to MoPub so it can track impressions and clicks on
                    // the card.
                    ad.prepare(adContainer);
                    if (adLoadListener != null)
                    {
                        adLoadListener.onSuccess();
                    }

                    mainImageView.setVisibility(View.VISIBLE);

                    adLoaded = true;

                    startLightAnimation();
                }

            }

            @Override
            public void onNativeFail(NativeErrorCode arg0)
            {

                // On failure only the listener is told; the views and adLoaded are left as they
                // were.
                DebugLog.log("mopubAdActivity", "onNativeFail");
                if(adLoadListener!=null)
                {
                    adLoadListener.onFail();
                }

            }

        };
        final MoPubNative moPubNative = new MoPubNative(this.context, adUnitId, listener);
        moPubNative.registerAdRenderer(new MoPubStaticNativeAdRenderer(viewBinder));
        final EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING);
        final RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(desiredAssets)
                .build();
        moPubNative.makeRequest(requestParameters);

    }

    @Override
    public void loadAd()
    {
        requestAd();
    }

    @Override
    public void showAd()
    {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hideAd()
    {
        // INVISIBLE keeps the card's space in the layout, unlike GONE.
        this.setVisibility(INVISIBLE);
    }

    @Override
    public boolean getIsSuccess()
    {
        return adLoaded;
    }

    /**
     * The next holder in a chain; this class only stores it and returns it.
     */
    NativeAdHolder nextButtonAdManager;

    @Override
    public void setNextButtonAdManager(NativeAdHolder nextButtonAdManager)
    {
        this.nextButtonAdManager = nextButtonAdManager;
    }

    @Override
    public NativeAdHolder getNextButtonAdManager()
    {
        return this.nextButtonAdManager;
    }

    private void initView()
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All five layouts share the same view ids, so the binder ids and the lookups below work
        // whichever one is inflated. Any position other than the four named gets the exit layout.
        if (adStyle == AdPosition.HOMETOP) {
            inflater.inflate(R.layout.view_home_common_native, this, true);
            viewBinder = new ViewBinder.Builder(R.layout.view_home_common_native)
                    .mainImageId(R.id.card_image)
                    .iconImageId(R.id.card_icon)
                    .titleId(R.id.card_name)
                    .textId(R.id.card__des)
                    .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                    .callToActionId(R.id.card_btn)
                    .build();
        } else {
            if (adStyle == AdPosition.SHARE) {
                inflater.inflate(R.layout.view_share_common_native, this, true);
                viewBinder = new ViewBinder.Builder(R.layout.view_share_common_native)
                        .mainImageId(R.id.card_image)
                        .iconImageId(R.id.card_icon)
                        .titleId(R.id.card_name)
                        .textId(R.id.card__des)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .callToActionId(R.id.card_btn)
                        .build();
            } else if (adStyle == AdPosition.BANNER) {
                inflater.inflate(R.layout.view_banner_common_native, this, true);
                viewBinder = new ViewBinder.Builder(R.layout.view_banner_common_native)
                        .mainImageId(R.id.card_image)
                        .iconImageId(R.id.card_icon)
                        .titleId(R.id.card_name)
                        .textId(R.id.card__des)
                        .privacyInformationIconImageId(R.id.native_ad_privacy_information_icon_image)
                        .callToActionId(R.id.card_btn)
                        .build();
            } else if (adStyle == AdPosition.SAVE) {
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
        }
        // MoPub prepares adContainer for tracking, so each layout needs an R.id.big_ad.
        adContainer = (RelativeLayout) findViewById(R.id.big_ad);
        titleView = (TextView) findViewById(R.id.card_name);
        iconView = (ImageView) findViewById(R.id.card_icon);
        descView = (TextView) findViewById(R.id.card__des);
        mainImageView = (ImageView) findViewById(R.id.card_image);
        callToActionView = (TextView) findViewById(R.id.card_btn);
        labelView = (ImageView) findViewById(R.id.card_label);

        imageLoader = ImageLoaderHelper.getImageLoader(this.getContext());
        // The privacy icon is forced visible whatever the layout sets.
        findViewById(R.id.native_ad_privacy_information_icon_image).setVisibility(VISIBLE);
    }

    public void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener adLoadListener)
    {
        this.adLoadListener = adLoadListener;
    }

    @Override
    public void dispose()
    {
        if (null != nativeAd)
        {
            nativeAd.destroy();
        }
        // The bitmaps are swapped into the image views before being recycled, so the views never
        // draw a recycled bitmap. Each bitmap is recycled at most once and then cleared.
        iconView.setImageBitmap(iconBitmap);
        mainImageView.setImageBitmap(mainBitmap);
        if (iconBitmap != null && !iconBitmap.isRecycled())
        {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        if (mainBitmap != null && !mainBitmap.isRecycled())
        {
            mainBitmap.recycle();
            mainBitmap = null;
        }
    }

    @Override
    public boolean getIsShow() {
        return getVisibility() == View.VISIBLE;
    }

    View lightView;
    private TranslateAnimation lightAnimation;
    public void startLightAnimation()
    {
        // Only share and exit cards animate, and a layout without R.id.img_light is skipped as
        // well.
        if(adStyle == AdPosition.SHARE || adStyle == AdPosition.EXIT)
        {
            lightView = findViewById(R.id.img_light);
            if(lightView!=null) {
                lightView.setVisibility(VISIBLE);
                // The sweep runs from 100 px left of its start to the screen width less 12 dp; on
                // a 360 dp screen, endX is 348 dp converted to pixels.
                int maxWidth = DisplayUtils.getScreenWidthDp(context);
                int endX = DisplayUtils.dip2px(context, maxWidth - 12);
                lightAnimation = new TranslateAnimation(-100, endX, 0, 0);
                lightAnimation.setDuration(1400);
                lightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restarting from onAnimationEnd loops the 1400 ms sweep indefinitely; no
                        // code here cancels it.
                        view_mopub_native_view.this.lightView.startAnimation(view_mopub_native_view.this.lightAnimation);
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
    public void setBigImageLightShow(boolean isBigImageLightShow) {

    }

    @Override
    public String getClassName() {
        return "view_mopub_native_view";
    }

    /**
     * Exposes the call-to-action view, which onNativeLoad makes visible.
     */
    public TextView getBtnView() {
        return callToActionView;
    }
}
