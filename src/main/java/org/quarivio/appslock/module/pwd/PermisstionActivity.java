/*
 * Opens the system usage-access settings screen and checks, on return, whether that access is now
 * granted. If granted, it logs a "firstuser_lockerpage" analytics event and starts SplashActivity;
 * otherwise it shows a denial toast. It closes itself either way.
 */
package org.quarivio.appslock.module.pwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.quarivio.appslock.module.splash.SplashActivity;
import org.quarivio.appslock.utils.PermissionUtils;
import org.quarivio.appslock.utils.ToastUtils;
import org.quarivio.libappslock.R;

public class PermisstionActivity extends Activity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the settings screen was already launched before recreation, so it is
        // not opened a second time.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the launch in onCreate. resultCode is not consulted; the grant is
        // checked directly.
        if (requestCode == 2) {
            if (PermissionUtils.isUsageAccessGranted(PermisstionActivity.this)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("firstuser_lockerpage", "persission successed");
                MobclickAgent.onEvent(this, "firstuser_lockerpage", map);
                startActivity(new Intent(PermisstionActivity.this, SplashActivity.class));
                finish();
            } else {
                // On denial the activity closes; nothing here reopens the settings screen.
                ToastUtils.show(getString(R.string.permission_denied));
                finish();
            }
        }
    }
}
