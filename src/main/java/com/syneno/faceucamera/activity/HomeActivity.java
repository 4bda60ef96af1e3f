/*
 * Runs the home screen: a launch overlay that hides after a short delay, buttons that open the
 * square, video and collage editors or the app lock module, a side drawer with store, Instagram
 * and about entries, and a pull-down pager that opens the camera. A top GIF button shows a
 * progress dialog and loads an interstitial ad, and both ad outcomes that end loading, loaded and
 * error, dismiss that dialog. A counter in preferences decides when a red point marks that button.
 * The background bitmap is decoded in onStart and recycled in onStop, so it holds memory only
 * while the screen is visible.
 */
package com.syneno.faceucamera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ant.liao.GifView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.syneno.faceucamera.R;
import com.syneno.faceucamera.adapter.DrawerAdapter;
import com.syneno.faceucamera.application.FaceUCameraApplication;
import com.syneno.faceucamera.sticker.ProgressDialogFragment;
import com.syneno.faceucamera.template.activity.CommonCollageActivity;
import com.syneno.faceucamera.widget.ScrollPager;
import com.umeng.analytics.MobclickAgent;
import com.pribelio.librate.RateManager;
import com.melralin.videocreator.music.MusicManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PermissionUtils;
import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.DisplayUtils;
import org.cyvirix.lib.util.PreferencesUtil;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Current progress dialog; showProcessDialog replaces it, and dismissProcessDialog removes it
     * and sets it back to null.
     */
    protected ProgressDialogFragment processDialog;
    /**
     * Decoded from assets in onStart and recycled and nulled in onStop; the null-or-recycled check
     * in onStart depends on that pairing.
     */
    private Bitmap backgroundBitmap;
    private ImageView bgImageView;
    private DrawerLayout drawerLayout;
    private InterstitialAd interstitialAd;
    /**
     * Built during field initialisation on the main thread, so the delayed runnable posted in
     * onCreate runs on the UI thread.
     */
    private Handler handler = new Handler();

    /**
     * Set in initViews to the path of the rec_button directory under external storage.
     */
    private String recDirPath = "";

    ScrollPager scrollPager;

    boolean adShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        getWindow().setBackgroundDrawable(null);

        // True when a caller returns to this screen. Then the launch overlay is hidden at once and
        // the rate prompt may appear; otherwise the overlay stays for 1500 ms.
        boolean backhome = getIntent().getBooleanExtra("backhome", false);

        if (!backhome) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.fl_launch).setVisibility(View.GONE);
                }
            }, 1500);
        } else {
            findViewById(R.id.fl_launch).setVisibility(View.GONE);
            RateManager.showRateIfNeeded(this);
        }
        initViews();

        MusicManager.getInstance().init(this);

        RateManager.incrementEnterCount(this);
        RateManager.incrementEnterCount(getApplicationContext());
    }

    /**
     * Wires the home buttons and the drawer list to this activity's handlers, starts the bouncing
     * pull-down hint, creates the rec_button directory and sets up the red point. It must run
     * after setContentView because every lookup uses the inflated layout.
     */
    private void initViews() {
        bgImageView = (ImageView) findViewById(R.id.home_bg_imgview);
        findViewById(R.id.ly_square).setOnClickListener(this);
        findViewById(R.id.ly_video).setOnClickListener(this);
        findViewById(R.id.ly_collage).setOnClickListener(this);
        findViewById(R.id.ly_appslock).setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // toggle the drawer when the drawer toggle image is clicked
        findViewById(R.id.img_home_drawer_toggle).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.list_drawer);
        DrawerAdapter adapter = new DrawerAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        startBounceAnimation(findViewById(R.id.iv_pull_dowm));

        // make sure the rec_button directory exists
        File recFile = new File(Environment.getExternalStorageDirectory().getPath() + "/.faceucamera/rec_button");
        // mkdirs also creates the .faceucamera parent when it is missing.
        if (!recFile.exists()) {
            recFile.mkdirs();
        }
        recDirPath = recFile.getPath();

        scrollPager = (ScrollPager) findViewById(R.id.flaing_open_cream);
        // Each page event from the pager opens the camera, and overridePendingTransition(0, 0)
        // turns off the enter and exit animations.
        scrollPager.setOnPageEventListener(new ScrollPager.PageEventListener() {
            @Override
            public void onPageEvent() {
                Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });


        initRedPoint();
    }


    /**
     * Reads the launch counter stored as a string under right_top_red_point and advances it. The
     * red point shows when the counter is missing or reaches a multiple of 5, after which the
     * counter is reset to 1; the method then sets up the GIF ad button.
     */
    private void initRedPoint() {
        String count = PreferencesUtil.getString(this, "config_info", "right_top_red_point");

        // the stored counter grows on every launch; the red point shows on first launch and every fifth one
        int intCount = 0;
        try {
            if (count != null) {
                intCount = Integer.parseInt(count);
                intCount++;
                PreferencesUtil.putString(this, "config_info", "right_top_red_point", String.valueOf(intCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {

        }
        // Worked trace: no stored value leaves intCount at 0, so 1 is stored and the point shows.
        // Stored 1, 2 and 3 become 2, 3 and 4 with no point. Stored 4 becomes 5, is reset to 1 and
        // the point shows, so after the first call it shows on every fourth call. An unparsable
        // value also leaves intCount at 0 and takes the showing path.
        if (intCount % 5 == 0) {
            PreferencesUtil.putString(this, "config_info", "right_top_red_point", 1 + "");
            count = "";
        }

        if (count == null || count.length() < 1) {
            // 0 is View.VISIBLE; the point shows only when the counter was missing or was just
            // reset to an empty marker.
            findViewById(R.id.img_redpoint).setVisibility(0);
        }

        GifView v = (GifView)findViewById(R.id.btn_top_mob);

        // Shows the GIF at 40 dp square, converted to pixels for this screen.
        v.setShowDimension(DisplayUtils.dip2px(this, 40), DisplayUtils.dip2px(this, 40));
        v.setGifImage(R.drawable.gif_home_top_adbtn);

        v.setVisibility(View.VISIBLE);
        v.setEnabled(true);

        // A click resets the counter to 1 and hides the red point (8 is View.GONE), so the point
        // next shows on the fourth initRedPoint call after the click.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opened here stays until the ad listener reports onAdLoaded or
                // onError.
                showProcessDialog();
                loadInterstitialAd();
                findViewById(R.id.img_redpoint).setVisibility(8);
                PreferencesUtil.putString(HomeActivity.this, "config_info", "right_top_red_point", 1 + "");
            }
        });
    }


    /**
     * Destroys any earlier ad first, so repeated clicks leave a single live ad object. It then
     * loads a new ad whose listener shows it as soon as it has loaded.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                DebugLog.log("FB", "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                DebugLog.log("FB", "onInterstitialDismissed");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                DebugLog.log("FB", "onError");
                // Dismissing here keeps the progress dialog from staying up when no ad arrives.
                dismissProcessDialog();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                DebugLog.log("FB", "onAdLoaded");
                // The dialog is removed before the loaded ad is shown.
                dismissProcessDialog();
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                DebugLog.log("FB", "onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                DebugLog.log("FB", "onLoggingImpression");
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Slides the view down 15 dp and back every 500 ms without end; REVERSE makes each repeat run
     * backwards, so the motion bounces.
     */
    private void startBounceAnimation(final View v) {
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DisplayUtils.dip2px(this, 15));
        v.setAnimation(translateAnimation);
        translateAnimation.setDuration(500);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.start();
    }

    @Override
    public void onClick(View view) {

        // One map is reused for the Lock analytics event, with home_click naming the tapped
        // control; the app lock button logs its own event instead.
        Map<String, String> click = new HashMap<String, String>();
        switch (view.getId()) {
            case R.id.ly_square:
                // The square, video and collage entries each count toward the rate prompt; the
                // drawer toggle and the app lock button do not.
                RateManager.incrementRateCount(getApplicationContext());
                MobclickAgent.onEvent(HomeActivity.this, "SquareEnter");
                startActivity(new Intent(this, SquareSelectActivity.class));

                click.put("home_click", "ly_square");
                MobclickAgent.onEvent(HomeActivity.this, "Lock", click);

                break;
            case R.id.ly_video:
                RateManager.incrementRateCount(getApplicationContext());
                MobclickAgent.onEvent(HomeActivity.this, "VideoEnter");
                startActivity(new Intent(this, VideoSelectorActivity.class));

                click.put("home_click", "ly_video");
                MobclickAgent.onEvent(HomeActivity.this, "Lock", click);
                break;
            case R.id.ly_collage:
                MobclickAgent.onEvent(HomeActivity.this, "home_button_event", "CollageEnter");
                RateManager.incrementRateCount(getApplicationContext());
                startActivity(new Intent(this, CommonCollageActivity.class));

                click.put("home_click", "ly_collage");
                MobclickAgent.onEvent(HomeActivity.this, "Lock", click);
                break;
            case R.id.img_home_drawer_toggle:
                // The toggle opens the start drawer when it is closed and closes it when it is
                // open.
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

                click.put("home_click", "img_home_drawer_toggle");
                MobclickAgent.onEvent(HomeActivity.this, "Lock", click);
                break;

            case R.id.ly_appslock:
                Map<String, String> user = new HashMap<String, String>();
                user.put("firstuser_lockerpage", "user");
                MobclickAgent.onEvent(this, "firstuser_lockerpage", user);
                openAppLock();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Drawer rows by position: 0 opens the store page, 1 the Instagram profile and 2 the about
        // screen; other positions do nothing.
        switch (pos) {
            case 0:
                openMarket("com.syneno.faceucamera");
                break;
            case 1:
                // When online, it first targets the Instagram app package and falls back to any
                // handler for the same URL if that launch throws. When offline, it opens the URL
                // directly and ignores any failure.
                if (FaceUCameraApplication.isNetworkAvailable(this)) {
                    Intent intent;
                    try {
                        intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://instagram.com/_u/" + "sampleaccount"));
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } catch (Exception e) {
                        Uri uri = Uri.parse("http://instagram.com/_u/" + "sampleaccount");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                } else {
                    try {
                        Uri uri = Uri.parse("http://instagram.com/_u/" + "sampleaccount");
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {

                    } catch (Throwable e) {

                    }
                }
                break;
            case 2:
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
            default:
                break;
        }
    }

    /**
     * Tries the market: scheme first and falls back to the Play web page when no activity handles
     * it. Failures of the fallback and other exceptions are caught, so a missing handler ends
     * silently.
     */
    public void openMarket(String id) {
        try {
            String str = "market://details?id=" + id;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(str));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                String url = "http://play.google.com/store/apps/details?id=";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url + id));
                startActivity(intent);
            } catch (ActivityNotFoundException e1) {

            } catch (Exception e2) {

            }
        } catch (Exception e1) {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first and finishes the activity only when the drawer is
        // closed; returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.drawerLayout.closeDrawer(Gravity.START);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStop recycles and nulls the bitmap, so each return to the foreground decodes it again
        // from assets.
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            InputStream is = null;
            try {
                is = getResources().getAssets().open("home_bkg.jpg");
                backgroundBitmap = BitmapFactory.decodeStream(is);
                Log.i("Test", "Bitmap Size W:" + backgroundBitmap.getWidth() + " , H:" + backgroundBitmap.getHeight());
            } catch (IOException e) {
                Log.i("Test", "Bitmap is null");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                int screenWidth = DisplayUtils.getScreenWidth(HomeActivity.this);
                // Scales the image to full screen width while keeping its aspect ratio;
                // multiplying before dividing keeps integer precision. For example, a 1080 px
                // screen with a 720 by 1280 image gives 1080 * 1280 / 720 = 1920.
                int height = (screenWidth * backgroundBitmap.getHeight()) / backgroundBitmap.getWidth();
                bgImageView.getLayoutParams().width = screenWidth;
                bgImageView.getLayoutParams().height = height;
                bgImageView.setImageBitmap(backgroundBitmap);
            }
        }
    }

    @Override
    protected void onStop() {
        if (backgroundBitmap != null) {
            // The image view is cleared before recycling, so it never draws a recycled bitmap.
            this.bgImageView.setImageBitmap(null);
            if (!backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                Log.i("Test", "recycle bg bitmap !");
            }
            backgroundBitmap = null;
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad created by the last GIF button click, if there is one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    /**
     * Chooses the app lock entry point. With usage access granted, it starts LockService and opens
     * MainActivity unless the splash should be shown. Without usage access, MainActivity opens
     * when is_lock is stored true or is absent (the default is true); otherwise SplashActivity
     * opens. Each splash path also logs the showtimes event.
     */
    private void openAppLock() {
        boolean isFromLock = false;
        Map<String, String> open = new HashMap<String, String>();

        isFromLock = AppPreferences.getInstance().getBoolean("is_lock", true);
        if (PermissionUtils.hasUsageAccessSettings(this)) {
            boolean isShow = PermissionUtils.shouldShowSplash(this);
            if (!isShow) {
                // Only this branch starts LockService; the path without usage access opens
                // MainActivity without starting it.
                startService(new Intent(this, LockService.class));
                Intent startIntent = new Intent(this, MainActivity.class);
                startActivity(startIntent);
            } else {
                open.put("lockpatternview_showtimes", "times_app");
                MobclickAgent.onEvent(this, "lockpatternview_showtimes", open);

                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        } else {
            if (isFromLock) {
                Intent startIntent = new Intent(this, MainActivity.class);
                startActivity(startIntent);
            } else {
                open.put("lockpatternview_showtimes", "times_app");
                MobclickAgent.onEvent(this, "lockpatternview_showtimes", open);

                Intent intent = new Intent(this, SplashActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Removes any earlier dialog in its own transaction and builds a fresh one with the current
     * progress and the processing text under the text argument. It then shows the dialog tagged
     * process; any exception along the way is swallowed.
     */
    public void showProcessDialog() {
        try {
            if (processDialog != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(processDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                processDialog = null;
            }

            if (processDialog == null) {
                processDialog = new ProgressDialogFragment();
                processDialog.setProgress(process);
                Bundle arg = new Bundle();
                String text = getResources().getString(R.string.dlg_processing);
                arg.putString("text", text);
                processDialog.setArguments(arg);
            }

            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
        }
    }

    /**
     * Never changed from 0 in this class, so every dialog starts at that progress.
     */
    private int process = 0;

    /**
     * dismissAllowingStateLoss lets this run from ad callbacks even after the activity state is
     * saved. The fragment is then removed and the field cleared, so showProcessDialog starts from
     * null.
     */
    public void dismissProcessDialog() {
        try {
            if (processDialog != null) {
                processDialog.dismissAllowingStateLoss();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (processDialog != null && ft != null) {
                    ft.remove(processDialog);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                processDialog = null;
            }
        } catch (Exception e) {
        }
    }
}
