/*
 * Settings screen that sends taps on seven rows and a logout button to their actions: opening the
 * profile or feedback screens, showing and clearing the cache size through a confirmation dialog,
 * launching a share panel filled from startup data, opening a help page, and logging out. Login
 * state comes from the shared static token in Constant, and it is read fresh on each tap. Logout
 * posts a request whose callback reaches the handler at the bottom with tag 7. That handler clears
 * the token in memory and in shared preferences, then closes the screen.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.request.member.Logout;
import com.galvano.kaolakids.android.bridge.manager.DataCleanManager;
import com.galvano.kaolakids.android.bridge.utils.DeviceUtils;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by annotation; the inject call in onCreate fills the ViewInject fields from
 * it.
 */
@ContentView(R.layout.activity_setting)
public class MySettingActivity extends BaseActivity {

    @ViewInject(R.id.btnOutLogin)
    Button btnOutLogin;

    /**
     * One Intent field is shared by every navigation method and is overwritten on each tap.
     */
    private Intent it;

    private Window window;
    /**
     * Built on the first clear-cache tap and reused on later taps rather than recreated.
     */
    private AlertDialog alertDialog;

    @ViewInject(R.id.my_mfsef_lay2_txt)//缓存
    TextView tvCache;

    @ViewInject(R.id.my_mfsef_lay7_txt)//版本编号
    TextView tvVersion;

    /**
     * Passed to MyCallBack as the logout response target and replaced by the parsed object when
     * the handler receives tag 7.
     */
    private BaseStringBean baseEntity = new BaseStringBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before initData, or btnOutLogin, tvCache and tvVersion
        // are still null when initData reads them.
        x.view().inject(this);

        initData();
    }

    private void initData() {

        //初始化数据
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            //未登录
            btnOutLogin.setVisibility(View.GONE);
        } else {
            //已登录
            btnOutLogin.setVisibility(View.VISIBLE);
        }

        // Starts empty so that if the size lookup throws, the label is set to an empty string
        // instead of the screen failing.
        String totalCacheSize = "";
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            Log.d("cache", "-------->" + totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvCache.setText(totalCacheSize);

        // The version label is the installed version string with a "V" prefix.
        tvVersion.setText("V" + DeviceUtils.getVersion(getApplicationContext()));
    }


    /**
     * xUtils binds all eight views to this one click method, and the switch on the view id picks
     * the action.
     */
    @Event(value = {R.id.my_mfsef_lay1, R.id.my_mfsef_lay2, R.id.my_mfsef_lay3, R.id.my_mfsef_lay4,
            R.id.my_mfsef_lay5, R.id.my_mfsef_lay6, R.id.my_mfsef_lay7, R.id.btnOutLogin
    })
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.my_mfsef_lay1://个人信息
                goMyself();
                break;
            case R.id.my_mfsef_lay2://清除缓存
                clearCache();
                break;
            case R.id.my_mfsef_lay3://推送通知
                goPush();
                break;
            case R.id.my_mfsef_lay4://意见反馈
                goQuestion();
                break;
            case R.id.my_mfsef_lay5://分享好友
                gofriends();
                break;
            case R.id.my_mfsef_lay6://给我们评分
                goPing();
                break;
            case R.id.my_mfsef_lay7://关于我们
                goAbout();
                break;
            case R.id.btnOutLogin://退出账号
                goOutLogin();
                break;
            default:
                break;
        }
    }


    /**
     * Every share field is read from Constant.StartUPBean.getData(), so startup data must already
     * be loaded. The share link fills the title link, url and site url, the description fills both
     * text and comment, and start_url is used as the image path.
     */
    private void gofriends() {
        //调用第三方分享－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(Constant.StartUPBean.getData().getShare_title());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(Constant.StartUPBean.getData().getShare_link());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(Constant.StartUPBean.getData().getShare_desc());
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(Constant.StartUPBean.getData().getStart_url());
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl(Constant.StartUPBean.getData().getShare_link());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(Constant.StartUPBean.getData().getShare_desc());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(Constant.StartUPBean.getData().getShare_link());
        // Each outcome from the share SDK only shows a short toast; nothing else on the screen
        // changes.
        final PlatformActionListener listener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                T.showShort(getApplicationContext(),"分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                T.showShort(getApplicationContext(),"分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                T.showShort(getApplicationContext(),"分享取消");
            }
        };

        // The callback is set before show so that results from the share panel reach the listener.
        oks.setCallback(listener);
        // 启动分享GUI
        oks.show(this);

        //调用第三方分享－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－－
    }


    /**
     * With no token, only a toast is shown. Otherwise a logout request is sent with app "1", and
     * the screen changes only later, when the handler gets tag 7.
     */
    private void goOutLogin() {
        //未登录
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            SDToast.showToast("您已经退出");
        } else {
            doOutLogin(Constant.U_TOKEN, "1");
        }
    }

    /**
     * Feedback needs a token; without one a prompt toast is shown and the registration screen
     * opens instead.
     */
    private void goQuestion() {

        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            it = new Intent(getApplicationContext(), QuestionActivity.class);
            startActivity(it);
        } else {
            T.showShort(getApplicationContext(), "请先登录");
            it = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(it);
        }
    }

    private void goPing() {
        T.showShort(getApplicationContext(), "暂不支持");
    }

    /**
     * The help page opens in WebUrlActivity with start type "1" and an empty title.
     */
    private void goAbout() {
        it = new Intent(getApplicationContext(), WebUrlActivity.class);
        it.putExtra("startType", "1");
        it.putExtra("startUrl", "https://www.app-help.example/index.php?m=mobile&c=help&a=show&id=2");
        it.putExtra("startTitle", "");
        startActivity(it);
    }

    private void goPush() {
        T.showShort(getApplicationContext(), "暂不支持");
    }


    /**
     * The cache size is read again on every tap, so the dialog message uses the size at that
     * moment on first creation.
     */
    private void clearCache() {

        String totalCacheSize = "";
        try {
            totalCacheSize = DataCleanManager.getTotalCacheSize(this);
            Log.d("cache", "-------->" + totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown before its window content is replaced.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage("缓存大小:" + totalCacheSize + ",确定清除缓存吗？");
            alertDialog.setCancelable(true);
            alertDialog.show();
        } else {
            alertDialog.show();
        }

        window = alertDialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the input method interact with views in the custom
        // dialog layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The custom layout is set on the window on each tap, so both buttons are looked up and
        // their listeners bound again every time.
        window.setContentView(R.layout.aertdialog_sure_make);

        TextView bc = window
                .findViewById(R.id.b_cancle);

        TextView b_ok = window.findViewById(R.id.b_ok);
        b_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If clearAllCache throws, the outer catch skips the dismiss and the toast,
                    // and the dialog stays open.
                    DataCleanManager.clearAllCache(MySettingActivity.this);
                    alertDialog.dismiss();

                    try {
                        //刷新缓存显示
                        tvCache.setText(DataCleanManager.getTotalCacheSize(MySettingActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    T.showShort(getApplicationContext(), "清除成功");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bc.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                alertDialog.dismiss();
            }
        });
    }

    /**
     * Same gating as goQuestion: with a token the profile screen opens, otherwise the registration
     * screen opens after a prompt.
     */
    private void goMyself() {
        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            it = new Intent(getApplicationContext(), MySelfActivity.class);
            startActivity(it);
        } else {
            T.showShort(getApplicationContext(), "请先登录");
            it = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(it);
        }
    }


    /**
     * @param token  用户授权码
     */
    private void doOutLogin(String token, String app) {
        // Tag 7 becomes msg.what in the handler below, and baseEntity is the object the callback
        // parses into.
        x.http().post(Logout.getHttpMemberLogout(token, app), new MyCallBack(baseEntity, handler, 7));
    }


    /**
     * The handler is built with this activity as its reference and is a field so that doOutLogin
     * can pass it to the callback.
     */
    private HandlerHelper handler = new HandlerHelper(this) {

        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 7://退出登录
                    try {
                        // A null payload leaves the token and the screen unchanged.
                        if (msg.obj != null) {
                            baseEntity = (BaseStringBean) msg.obj;
                            // Clearing the shared static token makes the token checks in this and
                            // other screens treat the user as logged out.
                            Constant.U_TOKEN = "";
                            // The stored token and its time are both blanked so they are not
                            // restored on the next launch.
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN", "");//退出登录就直接删掉了
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN_TIME", "");//退出登录就直接删掉了

                            SDToast.showToast("退出登录成功");
                            // The settings screen closes after a successful logout.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
