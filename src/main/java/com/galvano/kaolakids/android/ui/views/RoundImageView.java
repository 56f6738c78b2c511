/*
 * Draws the ImageView's content clipped to a rounded rectangle that fills the view, rebuilding the
 * clip path on every draw so it follows size changes.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundImageView extends ImageView {

    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Corner radius in pixels is 8 dp scaled by density, e.g. 24 px at density 3; subclasses can
     * override it.
     */
    protected float getRadius() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, getRadius(), getRadius(), Path.Direction.CW);
        // save and restore keep the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
