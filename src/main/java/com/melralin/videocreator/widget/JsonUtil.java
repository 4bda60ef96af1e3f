/*
 * Reads one field from a JSONObject without throwing. A key that is missing or JSON null, or a
 * value that fails to convert, gives an empty string from optString or -1 from optInt, and
 * conversion errors are only printed.
 */
package com.melralin.videocreator.widget;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String optString(JSONObject jsonObject, String name) {
        String html = "";
        try {
            if (!jsonObject.isNull(name)) {
                html = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return html;
    }

    public static int optInt(JSONObject jsonObject, String name) {
        int code = -1;
        try {
            if (!jsonObject.isNull(name)) {
                code = jsonObject.getInt(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }
}
