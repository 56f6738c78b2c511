/*
 * Builds dialogs without showing them; callers must call show on the result. One kind is a
 * progress dialog made from an inflated layout with optional text. The other is a
 * CustomAlertDialog built through its Builder from a title, a message, two button labels and a
 * click listener. Each shorter overload fills in defaults and delegates to its full-argument form.
 */
package com.galvano.kaolakids.android.bridge.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.views.CustomAlertDialog;

/**
 * @说明：弹出框工具类
 */
public class DialogUtil {

	/**
	 * 显示加载框
	 * 
	 * @param mContext
	 */
	public static Dialog createProgressDialog(Context mContext) {
		return createProgressDialog(mContext, null);
	}

	/**
	 * 显示加载框,自定义文本
	 * 
	 * @param mContext
	 */
	public static Dialog createProgressDialog(Context mContext, String content) {
		Dialog dialog = new Dialog(mContext, R.style.MyDialogStyle);
		
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_dialog_progress, null);
		// Null or empty content keeps whatever text the layout already shows.
		if (!TextUtils.isEmpty(content)) {
			((TextView) v.findViewById(R.id.content)).setText(content);
		}
		dialog.setContentView(v);
		return dialog;
	}

	/**
	 * 创建Alert类型的弹出框（默认文字：取消、确定）
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param listener
	 */
	public static CustomAlertDialog createCustomAlertDialog(Context mContext,
			String title, String content,
			OnCustomAlertDialogClickListener listener) {

		// The default button labels come from string resources, so they follow the app's locale.
		return createCustomAlertDialog(mContext, title, content,
				mContext.getString(R.string.dialog_cancel),
				mContext.getString(R.string.dialog_confirm), listener);

	}

	/**
	 * 创建Alert类型的弹出框
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param negative
	 *            负向操作（取消）
	 * @param positive
	 *            正向操作（确定）
	 * @param listener
	 */
	public static CustomAlertDialog createCustomAlertDialog(
			Context mContext, String title, String content, String negative,
			String positive, OnCustomAlertDialogClickListener listener) {
		CustomAlertDialog dialog = null;
		CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(
				mContext);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(content)) {
			builder.setMessage(content);
		}
		// Each part is set only when its text is non-empty, so an empty label leaves that part
		// unset on the builder.
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegative(negative);
		}
		if (!TextUtils.isEmpty(positive)) {
			builder.setPositive(positive);
		}
		builder.setOnCustomAlertDialogClickListener(listener);
		dialog = builder.create();
		return dialog;
	}

	/**
	 * @说明：AlertDialog 的点击事件
	 */
	public interface OnCustomAlertDialogClickListener {
		/**
		 * 确定，正向操作
		 */
		void onPositiveButtonClick(CustomAlertDialog dialog);

		/**
		 * 取消、取缔，负向操作
		 */
		void onNegativeButtonClick(CustomAlertDialog dialog);
	}
}
