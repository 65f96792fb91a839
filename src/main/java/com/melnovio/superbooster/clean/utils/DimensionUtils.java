/*
 * The static initialisers fill both values from the system Resources so that dpToPx works before
 * any activity exists; initDimension replaces them with the activity's values, which every later
 * caller then sees.
 */
package com.melnovio.superbooster.clean.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Screen figures in pixels. They start from the system's values, and initDimension takes the
 * activity's own.
 */
public class DimensionUtils {

	public static int STATUS_BAR_HEIGHT = getStatusBarHeight(Resources.getSystem());

	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void initDimension(Activity activity) {
		Resources resources = activity.getResources();
		density = resources.getDisplayMetrics().density;
		STATUS_BAR_HEIGHT = getStatusBarHeight(resources);
	}

	private static int getStatusBarHeight(Resources resources) {
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier gives 0 when the dimen is absent, and the height is then 0.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}

	public static int dpToPx(float dp) {
		return (int) (dp * density + 0.5f);
	}
}
