package org.quarivio.appslock.keep;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.cyvirix.lib.util.DebugLog;

public class LiveActivity extends AppCompatActivity {

    public static void startLiveActivity(Context context) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NEW_TASK is required because ScreenManager passes the application context, not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ScreenManager holds this activity weakly and finishes it when the screen turns on.
        ScreenManager.getInstance(this).setActivity(this);
        super.onCreate(savedInstanceState);
        DebugLog.log("LiveActivity","onCreate");
        View decorView = new View(LiveActivity.this);
        setContentView(decorView);
        // Shrink the window to a single pixel in the top-left corner
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=1;
        params.height=1;
        params.x=0;
        params.y=0;
        window.setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.log("LiveActivity","onDestroy");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the one-pixel window closes it.
        finish();
        DebugLog.log("LiveActivity","onDestroy  touch");
        return super.onTouchEvent(event);
    }
}
