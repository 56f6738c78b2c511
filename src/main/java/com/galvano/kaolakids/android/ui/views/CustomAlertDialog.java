/*
 * Builds a themed dialog with an optional title, message and up to two buttons. Builder gathers
 * the texts, resolving resource ids at once through its context, and create or show constructs the
 * dialog and hands the builder to the private create(Builder). That method inflates the layout,
 * hides each part whose text is empty and wires the buttons. A click dismisses the dialog first,
 * then calls the matching listener method with the dialog. The dialog keeps the builder, so the
 * listener is read from it at click time.
 */
package com.galvano.kaolakids.android.ui.views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.DialogUtil;

/**
 * @funcation:自定义dialog
 */

public class CustomAlertDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Set by create(Builder), which is also the only place that attaches button click listeners,
     * so button clicks never find it null.
     */
    private Builder mBuilder;

    public static class Builder {
        private String mTitle;
        private String mMessage;
        private String mPositive;
        private String mNegative;
        /**
         * Starts true in the constructor, so by default the back key can cancel the dialog.
         */
        private boolean mCancelable;
        private Context mContext;//上下文environment
        private DialogUtil.OnCustomAlertDialogClickListener mListener;
        /**
         * Used only when the message is non-empty; defaults to centred text.
         */
        private int messageGravity = Gravity.CENTER;

        public Builder(Context context) {
            mCancelable = true;
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * Resource overloads resolve the string immediately through mContext, so an unknown id
         * throws here rather than at show time.
         */
        public Builder setTitle(int title) {
            mTitle = mContext.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int message) {
            mMessage = mContext.getString(message);
            return this;
        }

        /**
         * The one-argument setMessage forms keep any gravity set earlier; only these two change
         * it.
         */
        public Builder setMessage(String message, int gravity) {
            mMessage = message;
            messageGravity = gravity;
            return this;
        }

        public Builder setMessage(int message, int gravity) {
            mMessage = mContext.getString(message);
            messageGravity = gravity;
            return this;
        }

        public Builder setPositive(String positive) {
            mPositive = positive;
            return this;
        }

        public Builder setPositive(int positive) {
            mPositive = mContext.getString(positive);
            return this;
        }

        public Builder setNegative(String negative) {
            mNegative = negative;
            return this;
        }

        public Builder setNegative(int negative) {
            mNegative = mContext.getString(negative);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnCustomAlertDialogClickListener(DialogUtil.OnCustomAlertDialogClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the builder's current values. The builder is shared
         * by reference, so a later listener change affects existing dialogs, while their texts
         * stay as they were at creation.
         */
        public CustomAlertDialog create() {
            CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.create(this);
            return dialog;
        }

        public CustomAlertDialog show() {
            CustomAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

    public CustomAlertDialog(Context context) {
        // Applies MyDialogStyle; the content view is supplied only by create(Builder).
        super(context, R.style.MyDialogStyle);
    }

    @SuppressLint("InflateParams")
    private void create(Builder builder) {
        mBuilder = builder;

        // Inflated with a null parent, which drops the root's layout params; the lint warning for
        // this is suppressed.
        View view = LayoutInflater.from(builder.mContext).inflate(R.layout.view_custom_dialog, null);

        TextView titleTextView = view.findViewById(R.id.title);
        TextView messageTextView = view.findViewById(R.id.message);
        LinearLayout buttonlayout = view.findViewById(R.id.button_layout);

        TextView positiveButton = view.findViewById(R.id.positive);
        TextView negativeButton = view.findViewById(R.id.negative);
        View btnSpaceView = view.findViewById(R.id.view_btn_space);

        // TextUtils.isEmpty treats null and "" alike, so unset and empty texts both hide their
        // view.
        if (TextUtils.isEmpty(builder.mTitle)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(builder.mTitle);
        }

        if (TextUtils.isEmpty(builder.mMessage)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(builder.mMessage);
            messageTextView.setGravity(builder.messageGravity);
        }

        // Neither button text hides the whole row. Exactly one hides the spacer and the missing
        // button. Both keep the spacer. Example: positive "OK" and negative null leave only OK,
        // with no spacer.
        if (TextUtils.isEmpty(builder.mPositive) && TextUtils.isEmpty(builder.mNegative)) {
            buttonlayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(builder.mPositive) || TextUtils.isEmpty(builder.mNegative)) {
                btnSpaceView.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(builder.mPositive)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                // Click listeners are attached only to buttons that are shown.
                positiveButton.setOnClickListener(this);
                positiveButton.setText(builder.mPositive);
            }

            if (TextUtils.isEmpty(builder.mNegative)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                negativeButton.setOnClickListener(this);
                negativeButton.setText(builder.mNegative);
            }
        }
        // onDismiss is empty, so this only replaces any dismiss listener set earlier.
        setOnDismissListener(this);
        setCancelable(builder.mCancelable);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the layout's button ids; dismiss runs first, so the dialog is already
        // closing when the callback runs.
        switch (v.getId()) {
            case R.id.positive:
                dismiss();
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onPositiveButtonClick(this);
                }
                break;
            case R.id.negative:
                dismiss();
                if (mBuilder.mListener != null) {
                    mBuilder.mListener.onNegativeButtonClick(this);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
