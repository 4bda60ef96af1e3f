package org.cyvirix.lib.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Finds a picked item's Uri in an intent's extras, for results that carry no data Uri.
 */
public class IntentUriUtil {

    /** EXTRA_STREAM, else any Uri-valued extra, else null. */
    public static Uri getUriFromExtras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object stream = extras.get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            return (Uri) stream;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
        }
        return null;
    }
}
