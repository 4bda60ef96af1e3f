/*
 * Keeps the rating-prompt counters as strings in the "faceucamera_rate" preferences group through
 * PreferencesUtil, and decides when to show RateDialog. An app calls incrementEnterCount on each
 * entry and showRateIfNeeded where a prompt may appear. RateDialog then updates the close,
 * last-feedback and rate counts, and the rate and feedback flags that end all later prompts. The
 * getters read missing, empty or unparseable values as 0.
 */
package com.pribelio.librate;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.cyvirix.lib.util.DebugLog;
import org.cyvirix.lib.util.PreferencesUtil;

public class RateManager {

	/**
	 * The rate count at or above which the dialog is shown regardless of the enter count; it is
	 * public and mutable, so callers can change it.
	 */
	public static int rateThreshold = 5;

	public static void saveFeedbackCount(Context context, int count) {
		PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_last_feedback_count", count+"");
	}

	/**
	 * A missing value counts as 0; the stored text is parsed with no catch, so a non-numeric value
	 * throws NumberFormatException to the caller.
	 */
	public static void incrementRateCount(Context context) {
		String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_rate_count");
		int count = Integer.valueOf(exist == null ? "0" : exist);

		count++;
		PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_rate_count", String.valueOf(count));
	}

	public static void showRateDialog(Activity activity) {
		// isDestroyed exists only from API 17, so older devices check isFinishing alone; either
		// way no dialog is shown on an activity that is going away.
		if (Build.VERSION.SDK_INT >= 17) {
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				RateDialog rateDialog = new RateDialog(activity);
				rateDialog.show();
			}
		} else {
			if (!activity.isFinishing()) {
				RateDialog rateDialog = new RateDialog(activity);
				rateDialog.show();
			}
		}

		// The show count goes up after the check, whether or not a dialog was shown, using the
		// same parse rule as incrementRateCount.
		String exist = PreferencesUtil.getString(activity.getApplicationContext(), "faceucamera_rate", "faceucamera_rate_show");
		int count = Integer.valueOf(exist == null ? "0" : exist);

		count++;
		PreferencesUtil.putString(activity.getApplicationContext(), "faceucamera_rate", "faceucamera_rate_show", String.valueOf(count));
	}

	public static void showRateIfNeeded(Activity activity) {
		int enterCount = getEnterCount(activity);
		int justFeedbackCount = getRateCount(activity);
		// Once the user has rated or sent feedback, no further prompt is shown.
		if (!hasGivenFeedbackOrRate(activity)) {
			// Example: enter counts 2, 5, 8 and so on leave remainder 2 and show the dialog. At
			// other counts it shows only when the rate count has reached rateThreshold (5 by
			// default).
			if(enterCount % 3 == 2 || justFeedbackCount >= rateThreshold) {
				showRateDialog(activity);
			}
		}

	}

    /**
     * Example: a stored "4" becomes "5"; missing, empty or non-numeric text restarts at 1.
     */
    public static void incrementEnterCount(Context context) {
        String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_enter_count");
        int count = 0;
        if (!TextUtils.isEmpty(exist)) {
            try {
                count = Integer.valueOf(exist);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        count++;
        DebugLog.log("RateAgent", "current is " + count + "st enter app");
        PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_enter_count", String.valueOf(count));
    }

    public static int getEnterCount(Context context) {
        String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_enter_count");
        int count = 0;
        if (!TextUtils.isEmpty(exist)) {
            try {
                count = Integer.valueOf(exist);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    public static void incrementCloseCount(Context context) {
        String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_close_count");
        int count = 0;
        if (!TextUtils.isEmpty(exist)) {
            try {
                count = Integer.valueOf(exist);
                DebugLog.log("RateAgent", "put close count is : " + count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        count++;
        PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_close_count", String.valueOf(count));
    }

	/**
	 * Reads the enter count that the close and feedback paths in RateDialog saved; RateDialog
	 * compares it with 1 to decide which button to hide.
	 */
	public static int getJustFeedbackCount(Context context) {
		String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_last_feedback_count");
		int count = 0;
		if (!TextUtils.isEmpty(exist)) {
			try {
				count = Integer.valueOf(exist);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

    public static int getRateCount(Context context) {
        String exist = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_rate_count");
        int count = 0;
        if (!TextUtils.isEmpty(exist)) {
            try {
                count = Integer.valueOf(exist);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return  count;
    }

    /**
     * TextUtils.equals accepts null, so missing flags read as false; only the exact text "true"
     * counts.
     */
    public static boolean hasGivenFeedbackOrRate(Context context) {
        String feedback = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_rate_feedback");
        String rate = PreferencesUtil.getString(context, "faceucamera_rate", "faceucamera_rate_rate");
        if (TextUtils.equals("true", feedback) || TextUtils.equals("true", rate)) {
            return true;
        }
        return false;
    }

	/**
	 * Called when RateDialog is cancelled.
	 */
	public static void resetRateCount(Context context) {
		PreferencesUtil.putString(context, "faceucamera_rate", "faceucamera_rate_count", String.valueOf(0));
	}

}
