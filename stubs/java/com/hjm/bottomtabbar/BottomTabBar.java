// Stand-in for com.hjm:BottomTabBar (not served here): a row of icon+text tabs under a content frame, each tab showing its support fragment.
package com.hjm.bottomtabbar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomTabBar extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChange(int position, String name, View view);
    }

    private static class TabItem {
        String name;
        int pressedIcon;
        int normalIcon;
        Class fragmentClass;
        LinearLayout view;
        ImageView icon;
        TextView text;
    }

    private final FrameLayout mContent;
    private final View mDivider;
    private final LinearLayout mTabRow;
    private final List<TabItem> mItems = new ArrayList<>();
    private FragmentManager mManager;
    private OnTabChangeListener mListener;
    private float mImgWidth = 60, mImgHeight = 60, mFontSize = 12;
    private float mPaddingTop = 20, mImgTextPadding = 6, mPaddingBottom = 10;
    private int mSelectColor = 0xffff6600, mNormalColor = 0xff666666;
    private int mCurrent = -1;

    public BottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new FrameLayout(context);
        mContent.setId(View.generateViewId());
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mDivider = new View(context);
        mDivider.setBackgroundColor(0xffdddddd);
        mDivider.setVisibility(GONE);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mTabRow = new LinearLayout(context);
        mTabRow.setBackgroundColor(0xffffffff);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public BottomTabBar init(FragmentManager manager) {
        mManager = manager;
        return this;
    }

    public BottomTabBar setImgSize(float width, float height) {
        mImgWidth = width;
        mImgHeight = height;
        return this;
    }

    // 字号(sp)
    public BottomTabBar setFontSize(float size) {
        mFontSize = size;
        return this;
    }

    // 上边距、图文间距、下边距(px)
    public BottomTabBar setTabPadding(float top, float middle, float bottom) {
        mPaddingTop = top;
        mImgTextPadding = middle;
        mPaddingBottom = bottom;
        return this;
    }

    public BottomTabBar setChangeColor(int selectColor, int normalColor) {
        mSelectColor = selectColor;
        mNormalColor = normalColor;
        for (int i = 0; i < mItems.size(); i++) {
            paint(i);
        }
        return this;
    }

    public BottomTabBar addTabItem(String name, int pressedIcon, int normalIcon, Class fragmentClass) {
        final TabItem item = new TabItem();
        item.name = name;
        item.pressedIcon = pressedIcon;
        item.normalIcon = normalIcon;
        item.fragmentClass = fragmentClass;

        item.view = new LinearLayout(getContext());
        item.view.setOrientation(VERTICAL);
        item.view.setGravity(Gravity.CENTER_HORIZONTAL);
        item.view.setPadding(0, (int) mPaddingTop, 0, (int) mPaddingBottom);
        item.icon = new ImageView(getContext());
        item.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        item.view.addView(item.icon, new LayoutParams((int) mImgWidth, (int) mImgHeight));
        item.text = new TextView(getContext());
        item.text.setText(name);
        item.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, mFontSize);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) mImgTextPadding;
        item.view.addView(item.text, lp);

        final int position = mItems.size();
        item.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentTab(position);
            }
        });
        mItems.add(item);
        mTabRow.addView(item.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        paint(position);
        return this;
    }

    public BottomTabBar isShowDivider(boolean show) {
        mDivider.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    // 显示第index个tab的Fragment，其余隐藏
    public BottomTabBar setCurrentTab(int index) {
        if (index < 0 || index >= mItems.size() || mManager == null) {
            return this;
        }
        FragmentTransaction ft = mManager.beginTransaction();
        for (int i = 0; i < mItems.size(); i++) {
            String tag = "bottom_tab_" + i;
            Fragment f = mManager.findFragmentByTag(tag);
            if (f != null && f.getId() != mContent.getId()) {
                // 重建Activity后残留在旧容器里的Fragment
                ft.remove(f);
                f = null;
            }
            if (i == index) {
                if (f == null) {
                    try {
                        f = (Fragment) mItems.get(i).fragmentClass.newInstance();
                    } catch (Exception e) {
                        throw new RuntimeException("cannot create " + mItems.get(i).fragmentClass, e);
                    }
                    ft.add(mContent.getId(), f, tag);
                } else {
                    ft.show(f);
                }
            } else if (f != null) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();

        mCurrent = index;
        for (int i = 0; i < mItems.size(); i++) {
            paint(i);
        }
        if (mListener != null) {
            TabItem item = mItems.get(index);
            mListener.onTabChange(index, item.name, item.view);
        }
        return this;
    }

    public BottomTabBar setOnTabChangeListener(OnTabChangeListener listener) {
        mListener = listener;
        return this;
    }

    private void paint(int i) {
        TabItem item = mItems.get(i);
        boolean selected = i == mCurrent;
        item.icon.setImageResource(selected ? item.pressedIcon : item.normalIcon);
        item.text.setTextColor(selected ? mSelectColor : mNormalColor);
    }
}
