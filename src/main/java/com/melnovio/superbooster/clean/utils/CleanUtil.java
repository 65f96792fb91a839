package com.melnovio.superbooster.clean.utils;

import android.app.ActivityManager;
import android.text.TextUtils;

public class CleanUtil {

	/**
	 * Needs the KILL_BACKGROUND_PROCESSES permission. Entries without a package are skipped.
	 */
	public static void killBackgroundProcesses(ActivityManager activityManager, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			activityManager.killBackgroundProcesses(packageName);
		}
	}
}
