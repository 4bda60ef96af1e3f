package org.quarivio.appslock.module.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.quarivio.appslock.module.lock.GestureSelfUnlockActivity;
import org.quarivio.appslock.module.main.MainActivity;
import org.quarivio.appslock.utils.AppPreferences;

/**
 * The way into the app lock: through the pattern gate when a pattern exists ("is_lock" false),
 * otherwise straight to the app list.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPreferences.getInstance().getBoolean("is_lock", true)) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            Intent intent = new Intent(this, GestureSelfUnlockActivity.class);
            intent.putExtra("lock_from", "lock_from_lock_main_activity");
            startActivity(intent);
        }
        finish();
    }
}
