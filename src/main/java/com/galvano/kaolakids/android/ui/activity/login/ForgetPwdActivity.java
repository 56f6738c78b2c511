/*
 * Runs the password-recovery screen, where the user enters a phone number, requests a verification
 * code, then submits the phone number, code and new password. getEvent routes clicks to goCode or
 * goFindPwd. Each of these checks the fields, then posts through xUtils with a MyCallBack that
 * carries the shared baseEntity, the handler and a message code: 1 for the code request, 5 for
 * recovery. The handler shows each result as a toast. After a successful send it starts a
 * 60-second TimeCount that locks the send button, and after a recovery reply it closes the screen;
 * onDestroy cancels any running timer.
 */
package com.galvano.kaolakids.android.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.request.common.SendCode;
import com.galvano.kaolakids.android.bridge.http.request.index.Find;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.utils.StringUtils;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 找回密码
 */
@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    @ViewInject(R.id.reg_et_phone)
    EditText etPhone;
    @ViewInject(R.id.reg_et_code)
    EditText etCode;
    @ViewInject(R.id.reg_et_pwd)
    EditText etPwd;
    @ViewInject(R.id.reg_btn_send_code)
    private Button btn_sendCode;
    /**
     * Null until the first successful code send, so onDestroy checks it before cancelling.
     */
    private TimeCount time;
    /**
     * Given to MyCallBack as the result object for both requests, and replaced by msg.obj when a
     * code-5 reply arrives.
     */
    private BaseStringBean baseEntity = new BaseStringBean();

    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds the @Event method; the fields stay null until
        // this runs.
        x.view().inject(this);
    }

    /**
     * tvGoForget closes this screen, the send-code button requests a code, and reg_btn_login
     * submits the recovery; other ids fall through untouched.
     */
    @Event({R.id.tvGoForget, R.id.reg_btn_send_code, R.id.reg_btn_login})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.tvGoForget:
                finish();
                break;
            case R.id.reg_btn_send_code:
                goCode();
                break;
            case R.id.reg_btn_login:
                goFindPwd();
                break;
        }

    }

    /**
     * Reads the phone text without trimming, unlike goFindPwd, so surrounding spaces reach isPhone
     * as typed.
     */
    private void goCode() {
        String mobile = etPhone.getText().toString();

        if (mobile.isEmpty() || "".equals(mobile)) {
            SDToast.showToast("请先输入手机号");
            return;
        }
        if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
            return ;
        }
        doMemberSendCode(mobile, "find", "1");

    }

    /**
     * Reacts to four message codes: 1 means the code was sent; 2 and 6 carry a text that is
     * toasted; 5 carries the recovery reply bean.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 1:
                    SDToast.showToast("发送成功");
                    // 60 * 1000 gives 60000 ms in total with 1000 ms ticks, so the label counts
                    // down once per second.
                    time = new TimeCount(60 * 1000/*总计毫秒数*/, 1000/*间隔毫秒数*/);
                    time.start();
                    break;
                case 2:
                    SDToast.showToast(msg.obj.toString());
                    // When the reply text contains 未注册 ("not registered"), showDialog also opens
                    // after the toast.
                    if (msg.obj.toString().contains("未注册")) {
                        showDialog();
                    }
                    break;
                case 5: //请求找回密码接口
                    // A null object skips both the toast and finish(), so the screen stays open.
                    if (msg.obj != null) {
                        baseEntity = (BaseStringBean) msg.obj;
                        SDToast.showToast(baseEntity.getMsg());
                        finish();
                    }
                    break;
                case 6:
                    SDToast.showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The reply is routed to the handler under code 1, and baseEntity is the result object.
     */
    private void doMemberSendCode(String mobile, String type, String app) {
        x.http().post(SendCode.getHttpCommonSendCode(mobile, type, app), new MyCallBack(baseEntity, handler, 1));
    }

    //找回密码
    private void goFindPwd() {
        // 手机号
        String mobile = etPhone.getText().toString().trim();
        // 密码
        String sInputPsw = etPwd.getText().toString().trim();
        // 验证码
        String sCode = etCode.getText().toString().trim();
        // 判断是否填写手机号
        if (mobile.isEmpty() || "".equals(mobile)) {
            SDToast.showToast("请先输入手机号");
            return;
        }
        if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
            return ;
        }

        // 判断是否填写密码
        if (sInputPsw.isEmpty()) {
            SDToast.showToast("请输入密码");
            return;
        }
        // 判断是否填写验证码
        if (StringUtils.isEmpty(sCode)) {
            SDToast.showToast("请输入验证码");
            return;
        }

        // 请求找回密码接口
        doMemberFind(mobile, sCode, sInputPsw);
    }

    /**
     * Code 5 selects the handler branch that shows the server message and closes the screen.
     */
    private void doMemberFind(String mobile, String sCode, String sInputPsw) {
        x.http().post(Find.getHttpIndexForget(mobile, sCode, sInputPsw), new MyCallBack(baseEntity, handler, 5));
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops later ticks from writing to btn_sendCode after the activity is
        // destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Locks the send-code button for the countdown: each tick disables it and shows the seconds
     * left, and onFinish restores the label and clickability.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btn_sendCode.setText("获取验证码");
            btn_sendCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btn_sendCode.setClickable(false);
            // Integer division drops the fraction, so 45900 ms remaining shows as 45.
            btn_sendCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }
    }

}
