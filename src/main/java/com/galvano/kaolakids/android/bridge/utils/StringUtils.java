/*
 * Holds a blank-string check and a test for whether a given package is installed.
 */
package com.galvano.kaolakids.android.bridge.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class StringUtils {

    /**
     * null、空串或只有空白字符都算空
     */
    public static boolean isEmpty(String input) {
        return input == null || input.trim().length() == 0;
    }

    /**
     * 手机上是否安装了指定包名的应用
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // A successful lookup means the package is installed; NameNotFoundException is the
            // only not-installed signal.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
