/*
 * Cycles item views every three seconds, each new item sliding up from below while the old one
 * leaves upward. setViews replaces every item, makes each report its own position to the shared
 * listener, and starts flipping only when there are at least two.
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下滚动的头条
 */
public class UPMarqueeView extends ViewFlipper {

    private OnItemClickListener mListener;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        // Starts one own height below (Y delta 1.0 relative to itself) and ends in place; the out
        // animation goes from in place to one height above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(500);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(500);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setViews(List<View> views) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < views.size(); i++) {
            // Each click reports its own index, and the listener is read at click time, so it can
            // be set after setViews.
            final int position = i;
            View view = views.get(i);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, v);
                    }
                }
            });
            // addView throws for a view that still has a parent, so the view is detached from its
            // old parent first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
        if (views.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
