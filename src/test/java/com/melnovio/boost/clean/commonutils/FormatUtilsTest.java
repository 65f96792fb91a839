/*
 * Pins the text FormatUtils gives for sizes in kilobytes and megabytes, as a value and unit pair.
 */
package com.melnovio.boost.clean.commonutils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void fourIntegerDigitsAreKept() {
        // 1010 * 1024 + 512 bytes is 1010.5 KB, and the expected text keeps only the four integer
        // digits.
        long kb1010 = 1010 * 1024 + 512;
        assertArrayEquals(new String[]{"1010", "KB"}, FormatUtils.formatBytesToKBmin(kb1010));
        assertArrayEquals(new String[]{"1010", "KB"}, FormatUtils.formatBytesToKBminNotShowB(kb1010));
        assertArrayEquals(new String[]{"1000", "MB"}, FormatUtils.formatBytesToMBmin(1000L * 1024 * 1024));
        // Shorter values keep their three-character form.
        assertArrayEquals(new String[]{"12.0", "KB"}, FormatUtils.formatBytesToKBmin(12 * 1024 + 300));
    }
}
