/*
 * Bridges calls from JavaScript in an H5 page to the activity that hosts it. The exposed methods
 * open native screens, show a confirm dialog for dialing, start an Alipay payment or ask to log
 * out, and several others only log and toast their own name. Work that finishes later comes back
 * through the shared handler. The Alipay worker thread posts its result map as what=2, and the
 * logout request hands the same handler to MyCallBack with code 5. The constructor casts its
 * context to BaseActivity, and every method then uses that activity for intents, toasts and
 * dialogs.
 */
package com.galvano.kaolakids.android.bridge.js;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.PayResult;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.request.member.Logout;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDActivityUtil;
import com.galvano.kaolakids.android.sd.utils.SDIntentUtil;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialog;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogConfirm;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogCustom;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.LoadAddActivity;
import com.galvano.kaolakids.android.ui.activity.PingAddActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlNoTitleBarActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;

import java.util.Map;

import org.xutils.x;

public class JavaScriptinterfaceByNoTitleBar {

    /**
     * Shared by each method that launches a screen and rebuilt on every call, so it only ever
     * refers to the most recently started intent.
     */
    private Intent it;
    /**
     * Given to MyCallBack with the logout request, and replaced in case 5 by the object the
     * message carries.
     */
    private BaseStringBean baseEntity = new BaseStringBean();
    private HandlerHelper handler = new HandlerHelper(this) {

        @Override
        protected void handleMessage(Object reference, Message message) {
            // Case 5 handles the logout response, case 6 toasts a text message, case 2 receives
            // the Alipay result map posted by goAlipay, and any other code is ignored.
            switch (message.what) {
                case 5://退出
                    if (message.obj != null) {
                        // The token is cleared both in Constant and under the SP_TOKEN preference
                        // before the activity finishes, so that memory and storage agree. A null
                        // obj skips all of this and the user stays in place.
                        baseEntity = (BaseStringBean) message.obj;
                        Constant.U_TOKEN = "";
                        SharedPreferencesUtils.setParam(JavaScriptinterfaceByNoTitleBar.this.activity, "SP_TOKEN", "");
                        T.showShort(activity, baseEntity.getMsg());
                        JavaScriptinterfaceByNoTitleBar.this.activity.finish();
                    }
                    break;
                case 6:
                    // Unlike case 5 there is no null check here, so this case relies on obj always
                    // being set when what is 6.
                    T.showShort(activity, message.obj.toString());
                    if (message.obj.toString().contains("用户不存在")) {

                    }
                    break;
                case 2:
                    // The unchecked cast relies on goAlipay being the only sender of what=2, since
                    // it posts the Map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) message.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    LogUtil.d(resultStatus);
                    // TextUtils.equals accepts null, so a missing status is shown as a failure
                    // rather than throwing.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(JavaScriptinterfaceByNoTitleBar.this.activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(JavaScriptinterfaceByNoTitleBar.this.activity, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

            }
        }

    };
    private Context mContext;
    private BaseActivity activity;

    //持有当前H5页面所在的activity
    public JavaScriptinterfaceByNoTitleBar(Context context) {
        this.mContext = context;
        // Precondition: the context must be a BaseActivity, or construction fails with a
        // ClassCastException.
        this.activity = (BaseActivity) context;
    }


    /**
     * 打开注册页
     */
    @JavascriptInterface
    public void showLogin() {
        LogUtil.d("showLogin");
        it = new Intent(activity, RegisterActivity.class);
        activity.startActivity(it);

    }

    /**
     * 弹出拨号确认框
     */
    @JavascriptInterface
    public void tel(final String phone) {
        LogUtil.d("phone=" + phone);
        // Only the confirm button acts, by turning the raw phone string into a call intent and
        // starting it from the activity. Cancel and dismiss leave nothing to clean up.
        new SDDialogConfirm().setTextContent(phone)
                .setTextTitle("联系电话").setTextConfirm("拨号")
                .setmListener(new SDDialogCustom.SDDialogCustomListener() {

                    @Override
                    public void onDismiss(SDDialogCustom dialog) {

                    }

                    @Override
                    public void onClickConfirm(View v, SDDialogCustom dialog) {
                        Intent intent = SDIntentUtil.getIntentCallPhone(phone);
                        SDActivityUtil.startActivity(activity, intent);
                    }

                    @Override
                    public void onClickCancel(View v, SDDialogCustom dialog) {

                    }
                }).show();
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(String img, String name, String url) {
        LogUtil.d("img=" + img + ",name=" + name + ",url=" + url);
        // The three arguments are only logged, and the only visible effect is a toast with the
        // word share.
        T.showShort(activity, "share");
    }

    /**
     * 地图导航
     */
    @JavascriptInterface
    public void navigate(String loc) {
        LogUtil.d("loc=" + loc);
        T.showShort(activity, "navigate");

    }

    @JavascriptInterface
    public void logout(String token) {
        LogUtil.d("logout");
        // Nothing is sent yet. The token is checked and used only if the user confirms the dialog.
        showOutLoginDialog(token);
    }

    /**
     * 扫一扫
     */
    @JavascriptInterface
    public void scan() {
        LogUtil.d("scan=扫一扫=");
        T.showShort(activity, "scan");

    }

    /**
     * 清除缓存
     */
    @JavascriptInterface
    public void clear() {
        LogUtil.d("clear=扫一扫");
        T.showShort(activity, "clear");
    }

    /**
     * 去应用市场
     */
    @JavascriptInterface
    public void store() {
        LogUtil.d("store=去应用市场");
        T.showShort(activity, "store");
    }

    /**
     * 通知设置
     */
    @JavascriptInterface
    public void notify2() {
        LogUtil.d("notify=通知设置");
        T.showShort(activity, "notify");

    }

    /**
     * 个人中心
     */
    @JavascriptInterface
    public void user() {
        LogUtil.d("user=回到我的");
        T.showShort(activity, "user");

    }

    /**
     * 活动首页
     */
    @JavascriptInterface
    public void action() {
        LogUtil.d("user=回到活动首页");
        T.showShort(activity, "action");

    }

    /**
     * 修改场所
     */
    @JavascriptInterface
    public void APP_spotModify() {
        LogUtil.d("user=修改场所");
        T.showShort(activity, "APP_spotModify");

    }

    /**
     * 领主添加
     */
    @JavascriptInterface
    public void lordAdd() {
        LogUtil.d("user=领主场所");
        // Starts LoadAddActivity with no extras, unlike pingAdd.
        it = new Intent(activity, LoadAddActivity.class);
        activity.startActivity(it);

    }

    @JavascriptInterface
    public void pingAdd(String m, String oid, String poid, String spotid) {
        LogUtil.d("user=领主场所" + m + ",oid=" + oid + ",poid=" + poid + ",spotid=" + spotid);
        it = new Intent(activity, PingAddActivity.class);
        // The four strings are passed unchanged as extras under the same names, so the target
        // screen reads the keys m, oid, poid and spotid.
        it.putExtra("m", m);
        it.putExtra("oid", oid);
        it.putExtra("poid", poid);
        it.putExtra("spotid", spotid);
        activity.startActivity(it);

    }

    /**
     * 在管理页面里面：退出到员工首页
     */
    @JavascriptInterface
    public void admin() {
        LogUtil.d("user=回到員工首頁");

        // Finishes the activity held in WebUrlNoTitleBarActivity's static field before opening the
        // employee home page in WebUrlActivity. The intent carries start type "1", a fixed URL and
        // an empty title, and is launched in a new task.
        WebUrlNoTitleBarActivity.activity.finish();

        it = new Intent(activity, WebUrlActivity.class);
        it.putExtra("startType", "1");
        it.putExtra("startUrl", "https://portal.example/index.php?m=mobile&c=admin");
        it.putExtra("startTitle", "");
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(it);
    }


    /** 上傳圖片
     * 参数:id：已经上传成功的id; tag：上传图片的标识; token：上传需要用的token
     */
    @JavascriptInterface
    public void upload(String id,String tag,String token) {
        LogUtil.d("上传id="+id+",tag="+tag);
        // The token is kept in a global static field and replaces any earlier value, while id and
        // tag are only logged.
        Constant.IMG_TOKEN=token;
        T.showShort(activity, "上传");
    }


    /**
     * 头像上传
     */
    @JavascriptInterface
    public void avatar(String token) {
        LogUtil.d("avatar");
        // As with upload, the token overwrites Constant.IMG_TOKEN, which this class never reads
        // itself.
        Constant.IMG_TOKEN=token;
        T.showShort(activity, "avatar");
    }

    /**
     * 支付
     * 参数:method 支付方式，2 为支付宝支付; data：支付宝订单信息
     */
    @JavascriptInterface
    public void pay(String method,String data) {
        LogUtil.d("pay="+method+",data="+data);
        // "2" starts Alipay with data as the order string, "1" only sets Constant.PayStyle to 2,
        // "3" does nothing, and any other value asks the user to pick a payment method.
        if (method.equals("2")){
            goAlipay(data);
        }else if (method.equals("1")){
            Constant.PayStyle=2;
        }else if (method.equals("3")){

        }else{
            T.showShort(activity, "请选择支付方式");
        }

    }



    /**
     * 调用支付宝
     *
     */
    private void goAlipay(final String orderInfo) {
        // payV2 runs on a new thread and its result map reaches the user only through handler case
        // 2, which shows the success or failure toast.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                Message msg = new Message();
                // Code 2 must match the case in the handler that casts obj back to a Map.
                msg.what = 2;
                msg.obj = result;
                handler.sendMessage(msg);

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    private void showOutLoginDialog(String token) {
        // Builds the logout confirmation with a title, an alert icon and an empty second line.
        // Only the confirm path leads to the network call.
        SDDialog logoutDialog = new SDDialog()
                .setTextTitle("提示").setImageViewResId(R.mipmap.icon_alert)
                .settextFirstContent("您确定要退出当前账号吗?")
                .settextSecondContent("").setTextCancel("取消")
                .setTextConfirm("确定").setmListener(new SDDialog.SDDialogListener() {

                    @Override
                    public void onDismiss(SDDialog dialog) {

                    }

                    @Override
                    public void onClickConfirm(View v, SDDialog dialog) {
                        // An empty token is caught here with a toast, so doMemberLogout is never
                        // reached from the dialog without a token.
                        if (!StringUtils.isEmpty(token)) {
                            doMemberLogout(token);
                        } else {
                            T.showShort(activity, "退出异常，TOKEN为空");
                        }

                    }

                    @Override
                    public void onClickCancel(View v, SDDialog dialog) {

                    }

                });
        logoutDialog.show();

    }

    public void doMemberLogout(String token) {
        // Posts the logout request built by Logout together with Constant.IS_APP. Passing code 5
        // routes the reply into the handler case that clears the stored token and finishes the
        // activity.
        x.http().post(Logout.getHttpMemberLogout(token, Constant.IS_APP), new MyCallBack(baseEntity, handler, 5));
    }


}
