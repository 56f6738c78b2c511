/*
 * Returns the app's own version name, and builds a one-line text of maker, model, Android release,
 * API level and screen size in pixels.
 */
package com.galvano.kaolakids.android.bridge.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * 当前应用的版本名
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 设备信息：厂商 型号, 系统版本, 屏幕尺寸
     */
    public static String getDeviceInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height come from the current display metrics, so they follow the present
        // orientation.
        return Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + ", " + dm.widthPixels + "x" + dm.heightPixels;
    }
}
