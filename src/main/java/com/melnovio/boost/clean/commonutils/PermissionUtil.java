/*
 * Reports whether the calling process or this app holds a permission, by comparing
 * checkCallingOrSelfPermission's result with PERMISSION_GRANTED.
 */
package com.melnovio.boost.clean.commonutils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

}
