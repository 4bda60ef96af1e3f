/*
 * Host contract: initialise with a Context, decide per Activity whether to show, and accept an
 * empty Marker as app info.
 */
package com.miribex.libsticker.appinfo;

import android.app.Activity;
import android.content.Context;

public interface AppHost {
	public void init(Context context);
	public boolean canShow(Activity activity);
	public void setAppInfo(Marker marker);
	
	public interface Marker {

    }
}
