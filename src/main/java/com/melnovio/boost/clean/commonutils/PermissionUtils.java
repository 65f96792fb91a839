/*
 * Checks whether an activity holds a runtime permission, and offers a shortcut for
 * read-external-storage. Below Android M every check returns true.
 */
package com.melnovio.boost.clean.commonutils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtils {

    //判断某个权限是否打开
    public static boolean isPermissionOpen(Activity activity, String permission) {
        // Before API 23, permissions are granted at install time, so the method skips the check
        // and reports the permission as open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //判断是否开启SD卡权限
    public static boolean isSdCardPermissionOpen(Activity activity) {
        return isPermissionOpen(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

}
