/*
 * Converts between dp and pixels with the display density, rounding by adding 0.5 before the int
 * cast: 13 dp at density 1.5 gives 19.5 + 0.5 = 20 px. It also reports the screen size in pixels.
 */
package com.melnovio.boost.clean.commonutils;

import android.content.Context;

public class DimentionUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
