/*
 * Thin wrappers over android.util.Log at the info, debug, error and verbose levels.
 */
package com.cn7782.insurance.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

	public static void i(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
