// Stand-in for com.donkingliang:LabelsView (not served here): a wrapping row of text labels with single selection and tap callbacks.
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class LabelsView extends ViewGroup {

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(View label, String labelText, boolean isSelect, int position);
    }

    private static final int COLOR_NORMAL = 0xff666666;
    private static final int COLOR_SELECT = 0xffff6600;

    private OnLabelClickListener mClickListener;
    private OnLabelSelectChangeListener mSelectListener;
    private int mSelected = -1;
    private final int mGap;

    /**
     * The colours, text size, padding and gap are fixed in this stub and the XML attributes are
     * ignored, whereas the library lets these be styled from layout attributes. Selection here is
     * always single choice, with no select mode to set.
     */
    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGap = dp(8);
    }

    public void setLabels(ArrayList<String> labels) {
        removeAllViews();
        mSelected = -1;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(labels.get(i));
            tv.setTextSize(14);
            tv.setPadding(dp(10), dp(5), dp(10), dp(5));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTap(position);
                }
            });
            addView(tv);
            paint(i);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mClickListener = listener;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        mSelectListener = listener;
    }

    // 单选：点中新的取消旧的，再点一次取消
    private void onTap(int position) {
        int old = mSelected;
        mSelected = old == position ? -1 : position;
        if (old >= 0 && old != position) {
            changed(old, false);
        }
        changed(position, mSelected == position);
        if (mClickListener != null) {
            TextView tv = (TextView) getChildAt(position);
            mClickListener.onLabelClick(tv, tv.getText().toString(), position);
        }
    }

    private void changed(int position, boolean select) {
        paint(position);
        if (mSelectListener != null) {
            TextView tv = (TextView) getChildAt(position);
            mSelectListener.onLabelSelectChange(tv, tv.getText().toString(), select, position);
        }
    }

    private void paint(int position) {
        TextView tv = (TextView) getChildAt(position);
        int color = position == mSelected ? COLOR_SELECT : COLOR_NORMAL;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        bg.setStroke(1, color);
        tv.setBackground(bg);
        tv.setTextColor(color);
        tv.setSelected(position == mSelected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > lineWidth) {
                x = 0;
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            x += w + mGap;
            usedWidth = Math.max(usedWidth, x - mGap);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int lineWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > lineWidth) {
                x = getPaddingLeft();
                y += lineHeight + mGap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mGap;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
