/*
 * A ScrollView that forwards each scroll change to one optional listener, after the platform has
 * handled it.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动的ScrollView
 */
public class MyObservableScrollScrollview extends ScrollView {

    /**
     * Only one listener is kept: setting another replaces it, and null stops the callbacks.
     */
    private OnObservableScrollViewListener mListener;

    public MyObservableScrollScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnObservableScrollViewListener(OnObservableScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            // The arguments are the new horizontal and vertical offsets, followed by the old ones.
            mListener.onObservableScrollViewListener(l, t, oldl, oldt);
        }
    }

    public interface OnObservableScrollViewListener {
        void onObservableScrollViewListener(int l, int t, int oldl, int oldt);
    }
}
