/*
 * Paints the text, then a 1 dp stroke around the view's edges; color 0 is fully transparent, so
 * nothing shows until setBorderColor.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带边框的TextView（设置边框颜色后才画）
 */
public class TextViewBorder extends TextView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaint.setColor(0);
    }

    public void setBorderColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole line inside the view; at density 2 the 2 px
        // stroke runs from 1 to width - 1.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
