/*
 * Hides the soft keyboard when a touch lands outside the focused EditText; any other focused view
 * is ignored.
 */
package com.galvano.kaolakids.android.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class UtilHelpers {

    /**
     * 点在当前获得焦点的输入框以外时收起软键盘
     */
    public static void hideKeyboard(MotionEvent ev, View focused, Activity activity) {
        if (!(focused instanceof EditText)) {
            return;
        }
        int[] location = {0, 0};
        focused.getLocationInWindow(location);
        float x = ev.getX();
        float y = ev.getY();
        // The bounds are strict: for a field at (20,100) sized 200x50, only x strictly between 20
        // and 220 and y strictly between 100 and 150 count as inside. The event's coordinates must
        // be window-relative to match getLocationInWindow.
        boolean inside = x > location[0] && x < location[0] + focused.getWidth()
                && y > location[1] && y < location[1] + focused.getHeight();
        if (!inside) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
    }
}
