/*
 * Each method asks ActivityManager for a fresh MemoryInfo, so two calls can see different
 * snapshots; used memory is the total minus the available memory, given as formatted text or as a
 * whole percentage.
 */
package com.melnovio.boost.clean.commonutils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.format.Formatter;

/**
 * RAM figures from ActivityManager.MemoryInfo.
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static int getRamUsedPercent(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        // A zero total would divide by zero below, so it reports 0 percent.
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // Multiplying by 100 before dividing keeps the integer result accurate: 4 GB total with 1
        // GB available gives 3 GB * 100 / 4 GB = 75.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    public static String getUsedRAMSize(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return Formatter.formatFileSize(context, memoryInfo.totalMem - memoryInfo.availMem);
    }

    public static String getRAMTotalSize(Context context) {
        return Formatter.formatFileSize(context, getRAMTotalSizeLong(context));
    }

    public static long getRAMTotalSizeLong(Context context) {
        return getMemoryInfo(context).totalMem;
    }
}
