/*
 * Counts null, empty and whitespace-only strings as empty.
 */
package com.galvano.kaolakids.android.bridge.utils;

public class JPushUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
