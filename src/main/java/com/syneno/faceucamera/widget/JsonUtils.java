/*
 * Reads a string or an int from a JSONObject, returning "" or -1 when the key is missing, holds
 * JSON null, or its getter throws; because of this, a stored -1 looks the same as a missing value.
 */
package com.syneno.faceucamera.widget;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static String getString(JSONObject obj, String key){
		String str = "";
		if (!obj.isNull(key)) {
			try {
				str = obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
				str = "";
			}
		}
		return str;
	}
	public static int getInt(JSONObject obj, String key){
		int str = -1;
		if (!obj.isNull(key)) {
			try {
				str = obj.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
				str = -1;
			}
		}
		return str;
	}
}
