package org.quarivio.appslock.module.lock;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.appslock.widget.PatternController;
import org.quarivio.libappslock.R;

/**
 * The lock screen that LockService opens over a locked app ("lock_package_name"). The saved
 * pattern tells LockService the app is unlocked and closes the screen; back goes to the home
 * screen.
 */
public class GestureUnlockActivity extends BaseActivity {

    private LockPatternView patternView;
    private PatternHelper patternHelper;
    private String lockPackageName;
    private int failCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_gesture_unlock;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        patternView = (LockPatternView) findViewById(R.id.unlock_lock_view);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        patternHelper = new PatternHelper(this);
    }

    @Override
    protected void initViews() {
        patternView.setInStealthMode(AppPreferences.getInstance().getBoolean("lock_is_hide_line", false));
        patternView.setTactileFeedbackEnabled(true);
        PackageManager packageManager = getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(lockPackageName, 0);
            ((ImageView) findViewById(R.id.iv_unlock_icon)).setImageDrawable(packageManager.getApplicationIcon(appInfo));
            ((TextView) findViewById(R.id.tv_unlock_name)).setText(packageManager.getApplicationLabel(appInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The single-task lock screen reused for another locked app shows and unlocks that app.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        lockPackageName = intent.getStringExtra("lock_package_name");
        initViews();
    }

    private Runnable resetPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void initListeners() {
        PatternController patternController = new PatternController(patternView);
        patternController.setCallback(new PatternController.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                if (patternHelper.checkPattern(pattern)) {
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                    startService(new Intent(GestureUnlockActivity.this, LockService.class)
                            .putExtra(LockService.EXTRA_UNLOCKED_PACKAGE, lockPackageName));
                    finish();
                } else {
                    // As on the app lock's own gate: attempts of 4 or more dots count, and the
                    // wrong pattern stays on screen after the fifth.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    if (pattern.size() >= 4) {
                        failCount++;
                    }
                    if (failCount < 5) {
                        patternView.postDelayed(resetPatternRunnable, 500);
                    }
                }
            }
        });
        patternView.setOnPatternListener(patternController);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
