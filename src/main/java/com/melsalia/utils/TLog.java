/*
 * Thin pass-throughs to android.util.Log at verbose and error level.
 */
package com.melsalia.utils;

import android.util.Log;

public class TLog {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
