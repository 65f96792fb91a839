/*
 * Returns the running device's Android API level, read from Build.VERSION.SDK_INT.
 */
package com.melnovio.boost.clean.commonutils;

import android.os.Build;

public class DeviceUtil {
    public static int getSystemSDKINT() {
        return Build.VERSION.SDK_INT;
    }

}
