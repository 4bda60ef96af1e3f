package org.quarivio.appslock.module.lock;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import java.util.List;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.manager.AppLockManager;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.module.setting.CreateLockPassWordActivity;
import org.quarivio.appslock.module.setting.LockSettingActivity;
import org.quarivio.appslock.module.setting.UpdateLockActivity;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.appslock.widget.PatternController;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;
import org.quarivio.libappslock.R;

/**
 * Checks the saved pattern, then routes by the "lock_from" extra.
 */
public class GestureSelfUnlockActivity extends BaseActivity {

    private RelativeLayout topLayout;
    private RelativeLayout backLayout;
    private LockPatternView patternView;

    private PatternController patternController;

    private PatternHelper patternHelper;
    private ImageView bgImage;
    private Bitmap background;
    private String lockPackageName;
    private String lockFrom;


    private FrameLayout popupAnchor;
    private ImageView passwordImage;
    private PopupWindow forgotPopup;
    private AppLockManager lockManager;
    private int failCount = 0;
    private View popupView;

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_gesture_self_unlock;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        patternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        bgImage = (ImageView) findViewById(R.id.iv_maintop_bg);
        passwordImage = (ImageView) findViewById(R.id.iv_password);
        popupAnchor = (FrameLayout) findViewById(R.id.fl_pop);

    }

    @Override
    protected void initViews() {
        lockManager = new AppLockManager(this);
        // "lock_from" must be present; every branch below calls equals on it.
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");
        initPatternView();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    private void initPatternView() {
        patternHelper = new PatternHelper(this);
        patternController = new PatternController(patternView);
        patternController.setCallback(new PatternController.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // An unrecognised lock_from value leaves the activity open in Correct mode.
                if (patternHelper.checkPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    if (lockFrom.equals("lock_from_lock_main_activity")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, MainActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();

                    } else if (lockFrom.equals("lock_from_finish")) {
                        // Locks the package again before closing.
                        lockManager.lockApp(lockPackageName);
                        finish();
                    } else if (lockFrom.equals("lock_from_setting")) {
                        Intent intent = new Intent(GestureSelfUnlockActivity.this, LockSettingActivity.class);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();

                    } else if (lockFrom.equals("lock_from_unlock")) {
                        // Turns locking back on for the package and relocks it; the broadcast
                        // tells listeners for "finish_unlock_this_app" to close.
                        lockManager.setLockEnabled(lockPackageName, true);
                        lockManager.lockApp(lockPackageName);
                        sendBroadcast(new Intent("finish_unlock_this_app"));
                        finish();
                    }

                } else {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // Patterns shorter than 4 cells are not counted as failed attempts.
                    if (pattern.size() >= 4) {
                        failCount = failCount + 1;
                        int tip = 5 - failCount;
                        if (tip >= 0) {
                        }
                    }
                    if (failCount >= 3 && AppPreferences.getInstance().getBoolean("AutoRecordPic", false)) {
                    }
                    // After 5 counted failures the wrong pattern stays on screen and is no longer
                    // cleared.
                    if (failCount < 5) {
                        patternView.postDelayed(resetPatternRunnable, 500);
                    }
                }
            }
        });
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initListeners() {
        popupAnchor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showForgotPopup();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (background == null || background.isRecycled()) {

            background = BitmapLoader.loadAssetBitmap(getResources(), "lock_mima_bj.jpg");
        }

        // Same aspect-ratio sizing as on the create screen.
        float scale = (float)background.getWidth()/background.getHeight();
        int maxHeight = (int) (DisplayUtils.getScreenWidth(this)/scale);
        topLayout.getLayoutParams().height = maxHeight;

        bgImage.setImageBitmap(background);

    }

    @Override
    protected void onStop() {
        super.onStop();
        bgImage.setImageBitmap(null);
        if (background != null && ! background.isRecycled()) {
            background.recycle();
            background = null;
        }
        // Dismissed here so the popup window does not outlive the visible activity.
        if (forgotPopup != null && forgotPopup.isShowing()) {
            forgotPopup.dismiss();
        }
    }

    private void showForgotPopup() {
        // Built once and reused on later taps.
        if (forgotPopup == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.lock_pop_forgot, null);
            // Width and height are 380x460 pixels, not dp.
            forgotPopup = new PopupWindow(popupView, 380, 460);
            forgotPopup.setAnimationStyle(R.style.anim);
            // A background drawable is needed for outside touches to dismiss the popup on older
            // platform versions.
            forgotPopup.setBackgroundDrawable(new BitmapDrawable());
            forgotPopup.setOutsideTouchable(true);
            forgotPopup.setFocusable(true);
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (forgotPopup.isShowing()) {
                        forgotPopup.dismiss();
                    }
                    return false;
                }
            });
        }
        // A tap on the anchor toggles the popup.
        if (forgotPopup.isShowing()) {
            forgotPopup.dismiss();
        } else {
            forgotPopup.showAsDropDown(popupAnchor, 80, 3);
        }

        // The listener is set again on every call, replacing the previous one.
        popupView.findViewById(R.id.tv_fo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // If a "LOCKPASSWORD" key exists, the user goes to the change flow with "lock" set
                // to "changlock"; otherwise to password creation.
                if (AppPreferences.getInstance().contains("LOCKPASSWORD")) {
                    Intent intent = new Intent();
                    intent.setClass(GestureSelfUnlockActivity.this, UpdateLockActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("lock", "changlock");
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GestureSelfUnlockActivity.this, CreateLockPassWordActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
