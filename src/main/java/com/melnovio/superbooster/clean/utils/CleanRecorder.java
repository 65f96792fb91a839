/*
 * Stores the time of the last clean in a static field so callers can check whether ten minutes
 * have passed.
 */
package com.melnovio.superbooster.clean.utils;

public class CleanRecorder {

	private static long lastCleanTimeStamp;
	private static final long CLEAN_CACHE_DURATION = 10 * 60 * 1000;

	public static boolean isInCleanCacheTime() {
		// Before any record the stamp is 0, so the duration is the whole current epoch time and
		// the check returns false.
		long duration = System.currentTimeMillis() - lastCleanTimeStamp;
		return duration <= CLEAN_CACHE_DURATION;
	}

	public static void recordCleanTime() {
		lastCleanTimeStamp = System.currentTimeMillis();
	}
}
