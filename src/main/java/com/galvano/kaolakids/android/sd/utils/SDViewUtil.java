/*
 * Shows a popup at the bottom of the anchor's window, with x and y used as offsets from that
 * gravity.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class SDViewUtil {

    /**
     * 在窗口底部弹出
     */
    public static void showBottom(PopupWindow pop, View anchor, int x, int y) {
        pop.showAtLocation(anchor, Gravity.BOTTOM, x, y);
    }
}
