package org.cyvirix.lib.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.syneno.faceucamera.R;
import com.syneno.faceucamera.sticker.ProgressDialogFragment;

/**
 * Activity base of the editors: a modal processing dialog that can be shown and dismissed.
 */
public class BaseActivity extends FragmentActivity {

    private static final String PROCESS_TAG = "process";

    public void showProcessDialog() {
        if (isFinishing() || getSupportFragmentManager().findFragmentByTag(PROCESS_TAG) != null) {
            return;
        }
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("text", getString(R.string.dlg_processing));
        dialog.setArguments(args);
        dialog.setCancelable(false);
        getSupportFragmentManager().beginTransaction().add(dialog, PROCESS_TAG).commitAllowingStateLoss();
    }

    public void dismissProcessDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(PROCESS_TAG);
        if (dialog instanceof ProgressDialogFragment) {
            ((ProgressDialogFragment) dialog).dismissAllowingStateLoss();
        }
    }
}
