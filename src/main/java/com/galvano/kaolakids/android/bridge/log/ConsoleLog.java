/*
 * Gates Android logcat output behind one global minimum level. Each method compares the stored
 * level's ordinal with its own level and forwards to the matching android.util.Log call. The
 * message is concatenated with an empty string, so a null message prints as the text "null".
 */
package com.galvano.kaolakids.android.bridge.log;

import android.util.Log;

public class ConsoleLog {
	public enum LogLevel {
		VERBOSE, DEBUG, INFO, WARN, ERROR
	}

	/**
	 * Starts at VERBOSE, so every level prints until init changes it.
	 */
	private static LogLevel LOG_LEVEL = LogLevel.VERBOSE;

	/**
	 * 设置全局日志级别.
	 * 
	 * @param level
	 *            低于该级别的日志不输出
	 */
	public static void init(LogLevel level) {
		LOG_LEVEL = level;
	}

	public static void v(String tag, String msg) {
		// This test relies on the order of the enum constants. For example, with WARN (ordinal 3)
		// set, v, d and i are skipped and w and e print.
		if (LOG_LEVEL.ordinal() <= LogLevel.VERBOSE.ordinal()) {
			Log.v(tag, msg + "");
		}
	}

	public static void d(String tag, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.DEBUG.ordinal()) {
			Log.d(tag, msg + "");
		}
	}

	public static void i(String tag, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.INFO.ordinal()) {
			Log.i(tag, msg + "");
		}
	}

	public static void w(String tag, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal()) {
			Log.w(tag, msg + "");
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (LOG_LEVEL.ordinal() <= LogLevel.WARN.ordinal()) {
			Log.w(tag, msg + "", tr);
		}
	}

	public static void e(String tag, String msg) {
		if (LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(tag, msg + "");
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOG_LEVEL.ordinal() <= LogLevel.ERROR.ordinal()) {
			Log.e(tag, msg + "", tr);
		}
	}
}
