// Stand-in for com.github.dongjunkun:DropDownMenu (not served here): a tab row whose tabs open their popup view over the content, with a mask that closes it; the open tab takes the chosen text.
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {

    /**
     * Fixed colours here; the library reads tab and mask colours from XML attributes.
     */
    private static final int COLOR_NORMAL = 0xff333333;
    private static final int COLOR_SELECT = 0xffff6600;

    private final LinearLayout mTabRow;
    private final FrameLayout mFrame;
    private final View mMask;
    private final FrameLayout mPopup;
    private final List<TextView> mTabs = new ArrayList<>();
    private int mCurrent = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabRow = new LinearLayout(context);
        mTabRow.setBackgroundColor(0xffffffff);
        addView(mTabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mFrame = new FrameLayout(context);
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mMask = new View(context);
        mMask.setBackgroundColor(0x88888888);
        mMask.setVisibility(GONE);
        mMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        mPopup = new FrameLayout(context);
        mPopup.setBackgroundColor(0xffffffff);
        mPopup.setVisibility(GONE);
    }

    // contentView已在别处布局时保持原位，菜单只负责标签行和弹出层
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        mTabRow.removeAllViews();
        mTabs.clear();
        mFrame.removeAllViews();
        mPopup.removeAllViews();
        mCurrent = -1;
        // Unlike the library, which throws IllegalArgumentException when tabTexts and popupViews
        // differ in size, this stub accepts it; a tab without a popup opens only the mask.
        for (int i = 0; i < tabTexts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i) + " ▾");
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(14);
            tab.setTextColor(COLOR_NORMAL);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(0, pad, 0, pad);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCurrent == position) {
                        closeMenu();
                    } else {
                        open(position);
                    }
                }
            });
            mTabs.add(tab);
            mTabRow.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        if (contentView != null && contentView.getParent() == null) {
            mFrame.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mFrame.addView(mMask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrame.addView(mPopup, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            mPopup.addView(popup, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void open(int position) {
        mCurrent = position;
        for (int i = 0; i < mPopup.getChildCount(); i++) {
            mPopup.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == position ? COLOR_SELECT : COLOR_NORMAL);
        }
        mPopup.setVisibility(position < mPopup.getChildCount() ? VISIBLE : GONE);
        mMask.setVisibility(VISIBLE);
    }

    // 打开着的标签显示所选项
    public void setTabText(String text) {
        if (mCurrent >= 0) {
            mTabs.get(mCurrent).setText(text + " ▾");
        }
    }

    public void closeMenu() {
        mCurrent = -1;
        mPopup.setVisibility(GONE);
        mMask.setVisibility(GONE);
        for (TextView tab : mTabs) {
            tab.setTextColor(COLOR_NORMAL);
        }
    }
}
