/*
 * Opens an email app with a feedback message to a fixed mailto address. The subject names the app,
 * and the body lists app version, OS release and device model, then ends with a prompt for the
 * user's question. Call setAppName before sendFeedback for the name to appear.
 */
package com.pribelio.librate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

public class FeedbackMailer {
	public FeedbackMailer(Activity activity) {
		context = activity;
		appName = "FaceUCamera";
		feedbackAddress = "mailto:feedback@mail.example";
	}

	/**
	 * Launch email app and send feedback mail right away
	 */
	public void sendFeedback() {
		launchMailIntent();
	}

	public void setAppName(String name) {
		appName = name;
	}

	private void launchMailIntent() {
		// ACTION_SENDTO with mailto data limits the choice to email apps; if none is installed,
		// startActivity throws ActivityNotFoundException to the caller.
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(feedbackAddress));
		intent.putExtra(Intent.EXTRA_SUBJECT, "for " + appName);
		String body = "App Name: " + appName +" android"+ "\nApp Version:"
				+ getVersionName(context) + "\nSystem Version:"
				+ android.os.Build.VERSION.RELEASE + "\nPhone:"
				+ android.os.Build.MODEL + "\n\nYour Question:\n";
		intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(intent);
	}

	/**
	 * Returns the versionName of this package, or null if the lookup fails, which then shows as
	 * "null" in the mail body.
	 */
	private String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String versionName = null;
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private Context context;
	private String appName, feedbackAddress;
}
