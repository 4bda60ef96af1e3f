/*
 * Shows a progress dialog whose message comes from the fragment's "text" argument, and lets
 * callers push progress values into it once it has been created.
 */
package com.syneno.faceucamera.sticker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class ProgressDialogFragment extends DialogFragment {

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The arguments bundle must be set with a "text" entry before the fragment is shown,
        // because getArguments is read without a null check.
        String title = args.getString("text");
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(title);
        return progressDialog;
    }

    public void setProgress(int progress) {
        // Before the dialog is created or after it is gone, getDialog returns null, the instanceof
        // test fails, and the call does nothing.
        Dialog dialog = getDialog();
        if (dialog instanceof ProgressDialog) {
            ((ProgressDialog) dialog).setProgress(progress);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }
}
