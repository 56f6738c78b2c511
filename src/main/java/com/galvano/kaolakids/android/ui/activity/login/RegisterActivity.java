/*
 * Runs registration, where the user enters a phone number, requests a verification code, then
 * submits. getEvent routes clicks to a help page in WebUrlActivity, to goCode or to goRegister.
 * goCode posts a send-code request of type "reg" with reply code 1. goRegister checks the phone
 * and password fields, resolves a push registration id, and posts through doMemberReg with
 * loginBean and reply code 5. The handler starts the 60-second TimeCount on code 1. On code 5 it
 * stores the returned token and its time in both shared preferences and Constant, then closes the
 * screen.
 */
package com.galvano.kaolakids.android.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.reponse.member.LoginBean;
import com.galvano.kaolakids.android.bridge.http.request.common.SendCode;
import com.galvano.kaolakids.android.bridge.http.request.member.Login;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.utils.StringUtils;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 注册页面
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    /**
     * Result object for the send-code request; the registration request uses loginBean instead.
     */
    private BaseStringBean baseEntity = new BaseStringBean();
    /**
     * Given to MyCallBack for registration and replaced by the reply bean when code 5 arrives.
     */
    private LoginBean loginBean = new LoginBean();

    @ViewInject(R.id.reg_et_nickname)
    EditText etNickname;
    @ViewInject(R.id.reg_et_phone)
    EditText etPhone;
    @ViewInject(R.id.reg_et_pwd)
    EditText etPwd;
    @ViewInject(R.id.reg_et_code)
    EditText etCode;
    @ViewInject(R.id.reg_btn_send_code)
    private Button btn_sendCode;
    private TimeCount time;
    private Intent intent;
    private Intent it;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    @Event({R.id.tvGoForget, R.id.reg_btn_send_code, R.id.reg_btn_login})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.tvGoForget:
                // The extras give WebUrlActivity a start type of "1", the page address and an
                // empty title.
                it = new Intent(getApplicationContext(),WebUrlActivity.class);
                it.putExtra("startType","1");
                it.putExtra("startUrl","https://www.app.example/index.php?m=mobile&c=help&a=show&id=1");
                it.putExtra("startTitle","");
                startActivity(it);
                break;
            case R.id.reg_btn_send_code:
                goCode();
                break;
            case R.id.reg_btn_login:
                goRegister();
                break;
        }

    }

    /**
     * Applies the same phone checks as goRegister, but to untrimmed text, and sends type "reg"
     * with app flag "1".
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
        doMemberSendCode(mobile, "reg", "1");
    }

    /**
     * Codes 1, 2 and 6 act as in the send-code flow; code 5 carries a LoginBean from the
     * registration request.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 1:
                    SDToast.showToast("发送成功");
                    // 60000 ms in total, with one tick every 1000 ms.
                    time = new TimeCount(60 * 1000/*总计毫秒数*/, 1000/*间隔毫秒数*/);
                    time.start();
                    break;
                case 2:
                    SDToast.showToast(msg.obj.toString());
                    // A reply text containing 未注册 ("not registered") also opens showDialog.
                    if (msg.obj.toString().contains("未注册")) {
                        showDialog();
                    }
                    break;
                case 5: //请求登录接口
                    if (msg.obj != null) {
                        loginBean = (LoginBean) msg.obj;
                        SDToast.showToast(loginBean.getMsg());
                        // A null getData() throws inside this block, so the exception is printed
                        // and finish() is skipped, leaving the screen open.
                        try {
                            // The token and its time are saved only when the token is non-empty;
                            // finish() still runs when it is empty.
                            if (!StringUtils.isEmpty(loginBean.getData().getToken())) {
                                SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN", loginBean.getData().getToken());
                                SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN_TIME", loginBean.getData().getToken_time());
                                // Copies the same values into Constant's static fields for the
                                // running process.
                                Constant.U_TOKEN = loginBean.getData().getToken();
                                Constant.U_TOKEN_TIME = loginBean.getData().getToken_time();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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


    private void doMemberSendCode(String mobile, String type, String app) {
        x.http().post(SendCode.getHttpCommonSendCode(mobile, type, app), new MyCallBack(baseEntity, handler, 1));
    }

    //注册
    private void goRegister() {
        // 昵称
        String sNickname = etNickname.getText().toString().trim();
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
        if (StringUtils.isEmpty(sInputPsw)) {
            SDToast.showToast("请输入验证码");
            return;
        }

        // A push id already saved under SP_JPUSHID is reused; otherwise JPushInterface supplies
        // the current registration id. Either way the result is set in Constant.userJpushId before
        // the request goes out.
        String s = SharedPreferencesUtils.getParam(
                getApplicationContext(), "SP_JPUSHID", "").toString();

        if (StringUtils.isEmpty(s)){
            Constant.userJpushId = JPushInterface.getRegistrationID(this);
        }else{
            Constant.userJpushId = SharedPreferencesUtils.getParam(
                    getApplicationContext(), "SP_JPUSHID", "").toString();
        }
        // sInvite is only ever assigned "", so the invite argument goes out empty; from is "app"
        // and app is Constant.IS_APP.
        doMemberReg(mobile,sInputPsw,sInvite,Constant.userJpushId,"app",Constant.IS_APP);
    }

    /**
     * Posts to the member Login request builder with loginBean as the result object and code 5.
     */
    private void doMemberReg(String mobile,String smscode,String invite,String jid,String from , String app) {
        x.http().post(Login.getHttpMemberLogin(mobile,smscode,invite,jid,from,app), new MyCallBack(loginBean, handler, 5));
    }

    /**
     * Declared below its use but set during construction, so it already holds "" when goRegister
     * reads it.
     */
    private String sInvite = "";

    @Override
    protected void onDestroy() {
        // Stops pending ticks from touching btn_sendCode once the activity is gone.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Each tick disables the send button and shows the whole seconds left, and onFinish restores
     * "获取验证码" and clickability.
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
            // Integer division truncates, so 30500 ms remaining shows as 30.
            btn_sendCode.setText((millisUntilFinished / 1000) + "秒后重新获取");
        }
    }

}
