/*
 * Reads the external storage volume's block counts through StatFs and reports how full it is as a
 * whole percent, its total and used sizes as compact readable strings, and its total size in
 * bytes. Each method builds its own StatFs and shares nothing with the others. On API 18 and later
 * it uses the long getters, and before that the int getters with long casts. Bytes are always
 * blocks times block size.
 */
package com.melnovio.boost.clean.commonutils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class StorageUtil {

    /**
     * Returns 0 when StatFs fails or the volume reports no blocks, because the catch leaves f at
     * its starting value. The percent is truncated: 48 GB used of 64 GB gives 75, and 48.9 GB used
     * gives 76 rather than 76.4.
     */
    public static float getUsedPercent() {
        float f = 0;
        try {
            StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            long totalCount;
            long availCount;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                totalCount = sf.getBlockCountLong() * sf.getBlockSizeLong();
                availCount = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
            } else {
                // Each int is widened before the multiply, so the byte count is worked out in
                // 64-bit arithmetic and does not wrap past the int range on large volumes.
                totalCount = (long) sf.getBlockCount() * (long) sf.getBlockSize();
                availCount = (long) sf.getAvailableBlocks() * (long) sf.getBlockSize();
            }

            int iPercent = 0;
            if (totalCount != 0) {
                iPercent = (int) ((totalCount - availCount) * 100 / totalCount);
            }
            f= iPercent;
        } catch (Exception ex) {

        }
        return f;
    }

    public static String getTotalSize(Context context) {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long totalCount;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalCount = sf.getBlockCountLong() * sf.getBlockSizeLong();

        } else {
            totalCount = (long) sf.getBlockCount() * (long) sf.getBlockSize();

        }

        String size = Formatter.formatFileSize(context, totalCount);
        // Removes spaces, so a formatted size such as "12.34 GB" comes back as "12.34GB".
        return size.replace(" ", "");
    }

    public static long getTotalSizeLong(Context context) {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long totalCount;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalCount = sf.getBlockCountLong() * sf.getBlockSizeLong();

        } else {
            totalCount = (long) sf.getBlockCount() * (long) sf.getBlockSize();

        }

        return totalCount;
    }

    public static String getUsedSize(Context context) {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());

        long totalCount;
        long availCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalCount = sf.getBlockCountLong() * sf.getBlockSizeLong();
            availCount = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        } else {
            totalCount = (long) sf.getBlockCount() * (long) sf.getBlockSize();
            availCount = (long) sf.getAvailableBlocks() * (long) sf.getBlockSize();
        }

        // Used size is total bytes minus available bytes, formatted and stripped of spaces in the
        // same way as getTotalSize.
        String size = Formatter.formatFileSize(context, totalCount - availCount);
        return size.replace(" ", "");
    }
}
