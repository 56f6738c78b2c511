/*
 * Blank check plus a mobile number check; String.matches needs the whole string to fit, so spaces
 * or a country prefix make it fail.
 */
package com.galvano.kaolakids.android.sd.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号：1[3-9] 开头共 11 位
     */
    public static boolean isPhone(String str) {
        return str != null && str.matches("1[3-9]\\d{9}");
    }
}
