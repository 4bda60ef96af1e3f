/*
 * Lets the user pick or take a photo through SysPhotoSelectorActivity and opens SquareMainActivity
 * with its URI.
 */
package com.syneno.faceucamera.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import org.cyvirix.lib.sysphotoselector.SysPhotoSelectorActivity;

/**
 * select pictures
 */
public class SquareSelectActivity extends SysPhotoSelectorActivity{

    /**
     * A non-null URI is passed as the "uri" extra; the selector finishes in every case, so a null
     * URI just closes it.
     */
    private void openEditor(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(this, SquareMainActivity.class);
            intent.putExtra("uri", uri);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Errors and messages from the selector are both shown as long toasts.
     */
    @Override
    public void onNotifyError(String notifyString) {
        Toast.makeText(this, notifyString, Toast.LENGTH_LONG).show();
    }

    /**
     * Picked, taken and returned photos all go through openEditor.
     */
    @Override
    public void onPhotoPicked(Uri myUri) {
        openEditor(myUri);
    }

    @Override
    public void onNotifyMessage(String notifyString) {
        Toast.makeText(this, notifyString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPhotoTaken(Uri myUri) {
        openEditor(myUri);
    }

    @Override
    public void onPhotoReturned(Uri myUri) {
        openEditor(myUri);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
