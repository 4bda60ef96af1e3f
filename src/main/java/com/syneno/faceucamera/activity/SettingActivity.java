/*
 * Camera settings screen that takes all its behavior from TemplateCameraSettingActivity.
 */
package com.syneno.faceucamera.activity;

import brayden.best.libcamera.activity.TemplateCameraSettingActivity;

public class SettingActivity extends TemplateCameraSettingActivity {
}
