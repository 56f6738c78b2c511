/*
 * Adds an optional icon and two optional text lines to the content area of SDDialogCustom, and
 * routes button clicks and dismissal to its own SDDialogListener. Its setters return SDDialog so
 * calls can be chained. Because all three hooks are overridden, a listener set through the
 * inherited SDDialogCustom.setmListener is never called; only this class's setmListener takes
 * effect.
 */
package com.galvano.kaolakids.android.sd.weight.dialogs;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、图标、两行内容、取消/确定
 */
public class SDDialog extends SDDialogCustom {

    private ImageView mIvIcon;
    private TextView mTvFirst;
    private TextView mTvSecond;
    private SDDialogListener mDialogListener;

    public SDDialog() {
        super();
        // The icon starts hidden until setImageViewResId shows it. Views are added in order, so
        // the icon sits above the two text lines.
        mIvIcon = new ImageView(getContext());
        mIvIcon.setVisibility(View.GONE);
        // The icon is 48 dp square; for example, at density 2.0 that is 96 px.
        mLlContent.addView(mIvIcon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        mTvFirst = addText(mLlContent, 15, Color.parseColor("#333333"));
        mTvSecond = addText(mLlContent, 13, Color.parseColor("#999999"));
    }

    @Override
    public SDDialog setTextTitle(String text) {
        super.setTextTitle(text);
        return this;
    }

    public SDDialog setImageViewResId(int resId) {
        // Setting an image also makes the icon visible; nothing here hides it again.
        mIvIcon.setImageResource(resId);
        mIvIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public SDDialog settextFirstContent(String text) {
        // Empty or null text hides this line.
        setTextOrHide(mTvFirst, text);
        return this;
    }

    public SDDialog settextSecondContent(String text) {
        setTextOrHide(mTvSecond, text);
        return this;
    }

    @Override
    public SDDialog setTextCancel(String text) {
        super.setTextCancel(text);
        return this;
    }

    @Override
    public SDDialog setTextConfirm(String text) {
        super.setTextConfirm(text);
        return this;
    }

    public SDDialog setmListener(SDDialogListener listener) {
        this.mDialogListener = listener;
        return this;
    }

    @Override
    protected void onClickCancel(View v) {
        if (mDialogListener != null) {
            mDialogListener.onClickCancel(v, this);
        }
    }

    @Override
    protected void onClickConfirm(View v) {
        if (mDialogListener != null) {
            mDialogListener.onClickConfirm(v, this);
        }
    }

    @Override
    protected void onDismissed() {
        if (mDialogListener != null) {
            mDialogListener.onDismiss(this);
        }
    }

    public interface SDDialogListener {
        void onClickCancel(View v, SDDialog dialog);

        void onClickConfirm(View v, SDDialog dialog);

        void onDismiss(SDDialog dialog);
    }
}
