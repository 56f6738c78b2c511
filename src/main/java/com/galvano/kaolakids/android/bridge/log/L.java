/*
 * Adds a second gate in front of ConsoleLog. Every method forwards only when
 * GlobalSwitches.LOG_ENABLE is true, so a message appears only if both that switch and
 * ConsoleLog's level allow it.
 */
package com.galvano.kaolakids.android.bridge.log;

import com.galvano.kaolakids.android.GlobalSwitches;

public class L {

	/**
	 * Holds "L", the class's simple name.
	 */
	public static final String TAG = L.class.getSimpleName();

	public static void v(String tag, String msg) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (GlobalSwitches.LOG_ENABLE) {
			ConsoleLog.e(tag, msg, tr);
		}
	}

	public static void l(String msg) {
		// Uses a fixed tag at debug level, so these messages pass through both gates like any
		// other d call.
		d("beautyshop", msg);
	}

}
