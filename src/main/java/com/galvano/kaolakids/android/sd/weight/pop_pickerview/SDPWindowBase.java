/*
 * A PopupWindow base built on the activity that SDActivityManager reports as last.
 * setContentView(int) inflates a layout against that activity, then applies full width, wrapped
 * height and dismiss-on-outside-touch settings.
 */
package com.galvano.kaolakids.android.sd.weight.pop_pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galvano.kaolakids.android.sd.manager.SDActivityManager;

/**
 * 弹窗基类：建在当前界面上，宽度铺满，点外部消失
 */
public class SDPWindowBase extends PopupWindow {

    private final Context mContext;

    public SDPWindowBase() {
        super(SDActivityManager.getInstance().getLastActivity());
        mContext = SDActivityManager.getInstance().getLastActivity();
    }

    public void setContentView(int layoutRes) {
        // The layout is inflated with no parent, so the root's XML size is ignored and replaced by
        // the width and height set next.
        setContentView(LayoutInflater.from(mContext).inflate(layoutRes, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
