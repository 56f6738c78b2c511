/*
 * Starts an activity only when both the activity and the intent are non-null; otherwise it
 * silently does nothing.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.app.Activity;
import android.content.Intent;

public class SDActivityUtil {

    public static void startActivity(Activity activity, Intent intent) {
        if (activity != null && intent != null) {
            activity.startActivity(intent);
        }
    }
}
