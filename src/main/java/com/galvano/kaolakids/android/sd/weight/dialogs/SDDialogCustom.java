/*
 * Builds a dialog entirely in code: a white rounded card holding a title, a vertical content area
 * that subclasses fill, a divider, and Cancel and Confirm buttons. It attaches to the newest live
 * activity from SDActivityManager, so it relies on an activity being registered when it is
 * created. Either button dismisses the dialog and then calls the onClickCancel or onClickConfirm
 * hook, and the dismiss listener calls onDismissed. By default these hooks forward to the optional
 * SDDialogCustomListener, and subclasses override them to send the events elsewhere. Setting empty
 * text hides the matching view.
 */
package com.galvano.kaolakids.android.sd.weight.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.sd.manager.SDActivityManager;

/**
 * 代码搭建的对话框：标题 + 内容区 + 取消/确定按钮，显示在当前界面上
 */
public class SDDialogCustom extends Dialog implements View.OnClickListener {

    protected TextView mTvTitle;
    /**
     * This is where subclasses add their own views, below the title and above the divider.
     */
    protected LinearLayout mLlContent;
    protected TextView mTvCancel;
    protected TextView mTvConfirm;
    private SDDialogCustomListener mListener;

    public SDDialogCustom() {
        // The context comes from the top live activity, so the dialog shows over that screen.
        super(SDActivityManager.getInstance().getLastActivity());
        // This must run before setContentView, which throws if a window feature is requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // 8 dp corners; the window background is made transparent below so the rounded shape
        // shows.
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);

        mTvTitle = addText(root, 17, Color.parseColor("#333333"));
        // The title has no bottom padding; the 12 dp top padding of the content area gives the
        // gap.
        mTvTitle.setPadding(dp(16), dp(16), dp(16), 0);
        mLlContent = new LinearLayout(getContext());
        mLlContent.setOrientation(LinearLayout.VERTICAL);
        mLlContent.setGravity(Gravity.CENTER_HORIZONTAL);
        mLlContent.setPadding(dp(16), dp(12), dp(16), dp(16));
        root.addView(mLlContent);

        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The divider is 1 px high, not 1 dp.
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(getContext());
        // This row keeps the default horizontal orientation, so the buttons sit side by side.
        root.addView(buttons);
        mTvCancel = addButton(buttons, "取消", Color.parseColor("#999999"));
        mTvConfirm = addButton(buttons, "确定", Color.parseColor("#FF6A3C"));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is 80% of the screen, so a 1080 px wide screen gives 864 px; the height
            // wraps the content.
            window.setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fires on every dismissal, whether from a button or the back key, so onDismissed also
        // runs after a button click.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismissed();
            }
        });
    }

    public SDDialogCustom setTextTitle(String text) {
        // Empty or null text hides the title.
        setTextOrHide(mTvTitle, text);
        return this;
    }

    public SDDialogCustom setTextCancel(String text) {
        // When one button is hidden, the other takes the whole row because both have equal weight.
        setTextOrHide(mTvCancel, text);
        return this;
    }

    public SDDialogCustom setTextConfirm(String text) {
        setTextOrHide(mTvConfirm, text);
        return this;
    }

    public SDDialogCustom setmListener(SDDialogCustomListener listener) {
        this.mListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first for both buttons; any view other than mTvCancel counts as confirm.
        dismiss();
        if (v == mTvCancel) {
            onClickCancel(v);
        } else {
            onClickConfirm(v);
        }
    }

    protected void onClickCancel(View v) {
        if (mListener != null) {
            mListener.onClickCancel(v, this);
        }
    }

    protected void onClickConfirm(View v) {
        if (mListener != null) {
            mListener.onClickConfirm(v, this);
        }
    }

    protected void onDismissed() {
        if (mListener != null) {
            mListener.onDismiss(this);
        }
    }

    /**
     * Adds a full-width, centered text view to the given parent; subclasses use it for their
     * content lines.
     */
    protected TextView addText(LinearLayout parent, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    protected void setTextOrHide(TextView tv, String text) {
        tv.setText(text);
        // TextUtils.isEmpty only counts null and zero length as empty, so a text of spaces stays
        // visible.
        tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    protected int dp(float value) {
        // Adds 0.5 before truncating so the result rounds. For example, 46 dp at density 2.75 is
        // 126.5, plus 0.5 gives 127 px.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private TextView addButton(LinearLayout parent, String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        // Zero width with weight 1 lets the visible buttons share the row equally; the height is
        // fixed at 46 dp.
        parent.addView(tv, new LinearLayout.LayoutParams(0, dp(46), 1));
        return tv;
    }

    /**
     * Lets callers hear clicks and dismissal. Subclasses that override the three hooks without
     * calling super never invoke it.
     */
    public interface SDDialogCustomListener {
        void onDismiss(SDDialogCustom dialog);

        void onClickConfirm(View v, SDDialogCustom dialog);

        void onClickCancel(View v, SDDialogCustom dialog);
    }
}
