/*
 * Each call passes its tag and message to android.util.Log at the same level, but only when
 * Common.LOG_VISIBLE is true; otherwise the message is dropped.
 */
package com.lge.android.oven_ces.util;

import android.util.Log;

import com.lge.android.oven_ces.activity.Common;

/**
 * Log wrapper: writes to android.util.Log only while Common.LOG_VISIBLE is set.
 */
public class LLog {
	public static void d(String tag, String msg) {
		if (Common.LOG_VISIBLE) Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Common.LOG_VISIBLE) Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (Common.LOG_VISIBLE) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (Common.LOG_VISIBLE) Log.w(tag, msg);
	}
}
