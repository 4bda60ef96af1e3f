package brayden.best.libcamera.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import brayden.best.libcamera.R;

/**
 * Camera settings: shutter sound and picture quality, kept in the preferences PREFS_NAME that
 * TemplateCameraActivity reads each time it opens the camera.
 */
public class TemplateCameraSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    public static final String PREFS_NAME = "libcamera_setting";
    public static final String KEY_SHUTTER_SOUND = "shutter_sound";
    public static final String KEY_HIGH_QUALITY = "high_quality";

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.libcamera_activity_setting);
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        findViewById(R.id.libcamera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initCheckBox(R.id.libcamera_setting_shutter_sound, KEY_SHUTTER_SOUND);
        initCheckBox(R.id.libcamera_setting_high_quality, KEY_HIGH_QUALITY);
    }

    private void initCheckBox(int id, String key) {
        CheckBox checkBox = (CheckBox) findViewById(id);
        checkBox.setTag(key);
        checkBox.setChecked(prefs.getBoolean(key, true));
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        prefs.edit().putBoolean((String) buttonView.getTag(), isChecked).apply();
    }
}
