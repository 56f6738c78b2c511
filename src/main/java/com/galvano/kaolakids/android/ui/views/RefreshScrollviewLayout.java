/*
 * A SwipeRefreshLayout that adds load-more. After inflation it picks its ScrollView or X5 WebView
 * child and watches its scrolling: through a view listener on 6.0 and later, and through the tree
 * observer before that. It calls onLoad when a downward scroll reaches the bottom. isLoading
 * blocks further calls until the caller resets it with setLoading(false).
 */
package com.galvano.kaolakids.android.ui.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.tencent.smtt.sdk.WebView;

/**
 * 下拉刷新 + 滚动到底部加载更多（子View为ScrollView或X5WebView）
 */
public class RefreshScrollviewLayout extends SwipeRefreshLayout {

    /**
     * The last ScrollView or WebView child found. If there is none, it is null and load-more never
     * fires.
     */
    private View mScrollView;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    /**
     * The previous offset, so a move from 780 to 800 counts as downward and a move from 800 to 780
     * does not.
     */
    private int mLastY = 0;

    private ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (mScrollView == null) {
                return;
            }
            // The X5 WebView scrolls its content internally, so its offset comes from
            // getWebScrollY rather than getScrollY.
            int y = mScrollView instanceof WebView ? ((WebView) mScrollView).getWebScrollY() : mScrollView.getScrollY();
            // 向下滚动到底部时加载
            if (y > mLastY && !mScrollView.canScrollVertically(1)
                    && !isLoading && !isRefreshing() && mOnLoadListener != null) {
                isLoading = true;
                mOnLoadListener.onLoad();
            }
            // Updated on every callback, even when nothing fires.
            mLastY = y;
        }
    };

    public RefreshScrollviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollView || child instanceof WebView) {
                mScrollView = child;
            }
        }
        if (mScrollView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 6.0起直接监听滚动（X5WebView监听其内部View）
            View v = mScrollView instanceof WebView ? ((WebView) mScrollView).getView() : mScrollView;
            v.setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    mScrollListener.onScrollChanged();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before 6.0 the per-view scroll listener doesn't exist, so window-wide scroll
            // notifications are used instead.
            getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean canChildScrollUp() {
        // X5WebView在内部滚动，外层FrameLayout不会报告
        if (mScrollView instanceof WebView) {
            // Any web offset above 0 lets the pull scroll the page back up instead of starting a
            // refresh.
            return ((WebView) mScrollView).getWebScrollY() > 0;
        }
        return super.canChildScrollUp();
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
