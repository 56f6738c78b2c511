/*
 * Reads the app's version name through the newest live activity from SDActivityManager. It returns
 * an empty string if no activity is registered yet or if the package lookup fails.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.galvano.kaolakids.android.sd.manager.SDActivityManager;

public class SDPackageUtil {

    public static String getVersionName() {
        Activity activity = SDActivityManager.getInstance().getLastActivity();
        if (activity == null) {
            return "";
        }
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
