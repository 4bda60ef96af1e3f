package org.quarivio.appslock.module.lock;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.quarivio.appslock.base.BaseActivity;
import org.quarivio.appslock.bean.LockStage;
import org.quarivio.appslock.mvp.contract.GestureContract;
import org.quarivio.appslock.mvp.presenter.GesturePresenter;
import org.quarivio.appslock.utils.PatternHelper;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.appslock.widget.LockPatternView;
import org.quarivio.appslock.widget.PatternController;
import org.cyvirix.lib.bitmap.BitmapLoader;
import org.cyvirix.lib.util.DisplayUtils;
import org.quarivio.libappslock.R;

/**
 * Pattern creation: the presenter moves through the LockStage steps and keeps this view's stage
 * and chosen pattern updated.
 */
public class GestureCreateActivity extends BaseActivity implements View.OnClickListener, GestureContract.GestureView {

    private TextView tipView;
    private LockPatternView patternView;
    private PatternHelper patternHelper;

    private PatternController patternController;
    private GesturePresenter presenter;
    private LockStage stage = LockStage.Introduction;
    protected List<LockPatternView.Cell> chosenPattern = null;
    private RelativeLayout topLayout;
    private RelativeLayout backLayout;
    private ImageView bgImage;
    private Bitmap background;

    @Override
    public int getLayoutId() {
        return R.layout.lock_activity_gesture_lock;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tipView = (TextView) findViewById(R.id.lock_tip);
        patternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        presenter = new GesturePresenter(this, this);
        initPattern();

        // On restore, "uiStage" is an index into LockStage.values(), so reordering that enum
        // changes which stage is restored.
        if (savedInstanceState == null) {
            presenter.setStage(LockStage.Introduction);
        } else {
            String stateSerialized = savedInstanceState.getString("chosenPattern");
            if (stateSerialized != null) {
                chosenPattern = PatternHelper.parsePattern(stateSerialized);
            }
            presenter.setStage(LockStage.values()[savedInstanceState.getInt("uiStage")]);
        }

        bgImage = (ImageView) findViewById(R.id.iv_maintop_bg);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
    }

    private void initPattern() {
        patternHelper = new PatternHelper(this);
        patternController = new PatternController(patternView);
        patternController.setCallback(new PatternController.PatternCallback() {
            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                // Without a first pattern, any drawing counts as the first entry.
                if (null == chosenPattern) {
                    stage = LockStage.Introduction;
                }
                presenter.onPatternDrawn(pattern, chosenPattern, stage);
            }
        });

        patternView.setOnPatternListener(patternController);
        patternView.setTactileFeedbackEnabled(true);
    }

    @Override
    protected void initViews() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setStage(LockStage stage) {
        this.stage = stage;
    }

    @Override
    public void setChosenPattern(List<LockPatternView.Cell> chosenPattern) {
        this.chosenPattern = chosenPattern;
    }

    @Override
    public void showTip(String text, boolean isToast) {
        if (isToast) {
            ToastUtils.show(text);
        } else {
            tipView.setText(text);
        }
    }

    @Override
    public void showTipRes(int resId) {
        tipView.setText(resId);
    }

    @Override
    public void updatePatternView(boolean enableInput, LockPatternView.DisplayMode mode) {
        if (enableInput) {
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

    @Override
    public void showPatternWrong() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // The pending clear is removed first, so repeated wrong attempts restart the 1 s delay
        // instead of stacking clears.
        patternView.removeCallbacks(clearPatternRunnable);
        patternView.postDelayed(clearPatternRunnable, 1000); // 1s
    }

    @Override
    public void onPatternProgress() {
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void clearChosenPattern() {
        chosenPattern = null;
        clearPattern();
    }

    @Override
    public void saveAndFinish() {
        // The saved pattern is the one already chosen, not the last one drawn.
        patternHelper.savePattern(chosenPattern);
        clearPattern();
        setResult(Activity.RESULT_OK);
        finish();
    }

    private Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (chosenPattern != null) {
            outState.putString("chosenPattern", PatternHelper.patternToString(chosenPattern));
        }
        outState.putInt("uiStage", stage.ordinal());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop recycles the bitmap, so it is reloaded each time the activity becomes visible.
        if (background == null || background.isRecycled()) {

            background = BitmapLoader.loadAssetBitmap(getResources(), "lock_mima_bj.jpg");
        }

        // The top area keeps the image's aspect ratio at full screen width. For example, a
        // 1080x720 image on a 1080-px-wide screen gives scale 1.5 and height 720.
        float scale = (float)background.getWidth()/background.getHeight();
        int maxHeight = (int) (DisplayUtils.getScreenWidth(this)/scale);
        topLayout.getLayoutParams().height = maxHeight;

        bgImage.setImageBitmap(background);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detached before recycling so the ImageView never draws a recycled bitmap.
        bgImage.setImageBitmap(null);
        if (background != null && ! background.isRecycled()) {
            background.recycle();
            background = null;
        }
    }
}
