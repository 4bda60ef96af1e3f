package org.quarivio.appslock.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.quarivio.appslock.widget.LockPatternView;

/**
 * Stores the gesture pattern as its cell indices (row * 3 + column), e.g. "0125", and checks a
 * drawn pattern against it.
 */
public class PatternHelper {

    private static final String KEY_PATTERN = "gesture_pattern";

    public PatternHelper(Context context) {
    }

    public void savePattern(List<LockPatternView.Cell> pattern) {
        AppPreferences.getInstance().putString(KEY_PATTERN, patternToString(pattern));
    }

    /**
     * False when no pattern is saved yet.
     */
    public boolean checkPattern(List<LockPatternView.Cell> pattern) {
        String saved = AppPreferences.getInstance().getString(KEY_PATTERN);
        return !saved.isEmpty() && saved.equals(patternToString(pattern));
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            builder.append(cell.getRow() * 3 + cell.getColumn());
        }
        return builder.toString();
    }

    public static List<LockPatternView.Cell> parsePattern(String string) {
        List<LockPatternView.Cell> pattern = new ArrayList<>();
        for (int i = 0; i < string.length(); i++) {
            int index = string.charAt(i) - '0';
            pattern.add(new LockPatternView.Cell(index / 3, index % 3));
        }
        return pattern;
    }
}
