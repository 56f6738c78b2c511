/*
 * Draws five stars filled by a rate counted in half stars and, when a listener is present, turns a
 * tap into a new rate. onDraw builds one star path sized by starSize and stamps it at each slot,
 * first empty and then filled. The touch path goes through the package-level hooks hasRateListener
 * and dispatchRate, so a subclass can send the callback elsewhere.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分，rate以半星为单位 0..10（10 = 五颗满星）；设置了监听才可点击评分
 */
public class StarRatingView extends View {

    private static final int STARS = 5;
    private int mRate = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mStar = new Path();
    private OnRateChangeListener mListener;

    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRate(int rate) {
        // Clamps to 0..10, so setRate(-3) gives 0 and setRate(12) gives 10.
        mRate = Math.max(0, Math.min(2 * STARS, rate));
        invalidate();
    }

    public void setOnRateChangeListener(OnRateChangeListener listener) {
        mListener = listener;
    }

    boolean hasRateListener() {
        return mListener != null;
    }

    /** 点到的半星序号 0..9 */
    void dispatchRate(int halfIndex) {
        // Reached only after hasRateListener returned true; it receives the 0-based half index,
        // not the new rate.
        mListener.onRateChange(halfIndex);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 18 dp squares, e.g. 54 px at density 3, so 270 by 54 before the parent's specs
        // are applied.
        int size = (int) (18 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STARS, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !hasRateListener() || starSize() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Maps the lift point to a half star: with 54 px stars, x = 100 gives 200 / 54 = 3,
            // clamped to 0..9, so the rate becomes 4.
            int half = Math.max(0, Math.min(2 * STARS - 1, (int) (event.getX() * 2 / starSize())));
            setRate(half + 1);
            dispatchRate(half);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        buildStar(size / 2);
        for (int i = 0; i < STARS; i++) {
            canvas.save();
            canvas.translate(i * size + size / 2, getHeight() / 2f);
            mPaint.setColor(0xffdddddd);
            canvas.drawPath(mStar, mPaint);
            // Rate 5 gives 2, 2 and 1 for the first three stars and negatives after that, so the
            // third star gets the fill only on its left half, through the clip to x <= 0.
            int filled = mRate - 2 * i; // 本颗星的半星数
            if (filled > 0) {
                if (filled == 1) {
                    canvas.clipRect(-size / 2, -size / 2, 0, size / 2);
                }
                mPaint.setColor(0xffffa600);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }

    private float starSize() {
        return Math.min(getHeight(), getWidth() / (float) STARS);
    }

    private void buildStar(float r) {
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double a = Math.PI / 5 * i - Math.PI / 2;
            // Even points lie on radius r and odd points on 0.4 r, 36 degrees apart starting
            // straight up, which gives five tips.
            float len = i % 2 == 0 ? r : r * 0.4f;
            float x = (float) (len * Math.cos(a));
            float y = (float) (len * Math.sin(a));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }

    public interface OnRateChangeListener {
        void onRateChange(int rate);
    }
}
