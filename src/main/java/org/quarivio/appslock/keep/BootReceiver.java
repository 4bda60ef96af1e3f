package org.quarivio.appslock.keep;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Any broadcast starts SuspensionService; the intent action is never checked.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        context.startService(new Intent(context, SuspensionService.class));
    }
}
