/*
 * Keeps at most one progress dialog app-wide, on the activity that SDActivityManager reports as
 * last. Showing a new one always dismisses the old one first. Each dialog is owned by its
 * activity, so dismissal can check whether that activity still exists.
 */
package com.galvano.kaolakids.android.sd.weight.dialogs;

import android.app.Activity;
import android.app.Dialog;

import com.galvano.kaolakids.android.bridge.utils.DialogUtil;
import com.galvano.kaolakids.android.sd.manager.SDActivityManager;

/**
 * 全局唯一的进度框，显示在当前界面上
 */
public class SDDialogManager {

    /**
     * The single shared dialog. It is null when none is tracked, and it is reset to null on every
     * dismiss, even when dismiss() itself was skipped.
     */
    private static Dialog sProgressDialog;

    public static Dialog showProgressDialog(String msg) {
        dismissProgressDialog();
        Activity activity = SDActivityManager.getInstance().getLastActivity();
        // With no activity, nothing is shown and the caller gets null, but the earlier dialog is
        // already gone.
        if (activity == null) {
            return null;
        }
        sProgressDialog = DialogUtil.createProgressDialog(activity, msg);
        sProgressDialog.setOwnerActivity(activity);
        sProgressDialog.show();
        return sProgressDialog;
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null) {
            // 所在界面已销毁时窗口已不在，不能再 dismiss
            if (sProgressDialog.isShowing() && !sProgressDialog.getOwnerActivity().isDestroyed()) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = null;
        }
    }
}
