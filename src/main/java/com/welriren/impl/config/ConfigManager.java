package com.welriren.impl.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads the push settings from the shared preferences file "welriren_config": the boolean
 * "quiet_hours_enabled" and the string "quiet_hours", ranges joined by commas ("0-7,22-24").
 */
public final class ConfigManager
{
	public static final String PREFS_NAME = "welriren_config";
	public static final String KEY_QUIET_HOURS_ENABLED = "quiet_hours_enabled";
	public static final String KEY_QUIET_HOURS = "quiet_hours";

	private static ConfigManager instance;

	private final Context context;

	private ConfigManager(Context context)
	{
		this.context = context;
	}

	public static synchronized ConfigManager getInstance(Context context)
	{
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext)
		{
			instance = new ConfigManager(appContext);
		}
		return instance;
	}

	public Config getConfig()
	{
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Config config = new Config();
		config.quietHoursEnabled = preferences.getBoolean(KEY_QUIET_HOURS_ENABLED, false);
		String quietHours = preferences.getString(KEY_QUIET_HOURS, "");
		if (!TextUtils.isEmpty(quietHours))
		{
			config.quietHours = quietHours.split(",");
		}
		return config;
	}
}
