/*
 * Names SquareMainActivity as the screen the template photo selector opens next.
 */
package com.syneno.faceucamera.activity;

import brayden.best.libcamera.activity.TemplateCameraPhotoSelectorActivity;

public class CameraPhotoSelectorActivity extends TemplateCameraPhotoSelectorActivity {
    @Override
    public Class getNextActivityClass() {
        return SquareMainActivity.class;
    }
}
