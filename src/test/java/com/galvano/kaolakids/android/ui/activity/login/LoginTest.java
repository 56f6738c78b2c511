/*
 * Robolectric tests of the account flows: SMS login or register, password login, password reset, a
 * token's life across the home Mine tab and settings, and form checks that reject input before any
 * request. Each test starts the test Backend, whose codeFor gives the SMS code it holds for a
 * mobile or null, and clears Constant.U_TOKEN. Results are read from toasts, finishing activities,
 * SharedPreferences and the Backend. The type helper sets an EditText's text, and sp reads a
 * preference as a string with "" as the default.
 */
package com.galvano.kaolakids.android.ui.activity.login;

import static com.galvano.kaolakids.android.AccountKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.FlowSupport;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MySettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import start.Start;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Tests call Backend.start() again later to reach codeFor. Here it runs before any screen
        // sends a request.
        Backend.start();
        // Clearing the static token makes every test start logged out, whatever an earlier test
        // left behind.
        Constant.U_TOKEN = "";
    }

    // SMS login/register — send code, log in with it (typed in the 验证码 box beside the send button), token kept in SP and Constant
    @Test
    public void smsLoginKeepsToken() throws Exception {
        String m = "13622020901";
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.reg_et_phone, m);
        click(a, R.id.reg_btn_send_code);
        TextView send = a.findViewById(R.id.reg_btn_send_code);
        // The send button's countdown text shows the code request went through.
        Start.waitUntil(() -> send.getText().toString().endsWith("秒后重新获取"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The code box is taken as the first child of the send button's parent. Its hint and its
        // number input type are checked in one string.
        EditText code = (EditText) ((ViewGroup) send.getParent()).getChildAt(0);
        assertEquals("验证码 " + InputType.TYPE_CLASS_NUMBER, code.getHint() + " " + code.getInputType());
        // The code the backend issued is typed in, so the login that follows succeeds.
        code.setText(Backend.start().codeFor(m));
        click(a, R.id.reg_btn_login);
        Start.waitUntil(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The new token is 32 characters long. It is kept in Constant and in SP, and its time is
        // kept alongside it.
        assertEquals(32, Constant.U_TOKEN.length());
        assertEquals(Constant.U_TOKEN, sp("SP_TOKEN"));
        assertEquals(Constant.U_TOKEN_TIME, sp("SP_TOKEN_TIME"));
        // The login uses up the code, so the backend no longer holds one for this mobile.
        assertNull(Backend.start().codeFor(m));
    }

    // Password login — wrong password refused, right one logs in and keeps the uid; link to reset
    @Test
    public void passwordLogin() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link to the reset screen is checked before any field is filled.
        assertEquals(ForgetPwdActivity.class.getName(), target(tap(a, R.id.tvGoForget)));
        type(a, R.id.login_et_phone, "13800138000");
        type(a, R.id.login_et_pwd, "654321");
        click(a, R.id.login_btn_login);
        // A wrong password only shows the toast and leaves the screen open for another try.
        Start.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        type(a, R.id.login_et_pwd, "123456");
        click(a, R.id.login_btn_login);
        Start.waitUntil(a::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The account's uid is kept in SP after a successful login.
        assertEquals("1", sp("SP_UID"));
        // The password typed must not show up in any log line.
        assertFalse(logged("123456"));
    }

    /**
     * Scans every Robolectric log line for the text. The tests use it to prove a password never
     * reached the log.
     */
    private static boolean logged(String secret) {
        return ShadowLog.getLogs().stream().anyMatch(line -> line.msg.contains(secret));
    }

    // Reset password with the SMS code; an unregistered mobile gets the "请先注册" dialog → RegisterActivity
    @Test
    public void resetPassword() throws Exception {
        String m = "13622020911";
        // The mobile is signed in first, so it is a registered account whose password the reset
        // can change.
        signIn(m);
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(a, R.id.reg_et_phone, m);
        click(a, R.id.reg_btn_send_code);
        Start.waitUntil(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.reg_et_code, Backend.start().codeFor(m));
        type(a, R.id.reg_et_pwd, "kid2024");
        click(a, R.id.reg_btn_login);
        Start.waitUntil(a::isFinishing);
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        assertFalse(logged("kid2024"));
        // A login through the API with the new password returns status 1, which proves the server
        // took the reset.
        assertEquals(1, FlowSupport.post("index/api/login", "mobile", m, "password", "kid2024").get("status").getAsInt());

        // A second mobile that was never registered takes the other branch of the send button.
        ForgetPwdActivity b = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(b, R.id.reg_et_phone, "13622020912");
        click(b, R.id.reg_btn_send_code);
        Start.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(text(dialog, "您还未注册，请先注册"));
        assertEquals(RegisterActivity.class.getName(), target(tap(text(dialog, "确定"))));
        // The refusal happens before any code is sent, so the backend holds none for that mobile.
        assertNull(Backend.start().codeFor("13622020912"));
    }

    // Token life — send code, wrong code refused, login, the token opens member/show (Mine tab), logout ends it
    @Test
    public void tokenLife() throws Exception {
        String m = "13622020921";
        // The home activity stays paused while the other screens run, and is resumed to see their
        // effect on the Mine tab.
        ActivityController<MainHomeActivity> home = Robolectric.buildActivity(MainHomeActivity.class).setup();
        Activity h = home.get();
        ((View) text(h.findViewById(R.id.bottom_bar), "我").getParent()).performClick();
        Start.idle(300);
        assertEquals(View.VISIBLE, h.findViewById(R.id.btnLogin).getVisibility());
        Intent reg = tap(h, R.id.btnLogin);
        home.pause();
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
        type(r, R.id.reg_et_phone, m);
        click(r, R.id.reg_btn_send_code);
        Start.waitUntil(() -> Backend.start().codeFor(m) != null);
        String code = Backend.start().codeFor(m);
        // Whatever code was sent, a different six-digit value is typed into reg_et_pwd, so the
        // wrong-code path is certain. For example, a code of 123456 gets 654321.
        type(r, R.id.reg_et_pwd, code.equals("123456") ? "654321" : "123456");
        click(r, R.id.reg_btn_login);
        Start.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        // A refused code stores no token.
        assertEquals("", sp("SP_TOKEN"));
        type(r, R.id.reg_et_pwd, code);
        click(r, R.id.reg_btn_login);
        Start.waitUntil(r::isFinishing);
        String token = sp("SP_TOKEN");

        home.resume();
        TextView nick = h.findViewById(R.id.tvNickname);
        // The default nickname is 考拉 followed by the last four digits of the mobile. substring(7)
        // of this 11-digit mobile gives "0921".
        Start.waitUntil(() -> ("考拉" + m.substring(7)).contentEquals(nick.getText()));
        assertEquals(View.GONE, h.findViewById(R.id.btnLogin).getVisibility());

        Intent set = tap(h, R.id.ivMineSetting);
        home.pause();
        MySettingActivity s = Robolectric.buildActivity(MySettingActivity.class, set).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.btnOutLogin).getVisibility());
        click(s, R.id.btnOutLogin);
        Start.waitUntil(s::isFinishing);
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("SP_TOKEN"));
        // After logout the server returns nothing for the old token.
        assertNull(show(token));
        home.resume();
        Start.idle(300);
        // Resuming home after logout clears the static token and brings the login button back.
        assertEquals("", Constant.U_TOKEN);
        assertEquals(View.VISIBLE, h.findViewById(R.id.btnLogin).getVisibility());
    }

    // Login/register/reset forms refuse empty fields and bad phones before any request
    @Test
    public void formsRefuseBadInput() throws Exception {
        String m = "13622020931";
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each say call is checked against the toast its click produced. An empty phone is caught
        // first.
        assertEquals("请先输入手机号", say(r, R.id.reg_btn_send_code));
        // Eleven digits that do not form a valid mobile are refused by both buttons.
        type(r, R.id.reg_et_phone, "12345678901");
        assertEquals("请输入正确的手机号码", say(r, R.id.reg_btn_send_code));
        assertEquals("请输入正确的手机号码", say(r, R.id.reg_btn_login));
        type(r, R.id.reg_et_phone, m);
        assertEquals("请输入验证码", say(r, R.id.reg_btn_login));

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入手机号", say(l, R.id.login_btn_login));
        // A number too short to be a mobile is refused before the password is looked at.
        type(l, R.id.login_et_phone, "1362202");
        assertEquals("请输入正确的手机号码", say(l, R.id.login_btn_login));
        type(l, R.id.login_et_phone, m);
        assertEquals("请输入密码", say(l, R.id.login_btn_login));

        ForgetPwdActivity f = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertEquals("请先输入手机号", say(f, R.id.reg_btn_login));
        // Eleven digits with a wrong first digit are refused.
        type(f, R.id.reg_et_phone, "23622020931");
        assertEquals("请输入正确的手机号码", say(f, R.id.reg_btn_send_code));
        type(f, R.id.reg_et_phone, m);
        // On the reset form the password is checked before the code.
        assertEquals("请输入密码", say(f, R.id.reg_btn_login));
        type(f, R.id.reg_et_pwd, "kid2024");
        assertEquals("请输入验证码", say(f, R.id.reg_btn_login));

        // After a short idle, no form has finished, no code has been issued and no token has been
        // set. So every check ran before a request.
        Start.idle(300);
        assertFalse(r.isFinishing() || l.isFinishing() || f.isFinishing());
        assertNull(Backend.start().codeFor(m));
        assertNull(Backend.start().codeFor("12345678901"));
        assertEquals("", Constant.U_TOKEN);
    }

    /**
     * Replaces the text of the EditText with that id.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Reads a preference as a string, with "" when the key is absent.
     */
    private static String sp(String key) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "").toString();
    }
}
