/*
 * Supplies the camera template base class with this app's preview, photo selector, save and
 * setting screens by returning their activity classes. It reports each pause and resume to the
 * Umeng analytics agent after the base class has handled it, and takes the folder name unchanged
 * from the base class.
 */
package com.syneno.faceucamera.activity;

import android.os.Bundle;

import brayden.best.libcamera.activity.TemplateCameraActivity;

import com.umeng.analytics.MobclickAgent;

public class CameraActivity extends TemplateCameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Class getPreviewActivityClass() {
        return PreviewActivity.class;
    }

    @Override
    public Class getPhotoSelectorActivityClass() {
        return CameraPhotoSelectorActivity.class;
    }

    @Override
    public Class getSaveActivityClass() {
        return SquareSaveActivity.class;
    }

    @Override
    public Class getSettingActivityClass() {
        return SettingActivity.class;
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

    @Override
    public String getFolderName() {
        return super.getFolderName();
    }
}
