/*
 * Saves the finished square image and shows it with share, home and back actions, plus native and
 * interstitial ads. The image comes from the application's shared bitmap, or from BitmapCache
 * under "square_share_img" when that is missing or recycled. The same bitmap is shown in the
 * preview, written through BitmapSaver behind a progress dialog, and recycled once the screen
 * finishes. Share opens SquareShareActivity with the from_camera flag, while back and home first
 * show the interstitial if it has loaded. Analytics events go to MobclickAgent through one shared
 * parameter map.
 */
package com.syneno.faceucamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.syneno.faceucamera.R;
import com.melralin.videocreator.ad.view_mopub_native_view;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.sticker.ProgressDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.cache.BitmapCache;
import org.cyvirix.lib.save.BitmapSaver;
import org.cyvirix.lib.save.SaveCallback;
import org.cyvirix.view.view_fb_native_view;
import org.cyvirix.view.view_native_layout;

public class SquareSaveActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Image shown and saved here; onDestroy recycles it when the activity finishes.
     */
    private Bitmap bitmap;
    private boolean fromCamera;
    private org.cyvirix.libnativemanager.NativeAdHolder instagramNative;
    private org.cyvirix.libnativemanager.NativeAdHolder facebookNative;
    private ProgressDialogFragment progressDialog;
    private InterstitialAd interstitialAd;
    private FrameLayout nativeAdFrame;
    org.cyvirix.view.view_native_layout nativeLayout;
    ViewGroup nativeContainer;
    private view_mopub_native_view mopubNativeView;
    /**
     * Keys are only ever put, never removed, so each event carries the latest value of every key
     * set before it; e.g. when the native ad was requested first, the interstitial request event
     * sent in onCreate also holds keypage_native=native_requst.
     */
    private Map<String,String> eventParams=new HashMap<String,String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_square_save);
        Intent intent = getIntent();
        if(intent != null){
            // Kept to forward to SquareShareActivity; false when the extra is absent.
            fromCamera = intent.getBooleanExtra("from_camera", false);
        }
        initViews();
        // The save runs on the first creation only, so a re-created screen writes no second file.
        if (savedInstanceState == null) {
            saveImage();
        }
        // Unlike the save, ads are requested on every creation, re-creations included.
        loadNativeAdIfAllowed();
        loadInterstitialAd();
    }

    private void initViews(){
        findViewById(R.id.ly_square_share_top_back).setOnClickListener(this);
        findViewById(R.id.ly_square_share_top_home).setOnClickListener(this);
        nativeAdFrame = (FrameLayout)findViewById(R.id.ly_share_native);
        findViewById(R.id.ly_save_share).setOnClickListener(this);

        // The shared bitmap is tried first; loadPreviewBitmap falls back to the cache only if it
        // is null or recycled.
        bitmap = FaceUCameraApplication.getSharedBitmap();
        bitmap = loadPreviewBitmap();
        ImageView shareImageView = (ImageView) findViewById(R.id.img_save_preview);
        shareImageView.setImageBitmap(bitmap);
    }

    private void saveImage(){
        // The dialog goes up before the save starts and both callbacks take it down.
        showProgress();
        // Fetches the bitmap again in case the one from initViews has been recycled since.
        bitmap = loadPreviewBitmap();
        BitmapSaver.save(this, "FaceUCamera", bitmap, new SaveCallback() {
            @Override
            public void onSaveDone() {
                hideProgress();
                findViewById(R.id.text_show_save_done).setVisibility(View.VISIBLE);
                Toast.makeText(SquareSaveActivity.this, getResources().getString(R.string.photoSaveSucc), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSaveFail() {
                hideProgress();
                HashMap<String,String> map=new HashMap<String,String>();
                // Null is tested first so isRecycled is never called on a null bitmap; the last
                // branch covers a failure inside the save itself.
                if(bitmap == null){
                    map.put("InstaSquareSavePhotoFail","ShareBitmapIsNull");
                }else if(bitmap.isRecycled()){
                    map.put("InstaSquareSavePhotoFail","ShareBitmapIsRecycle");
                }else{
                    map.put("InstaSquareSavePhotoFail","SaveFileError");
                }

                Toast.makeText(SquareSaveActivity.this, getResources().getString(R.string.photoSaveFail), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void showProgress(){
        try {
            // Any earlier dialog is removed and dropped first, so each call shows a newly built
            // dialog with the processing text.
            if (progressDialog != null) {
                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager(); // 获取fragment管理
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();// 开启一个事务
                fragmentTransaction.remove(progressDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                progressDialog = null;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();

                Bundle bundle = new Bundle();
                bundle.putString("text", getResources().getString(R.string.processing));
                progressDialog.setArguments(bundle);
            }

            // Exceptions from showing the dialog or running the transactions are ignored, so a
            // failed dialog does not stop the save that follows.
            progressDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e){

        }
    }

    private void hideProgress(){

        try {
            if (progressDialog != null) {
                // dismissAllowingStateLoss still dismisses after the activity's state has been
                // saved; clearing the field afterwards makes the next showProgress build a new
                // dialog.
                progressDialog.dismissAllowingStateLoss();

                android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager(); // 获取fragment管理
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();// 开启一个事务
                fragmentTransaction.remove(progressDialog);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                progressDialog = null;
            }
        } catch (Exception e){

        }
    }

    private Bitmap loadPreviewBitmap(){

        // The cache is read only when there is no usable bitmap; a cache failure is ignored and
        // the current value, possibly null, is returned.
        if(bitmap == null || bitmap.isRecycled()) {

            try {
                bitmap = BitmapCache.getBitmap("square_share_img");
            } catch (Exception e){

            }
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ly_save_share:{
                openShare();
            }break;
            case R.id.ly_square_share_top_home:{
                goHome();
            }break;
            case R.id.ly_square_share_top_back:{
                exitWithAd();
            }break;
        }
    }

    private void exitWithAd(){
        // The ad shows only once it has loaded, and the activity finishes right after in either
        // case, so leaving never waits for the ad.
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                eventParams.put("keypage_trigger", "trigger_impression");
                MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
            }
        }
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitWithAd; false is returned for every key and the superclass's
        // onKeyDown never runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exitWithAd();
        }

        return false;
    }

    /**
     * Shows a loaded interstitial, then starts HomeActivity with the "backhome" extra; this
     * activity does not finish itself here, but when HomeActivity is already in the task,
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above it.
     */
    private void goHome(){
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                eventParams.put("keypage_trigger", "trigger_impression");
                MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
            }
        }
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backhome", true);
        startActivity(intent);
    }

    private void openShare(){
        Intent intent = new Intent(this, SquareShareActivity.class);
        intent.putExtra("from_camera", fromCamera);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // When the screen is left for good, drops the shared references before recycling the
        // bitmap this screen holds. A screen re-created after a configuration change still needs them.
        if (isFinishing()) {
            FaceUCameraApplication.setSharedBitmap(null);
            BitmapCache.removeBitmap("square_share_img");
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                bitmap = null;
            }
        }
        super.onDestroy();
    }

    private void loadNativeAdIfAllowed() {
        // Native ads load only on large screens and on API levels above 14.
        boolean isLargeScreen = QualityConfig.isLargeScreen(this);
        if (isLargeScreen && android.os.Build.VERSION.SDK_INT>14) {
            // loadNativeAd must run first because it creates nativeLayout; the layout is then set
            // to show once rather than loop, and started.
            loadNativeAd();
            nativeLayout.setIsLoop(false);
            nativeLayout.start();
        }
    }

    public void loadNativeAd() {
        eventParams.put("keypage_native", "native_requst");
        MobclickAgent.onEvent(this, "keypage_native", eventParams);
        // 生成一个NativeAdView,设置相关属性
        nativeContainer = (ViewGroup) findViewById(R.id.ly_share_native);
        nativeContainer.removeAllViews();

        String adID1="YOUR_FB_NATIVE_PLACEMENT_ID";
        String adID2="YOUR_MOPUB_NATIVE_AD_UNIT_ID";

        // One holder per ad source, both at the share position; both go into the same native
        // layout below.
        instagramNative=new view_fb_native_view(this,adID1, org.cyvirix.libnativemanager.NativeAdHolder.AdPosition.SHARE);
        mopubNativeView= new view_mopub_native_view(this, adID2, org.cyvirix.libnativemanager.NativeAdHolder.AdPosition.SHARE);

        try {
            //Custom NativeView
            nativeLayout = new org.cyvirix.view.view_native_layout(this);

            nativeLayout.addAdHolder(instagramNative);
            nativeLayout.addAdHolder(mopubNativeView);
            // 添加native到广告显示的容器里
            nativeContainer.addView(nativeLayout);
            nativeLayout.addAdView();

            nativeLayout.setNatvieAdManagerlayoutInterface(new view_native_layout.NativeAdListener() {
                @Override
                public void onAdLoaded() {// native加载完成
                    eventParams.put("keypage_native", "native_loaded");
                    // The ad frame becomes visible only once an ad has loaded.
                    nativeAdFrame.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(SquareSaveActivity.this,"keypage_native", eventParams);
                }

                @Override
                public void onAdClick(String type) {// native的点击
                    eventParams.put("keypage_native", "native_click");
                    MobclickAgent.onEvent(SquareSaveActivity.this, "keypage_native", eventParams);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd(){
        eventParams.put("keypage_trigger", "trigger_request");
        MobclickAgent.onEvent(this, "keypage_trigger", eventParams);
        // A failure here only prints the stack trace; exitWithAd and goHome check for null and for
        // a loaded ad before showing it.
        try {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);

                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Records that the interstitial is ready; the other listener methods only call
                    // through to the superclass.
                    eventParams.put("keypage_trigger", "trigger_loaded");
                    MobclickAgent.onEvent(SquareSaveActivity.this, "keypage_trigger", eventParams);
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session tracking, paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
