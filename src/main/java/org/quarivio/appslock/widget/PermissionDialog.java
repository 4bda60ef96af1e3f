package org.quarivio.appslock.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import org.quarivio.libappslock.R;

/**
 * Explains why usage access is needed. Its button calls the OnConfirmListener; the caller
 * dismisses the dialog.
 */
public class PermissionDialog extends Dialog {

    private OnConfirmListener onConfirmListener;

    public PermissionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lock_dialog_permission);
        findViewById(R.id.btn_permission_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
