/*
 * Star view whose taps report the new rate instead of the half index: it keeps its own listener
 * and overrides both hooks, so the base touch path passes halfIndex + 1, e.g. 3 for half index 2.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 五星评分，点击时回调的rate为半星数 1..10
 */
public class StarRatingViewNor extends StarRatingView {

    private OnRateChangeListener mListener;

    public StarRatingViewNor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRateChangeListener(OnRateChangeListener listener) {
        mListener = listener;
    }

    @Override
    boolean hasRateListener() {
        return mListener != null;
    }

    @Override
    void dispatchRate(int halfIndex) {
        mListener.onRateChange(halfIndex + 1);
    }

    public interface OnRateChangeListener {
        void onRateChange(int rate);
    }
}
