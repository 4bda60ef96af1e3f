package org.quarivio.appslock.mvp.contract;

import java.util.List;

import org.quarivio.appslock.bean.LockStage;
import org.quarivio.appslock.widget.LockPatternView;

public interface GestureContract {

    /**
     * A screen that records a new pattern, driven by GesturePresenter.
     */
    interface GestureView {

        void setStage(LockStage stage);

        void setChosenPattern(List<LockPatternView.Cell> chosenPattern);

        void showTip(String text, boolean isToast);

        void showTipRes(int resId);

        void updatePatternView(boolean enableInput, LockPatternView.DisplayMode mode);

        void resetPattern();

        void onPatternStarted();

        /**
         * Shows the drawn pattern as wrong and clears it a moment later.
         */
        void showPatternWrong();

        void onPatternProgress();

        void clearPattern();

        default void clearChosenPattern() {
            setChosenPattern(null);
            clearPattern();
        }

        /**
         * A confirmation that does not match the first pattern.
         */
        default void showWrongPatternAndReset() {
            showPatternWrong();
        }

        /**
         * The confirmation matched: store the chosen pattern and leave.
         */
        void saveAndFinish();
    }
}
