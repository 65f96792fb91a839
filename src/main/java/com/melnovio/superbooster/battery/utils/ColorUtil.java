package com.melnovio.superbooster.battery.utils;

import android.animation.ArgbEvaluator;

public class ColorUtil {

    /**
     * The colour at fraction (0 to 1) of the way from startColor to endColor, channel by channel.
     */
    public static int getColor(float fraction, int startColor, int endColor) {
        return (Integer) new ArgbEvaluator().evaluate(fraction, startColor, endColor);
    }
}
