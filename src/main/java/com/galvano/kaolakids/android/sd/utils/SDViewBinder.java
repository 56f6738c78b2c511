/*
 * View helpers that tolerate null: a null view is ignored, null text shows as empty, and hidden
 * views use GONE so they take up no layout space.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.view.View;
import android.widget.TextView;

public class SDViewBinder {

    public static void setTextView(TextView textView, String content) {
        if (textView != null) {
            textView.setText(content == null ? "" : content);
        }
    }

    public static void setViewsVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
