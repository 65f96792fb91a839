/*
 * Turns byte counts into display text split into a number and a unit suffix in powers of 1024, and
 * formats epoch milliseconds as an English date. Each size variant takes a base-1024 logarithm to
 * choose a letter from "KMGTPE". The variants differ in how they treat small counts and in whether
 * they round or cut digits. formatBytesToKbString and formatBytesToStringNew switch between the MB
 * and KB variants at 1 MiB.
 */
package com.melnovio.boost.clean.commonutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    //格式化大小
    public static String[] formatBytes(long bytes) {
        int unit = 1024;
        String suffix;
        // Counts below 1024, including zero and negatives, come back unchanged with the suffix
        // "B".
        if (bytes < unit) {
            suffix = "B";
        } else {
            // exp is the power of 1024 at or below bytes, as far as floating point allows: 1536
            // gives 1 ("KB") and 3145728 gives 2 ("MB").
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            suffix = "KMGTPE".charAt(exp - 1) + "B";
            String format = String.format(Locale.ENGLISH, "%.1f", bytes / Math.pow(unit, exp));
            // A trailing ".0" is dropped, so 2048 gives "2" while 1536 gives "1.5".
            if (format.endsWith(".0")) {
                format = format.substring(0, format.indexOf(".0"));
            }
            return new String[]{format, suffix};
        }
        return new String[]{bytes + "", suffix};
    }

    //格式化大小
    public static String formatBytesToString(long bytes) {
        String[] size = formatBytes(bytes);
        return size[0] + size[1];
    }

    //格式化大小
    public static String formatBytesToKbString(long bytes) {
        String[] size = formatBytesToStringNew(bytes);
        return size[0] + size[1];
    }

    //判断
    public static String[] formatBytesToStringNew(long bytes) {
        // Only counts strictly above 1048576 use the MB variant; exactly 1 MiB goes through the KB
        // variant.
        return bytes > 1048576 ? formatBytesToMBmin(bytes) : formatBytesToKBmin(bytes);
    }

    //格式化大小 不足10字节显示 0.00KB
    public static String[] formatBytesToKBmin(long bytes) {
        int unit = 1024;
        String suffix;
        if (bytes < unit) {

            if (bytes < 10) {
                return new String[]{"0.00", "KB"};
            }

            // The float fraction of a KB is cut or padded to four characters: 512 gives "0.5",
            // padded to "0.50", and 100 gives "0.09765625", cut to "0.09".
            float v = (float) bytes / 1024;
            String s = String.valueOf(v);
            if (s.length() > 4) {
                s = s.substring(0, 4);
            } else if (s.length() < 4) {
                s = s + "0";
            }

            return new String[]{s, "KB"};
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            suffix = "KMGTPE".charAt(exp - 1) + "B";
            // Only the first three characters are kept, or all the integer digits, then padded:
            // 12.3 gives "12.0", 512.3 gives "512" and 1010.5 gives "1010".
            String format = String.format(Locale.ENGLISH, "%.01f", bytes / Math.pow(unit, exp));
            format = format.substring(0, Math.max(3, format.indexOf(".")));
            if (format.contains(".")) {
                if (format.indexOf(".") > 1) {
                    format = format.substring(0, 2) + ".0";
                } else {
                    // A one-digit integer part keeps only that digit, so 1.5 becomes "1.00".
                    format = format.substring(0, 1) + ".00";
                }
            }
            return new String[]{format, suffix};
        }
    }


    //格式化大小 不足1024字节显示 0.00KB
    public static String[] formatBytesToKBminNotShowB(long bytes) {
        int unit = 1024;
        String suffix;
        if (bytes < unit) {
            // Every count under 1024, zero included, gives "0.00 " with a trailing space; larger
            // counts are cut the same way as in formatBytesToKBmin.
            return new String[]{"0.00 ", "KB"};
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            suffix = "KMGTPE".charAt(exp - 1) + "B";
            String format = String.format(Locale.ENGLISH, "%.01f", bytes / Math.pow(unit, exp));
            format = format.substring(0, Math.max(3, format.indexOf(".")));
            if (format.contains(".")) {
                if (format.indexOf(".") > 1) {
                    format = format.substring(0, 2) + ".0";
                } else {
                    format = format.substring(0, 1) + ".00";
                }
            }
            return new String[]{format, suffix};
        }
    }

    //格式化大小  不足1MB显示 0.00MB
    public static String[] formatBytesToMBmin(long bytes) {
        int unit = 1024;
        String suffix;
        if (bytes < 1024 * 1024) {
            return new String[]{"0.00", "MB"};
        } else {
            int exp = (int) (Math.log(bytes) / Math.log(unit));
            suffix = "KMGTPE".charAt(exp - 1) + "B";
            double v = bytes / Math.pow(unit, exp);
            String format = String.format(Locale.ENGLISH, "%.2f", v);

            // Gigabyte values keep two rounded decimals, so 1.5 GiB gives "1.50".
            if (!suffix.equals("GB")) {
                //如果不是G

                if (v > 1000 && v < 1024) {
                    //如果大于1000 需要吧1024变成 1
                    format = String.format(Locale.ENGLISH, "%.2f", v / 1024);
                    // 1010 MB becomes 1010 / 1024 and shows as "0.99" GB, instead of a four-digit
                    // MB figure.
                    return new String[]{format, "GB"};
                } else {
                    // Other values keep three leading characters: 512.34 gives "512", 12.34 gives
                    // "12.0" and 1.50 gives "1.00".
                    format = format.substring(0, Math.max(3, format.indexOf(".")));
                    if (format.contains(".")) {
                        if (format.indexOf(".") > 1) {
                            format = format.substring(0, 2) + ".0";
                        } else {
                            format = format.substring(0, 1) + ".00";
                        }
                    }
                    return new String[]{format, suffix};
                }

            } else {
                return new String[]{format, suffix};

            }

        }
    }


    //格式化时间
    //"MMM d, yyyy" 转时间
    public static String formatTime(long lastLogTime) {
        // The date uses English month names and the default time zone. Each call builds its own
        // SimpleDateFormat, so no instance is shared between threads.
        String strTimeFormat = "MMM d, yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat, Locale.ENGLISH);
        return sdf.format(new Date(lastLogTime));
    }

}
