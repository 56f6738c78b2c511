/*
 * Handles phone-and-password login and opens the password-recovery and registration screens.
 * getEvent routes clicks. goLogin trims and checks both fields, then doMemberLogin posts the
 * request with a MyCallBack carrying baseEntity, the handler and code 5. On a code-5 reply with an
 * object, the handler shows the server message, saves the reply's data under SP_UID in shared
 * preferences and closes the screen. A code-6 reply only shows its text.
 */
package com.galvano.kaolakids.android.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.request.index.Login;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.utils.StringUtils;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 登陆页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    // 获取手机号码输入框
    @ViewInject(R.id.login_et_phone)
    EditText etPhone;

    // 获取密码输入框
    @ViewInject(R.id.login_et_pwd)
    EditText etPwd;

    // 定义BaseStringBean获取返回数据
    private BaseStringBean baseEntity = new BaseStringBean();

    /**
     * Reassigned by both goForget and goRegister each time they run.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    // 按钮响应事件
    @Event({R.id.tvGoForget, R.id.login_btn_login, R.id.login_btn_register})
    private void getEvent(View view) {
        // tvGoForget opens ForgetPwdActivity, login_btn_login tries to log in, and
        // login_btn_register opens RegisterActivity.
        switch (view.getId()) {
            case R.id.tvGoForget:
                goForget();
                break;
            case R.id.login_btn_login:
                goLogin();
                break;
            case R.id.login_btn_register:
                goRegister();
                break;
        }
    }

    private void goForget() {
        intent = new Intent(getApplicationContext(), ForgetPwdActivity.class);
        startActivity(intent);
    }

    private void goRegister() {
        intent = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(intent);
    }

    //登录
    private void goLogin() {
        // 手机号
        String mobile = etPhone.getText().toString().trim();
        // 密码
        String psw = etPwd.getText().toString().trim();
        // 判断是否填写手机号
        if (StringUtils.isEmpty(mobile)) {
            // Reached when the trimmed phone is empty, which also covers input made only of
            // spaces.
            SDToast.showToast("请输入手机号");
            return;
        }
        // Runs only after the empty check passes, so each failed attempt shows a single toast and
        // stops.
        if (!StringUtils.isPhone(mobile)) {
            SDToast.showToast("请输入正确的手机号码");
            return ;
        }

        // 判断是否填写密码
        if (StringUtils.isEmpty(psw)) {
            SDToast.showToast("请输入密码");
            return;
        }

        // 请求登陆接口
        doMemberLogin(mobile, psw);
    }

    private void doMemberLogin(String mobile, String psw) {
        // Code 5 ties the reply to the handler branch that stores the user id and finishes.
        x.http().post(Login.getHttpIndexLogin(mobile, psw), new MyCallBack(baseEntity, handler, 5));
    }

    /**
     * Only codes 5 and 6 are handled; any other code is ignored.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 5: //请求登录接口
                    // A null object shows no toast and leaves the screen open.
                    if (msg.obj != null) {
                        baseEntity = (BaseStringBean) msg.obj;
                        SDToast.showToast(baseEntity.getMsg());
                        // Persists getData() under SP_UID before finish(), so the value outlives
                        // this activity.
                        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_UID", baseEntity.getData());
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
}
