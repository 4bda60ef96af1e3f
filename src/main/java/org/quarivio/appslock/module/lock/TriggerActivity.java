/*
 * Loads one interstitial ad behind a progress dialog, and the ad listener then decides when the
 * screen ends. initViews starts both steps in order: the dialog first, then the ad request. The
 * dialog field is shared with the listener, which dismisses it when an ad loads or fails to load.
 * Because of that, showLoadingDialog has to run before loadInterstitialAd so the field is already
 * set when a callback reads it.
 */
package org.quarivio.appslock.module.lock;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.libappslock.R;
import com.syneno.faceucamera.sticker.ProgressDialogFragment;

/**
 * Shows a loading dialog until an interstitial ad loads, then shows the ad; closing the ad ends
 * the activity, and so does a failed load.
 */
public class TriggerActivity extends BaseActivity {

    /**
     * Created in loadInterstitialAd and used again in onAdClosed to send a second request.
     */
    private InterstitialAd interstitialAd;
    /**
     * Null until showLoadingDialog runs; the ad callbacks dismiss whichever instance it holds.
     */
    protected ProgressDialogFragment progressDialog = null;
    @Override
    public int getLayoutId() {
        return R.layout.trigger_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initViews() {
        showLoadingDialog();

        loadInterstitialAd();
    }

    @Override
    protected void initListeners() {

    }

    protected void showLoadingDialog() {
        try {
            // A dialog left from an earlier call is removed in a back-stack transaction and the
            // field is cleared, so only one instance stays tracked.
            if (progressDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(progressDialog);
                ft.addToBackStack(null);
                ft.commit();
                progressDialog = null;
            }
            // This is true whenever the block above ran; the new dialog gets its text through the
            // arguments bundle under the key "text".
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                Bundle data = new Bundle();
                data.putString("text", "Loading …......");
                progressDialog.setArguments(data);
            }
            // The dialog is shown with the support fragment manager under the tag "process".
            progressDialog.show(getSupportFragmentManager(), "process");
        }catch (Exception e){

        }
    }

    private void loadInterstitialAd(){
        try {
            interstitialAd = new InterstitialAd(this);
            // set the ad unit ID
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdRequest request = new AdRequest.Builder()
                    .build();

            interstitialAd.loadAd(request);
            interstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad requested again when one is closed loads after the screen has
                    // finished: it is not shown then.
                    if (isFinishing()) {
                        return;
                    }
                    progressDialog.dismiss();
                    interstitialAd.show();
                }

                public void onAdOpened() {
                    super.onAdOpened();
                }

                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // With no ad to show, the loading dialog and the activity close.
                    progressDialog.dismiss();
                    finish();
                }

                public void onAdClosed() {
                    super.onAdClosed();
                    // Another request goes out through the same ad object and listener before the
                    // activity finishes.
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                finish();
                }
            });
        }catch (Exception e){
            // If creating or requesting the ad fails, the loading dialog stays up, because only
            // the listener dismisses it.
            e.printStackTrace();
        }
    }
}
