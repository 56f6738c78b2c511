/*
 * A RoundImageView whose radius is half the shorter side, for example 80 for a 160x200 view.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
