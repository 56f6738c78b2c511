/*
 * A round text badge drawn over a target view. The first show() wraps the target in a new
 * FrameLayout that takes the target's slot and layout params, adds the badge on top, and places it
 * by a position code. Later show() calls only reapply the position.
 */
package com.galvano.kaolakids.android.ui.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 圆形角标，显示在target上（位置：1左上 2右上 3左下 4右下 5居中）
 */
public class CircleBadgeView extends TextView {

    private View mTarget;
    /**
     * The position code is 2 (top right) unless changed; any value other than 1 to 4 means
     * centred.
     */
    private int mPosition = 2;

    public CircleBadgeView(Activity context, View target) {
        super(context);
        mTarget = target;
        setTextColor(Color.WHITE);
        // 4dp of horizontal padding, for example 12px at density 3.
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(pad, 0, pad, 0);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Replaces the plain colour with an oval of that colour, so the badge is round; wide text
        // gives an ellipse.
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        setBackground(d);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
    }

    public void show() {
        ViewParent p = mTarget.getParent();
        // The target is wrapped only when the badge is not yet attached and the target has a
        // ViewGroup parent. Otherwise the badge is just positioned where possible and made
        // visible.
        if (getParent() == null && p instanceof ViewGroup) {
            // 用FrameLayout包住target，角标叠在上面
            ViewGroup parent = (ViewGroup) p;
            int index = parent.indexOfChild(mTarget);
            ViewGroup.LayoutParams lp = mTarget.getLayoutParams();
            parent.removeView(mTarget);
            FrameLayout box = new FrameLayout(getContext());
            // The wrapper goes in at the target's old index with its old params, so the
            // surrounding layout is unchanged.
            parent.addView(box, index, lp);
            box.addView(mTarget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(this);
        }
        int gravity;
        switch (mPosition) {
            case 1: gravity = Gravity.TOP | Gravity.LEFT; break;
            case 2: gravity = Gravity.TOP | Gravity.RIGHT; break;
            case 3: gravity = Gravity.BOTTOM | Gravity.LEFT; break;
            case 4: gravity = Gravity.BOTTOM | Gravity.RIGHT; break;
            default: gravity = Gravity.CENTER; break;
        }
        // Gravity is applied only inside a FrameLayout, because other parents ignore these params.
        if (getParent() instanceof FrameLayout) {
            setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        }
        setVisibility(VISIBLE);
    }
}
