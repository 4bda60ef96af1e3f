package com.pribelio.librate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

public class AppRater implements
		android.content.DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
	private android.content.DialogInterface.OnClickListener clickListener;
	private AlertDialog.Builder dialogBuilder = null;
	private Activity activity;
	private SharedPreferences prefs;
	private long firstLaunchTime = 0;
	private long launchCount = 0;
	private boolean enabled = true;
	private String title, message, positiveText, negativeText;

	/**
	 * Preferences are opened once here, so every later edit in this class goes to the same private
	 * file.
	 */
	public AppRater(Activity activity) {
		this.activity = activity;
		prefs = activity.getSharedPreferences("apprate_prefs",
				Context.MODE_PRIVATE);
	}

	/**
	 * A cancelled dialog counts as "ask later": the wait restarts from now with zero launches.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("date_firstlaunch", System.currentTimeMillis());
		editor.putLong("launch_count", 0);
		editor.commit();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = prefs.edit();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id="
								+ activity.getPackageName())));
			} catch (ActivityNotFoundException eNotFound) {
				Toast.makeText(activity, "No Play Store installed on device",
						Toast.LENGTH_LONG).show();
			}
			editor.putBoolean("dont_show_again", true);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			editor.putLong("date_firstlaunch", System.currentTimeMillis());
			editor.putLong("launch_count", 0);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			editor.putBoolean("dont_show_again", true);
			break;
		}
		// commit writes synchronously, so the choice is stored before the dialog closes and the
		// listener runs.
		editor.commit();
		dialog.dismiss();

		// The optional clickListener is told last, after the preferences were saved and the dialog
		// dismissed.
		if (clickListener != null)
			clickListener.onClick(dialog, which);
	}

	public void setTitle(String mTitle) {
		title = mTitle;
	}

	public void setMessage(String mMsg) {
		message = mMsg;
	}

	public void setPositiveText(String mText) {
		positiveText = mText;
	}

	public void setNegativeText(String mText) {
		negativeText = mText;
	}

	public void openPlayStore() {
		android.content.SharedPreferences.Editor editor = prefs.edit();
		 try {
		 activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
		 .parse("market://details?id=" + activity.getPackageName())));
		 } catch (ActivityNotFoundException eNotFound) {
		 Toast.makeText(activity, "No Play Store installed on device",
		 Toast.LENGTH_LONG).show();
		 }
		// The flag is set whether or not the page could be opened.
		editor.putBoolean("dont_show_again", true);
		editor.commit();
	}
}
