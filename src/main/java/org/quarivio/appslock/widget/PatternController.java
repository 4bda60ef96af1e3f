package org.quarivio.appslock.widget;

import java.util.List;

/**
 * Set on a LockPatternView as its listener; hands each finished pattern to the callback.
 */
public class PatternController implements LockPatternView.OnPatternListener {

    private PatternCallback callback;

    public PatternController(LockPatternView patternView) {
    }

    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        if (callback != null) {
            callback.onPatternComplete(pattern);
        }
    }

    public interface PatternCallback {
        void onPatternComplete(List<LockPatternView.Cell> pattern);
    }
}
