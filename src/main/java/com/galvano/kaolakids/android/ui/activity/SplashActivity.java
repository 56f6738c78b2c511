/*
 * Launch screen. On create it posts a startup request. On the first message the handler gets, it
 * stores the result if it is a non-null code-5 reply, then opens MainHomeActivity and finishes.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.StartupBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Startup;

import org.xutils.x;

/**
 * 启动页：取启动配置后进入首页
 */
public class SplashActivity extends BaseActivity {

    /**
     * A static flag that is true only between onResume and onPause of a splash instance.
     */
    public static boolean isForeground = false;

    private StartupBean startupBean = new StartupBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The 5 passed to MyCallBack is the message code that handleMessage checks for.
        x.http().post(Startup.getHttpCommonStartup(Constant.U_TOKEN), new MyCallBack(startupBean, handler, 5));
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            if (msg.what == 5 && msg.obj != null) {
                Constant.StartUPBean = (StartupBean) msg.obj;
            }
            // This is reached for every message, so a failed or empty reply still leads to the
            // home screen, just without a new StartUPBean.
            startActivity(new Intent(SplashActivity.this, MainHomeActivity.class));
            finish();
        }
    };
}
