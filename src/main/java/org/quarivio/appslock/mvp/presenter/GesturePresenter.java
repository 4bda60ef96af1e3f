package org.quarivio.appslock.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.bean.LockStage;
import org.quarivio.appslock.mvp.contract.GestureContract;
import org.quarivio.appslock.widget.LockPatternView;

/**
 * Recording a new pattern: a first drawing of at least MIN_PATTERN_CELLS dots is kept, and a second
 * drawing equal to it confirms it.
 */
public class GesturePresenter {

    public static final int MIN_PATTERN_CELLS = 4;

    private GestureContract.GestureView view;

    public GesturePresenter(Context context, GestureContract.GestureView view) {
        this.view = view;
    }

    /**
     * Introduction also drops the first drawing, so recording starts over.
     */
    public void setStage(LockStage stage) {
        view.setStage(stage);
        view.showTipRes(stage.headerMessage);
        view.updatePatternView(true, LockPatternView.DisplayMode.Correct);
        if (stage == LockStage.Introduction) {
            view.clearChosenPattern();
        }
    }

    public void onPatternDrawn(List<LockPatternView.Cell> pattern, List<LockPatternView.Cell> chosenPattern,
                               LockStage stage) {
        if (stage == LockStage.Introduction || stage == LockStage.ChoiceTooShort) {
            if (pattern.size() < MIN_PATTERN_CELLS) {
                setStage(LockStage.ChoiceTooShort);
                view.showPatternWrong();
            } else {
                view.setChosenPattern(new ArrayList<>(pattern));
                setStage(LockStage.NeedToConfirm);
                view.clearPattern();
            }
        } else if (pattern.equals(chosenPattern)) {
            view.saveAndFinish();
        } else {
            setStage(LockStage.ConfirmWrong);
            view.showWrongPatternAndReset();
        }
    }

    public void destroy() {
        view = null;
    }
}
