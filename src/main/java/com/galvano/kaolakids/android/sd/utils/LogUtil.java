/*
 * Writes debug logs under one tag, and only when GlobalSwitches.LOG_ENABLE is true; a null message
 * is printed as null.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.util.Log;

import com.galvano.kaolakids.android.GlobalSwitches;

public class LogUtil {

    private static final String TAG = "kaolakids";

    public static void d(String msg) {
        if (GlobalSwitches.LOG_ENABLE) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
