/*
 * Shows a short toast through the application context of the top registered activity; when there
 * is no live activity, the text is dropped silently.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.app.Activity;
import android.widget.Toast;

import com.galvano.kaolakids.android.sd.manager.SDActivityManager;

public class SDToast {

    public static void showToast(String text) {
        Activity activity = SDActivityManager.getInstance().getLastActivity();
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
