/*
 * Runs the gesture-pattern creation screen. Drawings go from LockPatternView through
 * PatternController to GesturePresenter, which answers through the GestureView callbacks here: it
 * sets the step, keeps a chosen pattern and updates the tip text and the view's display. The
 * fields step and savedPattern are the state shared by the drawing callback and the presenter.
 * When the presenter calls saveAndFinish, the pattern is stored, the lock preferences are written,
 * LockService is started one second later and the numeric PIN screen opens. The back button and
 * the hardware back key behave the same way, and the result depends on the "is_lock" preference.
 */
package org.quarivio.appslock.module.pwd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.bean.LockStage;
import org.quarivio.appslock.mvp.contract.GestureContract;
import org.quarivio.appslock.mvp.presenter.GesturePresenter;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.module.setting.CreateLockPassWordActivity;
import org.quarivio.appslock.service.LockService;
import org.quarivio.appslock.utils.AppPreferences;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.appslock.widget.PatternController;
import org.quarivio.libappslock.R;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.DisplayUtils;

public class CreatePwdActivity extends BaseActivity implements View.OnClickListener,
        GestureContract.GestureView {


    /**
     * 显示密码的控件
     */
    private LockPatternView patternView;
    private TextView resetButton;
    private TextView tipText;

    /**
     * 手势密码辅助工具
     */
    private PatternHelper patternHelper;
    private PatternController patternController;

    /**
     * 当前步骤，一开始是看说明
     */
    private LockStage step = LockStage.Introduction;

    /**
     * 保存密码用
     */
    protected List<LockPatternView.Cell> savedPattern = null;

    /**
     * Built when the activity is constructed, so the delayed service start runs on that thread's
     * looper.
     */
    Handler handler = new Handler();

    private GesturePresenter presenter;

    private RelativeLayout topLayout;
    private ImageView backgroundView;

    /**
     * Loaded in onStart and recycled in onStop, so it is null or recycled whenever the activity is
     * stopped.
     */
    private Bitmap background;

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_create_pwd;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        tipText = (TextView) findViewById(R.id.lock_tip);
        resetButton = (TextView) findViewById(R.id.btn_reset);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        backgroundView = (ImageView) findViewById(R.id.iv_maintop_bg);
    }

    @Override
    protected void initViews() {
        // Sends a "keypage" analytics event each time the views are set up.
        Map<String, String> map = new HashMap<String, String>();
        map.put("keypage", "key1");
        MobclickAgent.onEvent(this, "keypage", map);
        // Created before initPatternView, so the presenter exists by the time the drawing callback
        // can run.
        presenter = new GesturePresenter(this, this);

        initPatternView();
    }

    private void initPatternView() {
        // Kept only for saveAndFinish, which persists the chosen pattern through it.
        patternHelper = new PatternHelper(this);
        patternController = new PatternController(patternView);
        patternController.setCallback(new PatternController.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // A null savedPattern means the presenter has kept no pattern yet. The step is
                // then reset even if it was left at a later stage.
                if (savedPattern == null) {
                    step = LockStage.Introduction;
                }
                // The presenter compares the drawing with savedPattern for the current step. It
                // reports back through setStage, setChosenPattern and the tip and pattern
                // callbacks.
                presenter.onPatternDrawn(pattern, savedPattern, step);
            }
        });
        // The controller receives the view's touch events and forwards each completed pattern to
        // the callback above.
        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initListeners() {
        resetButton.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the default of true, an unset flag leads to MainActivity.
                // startLockAndSetPassword writes false, after which back only closes the screen.
                if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
                    Intent intent = new Intent(CreatePwdActivity.this, MainActivity.class);
                    // CLEAR_TOP closes the activities above an existing MainActivity in the task
                    // instead of stacking a new copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_reset) {
            onResetClicked();
        }
    }

    private void onResetClicked() {
        // savedPattern is left as it is. Only the presenter's stage and the tip text go back to
        // the introduction.
        presenter.setStage(LockStage.Introduction);
        tipText.setText(getString(R.string.lock_recording_intro_header));
    }

    /**
     * 开启锁定状态，延迟启动锁屏服务，然后进入数字密码设置
     */
    private void startLockAndSetPassword() {
        // The lock-state flag is written before the delayed service start is posted. The posted
        // start still runs one second later, after finish below, because nothing removes it from
        // handler.
        AppPreferences.getInstance().putBoolean("app_lock_state", true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.log("OnlineService", "LockService Start");
                //启动锁屏服务
                startService(new Intent(CreatePwdActivity.this, LockService.class));
            }
        }, 1000);
        // From here on, back presses no longer redirect to MainActivity.
        AppPreferences.getInstance().putBoolean("is_lock", false);

        startActivity(new Intent(this, CreateLockPassWordActivity.class));
        finish();
    }


    @Override
    public void setStage(LockStage stage) {
        this.step = stage;
    }

    @Override
    public void setChosenPattern(List<LockPatternView.Cell> pattern) {
        // Keeps the presenter's list as given. If null is passed, the next drawing starts again at
        // Introduction.
        this.savedPattern = pattern;
    }



    @Override
    public void showTip(String text, boolean important) {
        // The important flag is ignored, so every tip is shown the same way.
        tipText.setText(text);
    }

    @Override
    public void showTipRes(int resId) {
        tipText.setText(resId);
    }

    @Override
    public void updatePatternView(boolean enable, LockPatternView.DisplayMode mode) {
        if (enable) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        patternView.setDisplayMode(mode);
    }

    @Override
    public void resetPattern() {
        clearPattern();
    }

    @Override
    public void onPatternStarted() {


    }

    /**
     * 清除上一次手势操作
     */
    private Runnable clearPatternTask = new Runnable() {

        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void showPatternWrong() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing the pending clear first leaves at most one queued. Each wrong drawing then
        // shows the Wrong mode for the full 500 ms.
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void onPatternProgress() {

    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void showWrongPatternAndReset() {
        // Same sequence as showPatternWrong.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(clearPatternTask);
        patternView.postDelayed(clearPatternTask, 500);
    }

    @Override
    public void saveAndFinish() {
        // Stores the pattern last given through setChosenPattern, not the latest drawing, then
        // clears the view and moves on to the lock and PIN setup.
        patternHelper.savePattern(savedPattern);
        clearPattern();
        startLockAndSetPassword();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loads the asset on the first start and again after onStop has recycled it.
        if(background == null || background.isRecycled()){
            background = BitmapLoader.loadAssetBitmap(getResources(), "lock_mima_bj.jpg");
        }

        // Sizes the top area to the image's aspect ratio at full screen width. For example, a
        // 1080x540 image gives per 2.0, so a 720 px wide screen makes the layout 360 px tall.
        float per = ((float) background.getWidth() / (float) background.getHeight());
        int height = (int) (DisplayUtils.getScreenWidth(this) / per);
        topLayout.getLayoutParams().height = height;
        backgroundView.setImageBitmap(background);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The view drops its reference before recycling, so it is not left holding a recycled
        // bitmap.
        backgroundView.setImageBitmap(null);
        if(background != null && !background.isRecycled()){
            background.recycle();
            background = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the presenter when the activity is destroyed.
        presenter.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the btn_back handler. Returning true stops the default back handling from
        // running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
