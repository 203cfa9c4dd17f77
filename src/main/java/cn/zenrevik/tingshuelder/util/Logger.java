/*
 * Thin wrapper over android.util.Log; the Throwable variant logs the full stack trace under the
 * fixed tag "Logger".
 */
package cn.zenrevik.tingshuelder.util;

import android.util.Log;

/**
 * 日志输出
 */
public final class Logger {
	private static final String TAG = "Logger";

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}
}
