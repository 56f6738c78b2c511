/*
 * Shared base for the app's screens. It registers each activity with SDActivityManager, logs its
 * lifecycle steps under one tag and makes the window fullscreen. It also offers a single progress
 * dialog, a lazily built fragment helper, and a prompt that leads to registration. Every
 * touch-down is routed through UtilHelpers.hideKeyboard before normal touch dispatch.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.log.L;
import com.galvano.kaolakids.android.bridge.utils.DialogUtil;
import com.galvano.kaolakids.android.sd.manager.SDActivityManager;
import com.galvano.kaolakids.android.sd.manager.SDFragmentManager;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialog;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.utils.UtilHelpers;

public class BaseActivity extends AppCompatActivity {

    public static int baseFlag = 0;
    private Intent intent;
    private SDFragmentManager mFragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the manager records the activity before any of the
        // subclass's own setup.
        SDActivityManager.getInstance().onCreate(BaseActivity.this);
        L.d("beautyshop--activity", "onCreate -> " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d("beautyshop--activity", "onResume -> " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.d("beautyshop--activity", "onPause -> " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d("beautyshop--activity", "onStop -> " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any progress dialog still showing so that it does not outlive the activity's
        // window.
        hideProgressDialog();
        L.d("beautyshop--activity", "onDestroy -> " + getClass().getSimpleName());
    }

    /**
     * Holds at most one dialog at a time, because showProgressDialog dismisses the previous one
     * before creating the next.
     */
    private Dialog progressDialog;

    protected void showProgressDialog() {
        showProgressDialog(null);
    }

    protected void showProgressDialog(String content) {
        hideProgressDialog();
        progressDialog = DialogUtil.createProgressDialog(this, content);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or the dialog is already closed, so it can be called
     * from onDestroy at any point.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
    }


    /**
     * Creates the wrapper around the support fragment manager on the first call and returns that
     * same wrapper afterwards.
     */
    public SDFragmentManager getSDFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new SDFragmentManager(getSupportFragmentManager());
        }
        return mFragmentManager;
    }

    /**
     * 弹窗
     */
    public void showDialog(){
        // Cancel and dismiss do nothing here. Only confirm moves on, starting RegisterActivity
        // without finishing the current screen.
        new SDDialog()
                .setTextTitle("提示")
                .setImageViewResId(R.mipmap.icon_alert)
                .settextFirstContent("您还未注册，请先注册")
                .settextSecondContent("")
                .setTextCancel("取消")
                .setTextConfirm("确定")
                .setmListener(new SDDialog.SDDialogListener() {
                    @Override
                    public void onClickCancel(View v, SDDialog dialog) {
                    }

                    @Override
                    public void onClickConfirm(View v, SDDialog dialog) {
                        Intent intent = new Intent(getApplicationContext(), RegisterActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onDismiss(SDDialog dialog) {

                    }
                }).show();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is acted on. The event is always passed to super afterwards, so hiding
        // the keyboard never consumes the touch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获得当前得到焦点的View
                View v = getCurrentFocus();

                UtilHelpers.hideKeyboard(ev, v, this);

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
