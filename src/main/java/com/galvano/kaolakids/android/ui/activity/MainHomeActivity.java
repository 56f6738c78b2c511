/*
 * Hosts the five-tab home screen, built on a BottomTabBar that creates each tab's fragment through
 * the support fragment manager and opens on the first tab. On creation it stores itself in a
 * static field and copies the current location into Constant. On every resume it reloads the login
 * token from shared preferences into Constant.U_TOKEN and then writes that token as a cookie for
 * the site. The back key goes to a two-press exit check that keeps the time of the last press in
 * mExitTime.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.hjm.bottomtabbar.BottomTabBar;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.DeviceUtils;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LocationUtil;
import com.galvano.kaolakids.android.ui.fragment.home.FourFragment;
import com.galvano.kaolakids.android.ui.fragment.home.MineFragment;
import com.galvano.kaolakids.android.ui.fragment.home.OneFragment;
import com.galvano.kaolakids.android.ui.fragment.home.ThreeFragment;
import com.galvano.kaolakids.android.ui.fragment.home.TwoFragment;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import org.xutils.common.util.LogUtil;

public class MainHomeActivity extends BaseActivity {

    private BottomTabBar mBottomBar;
    /**
     * Set in onCreate to the most recently created instance; nothing in this class clears it.
     */
    public static MainHomeActivity activity;

    //连续按两次返回键就退出
    private long mExitTime;

    long[] mHits = new long[2];
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_main_home);
        mBottomBar = findViewById(R.id.bottom_bar);
        //添加Fragment、图标、文字等相关信息
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(60f, 60f)
                .setFontSize(12f)
                .setTabPadding(20f, 6f, 10f)
                .setChangeColor(getResources().getColor(R.color.shop_pressed_text),
                        getResources().getColor(R.color.shop_normal_text))
                .addTabItem("首页", R.mipmap.ic_v1_pressed, R.mipmap.ic_v1_normal, OneFragment.class)
                .addTabItem("活动", R.mipmap.ic_v2_pressed, R.mipmap.ic_v2_normal, TwoFragment.class)
                .addTabItem("领主", R.mipmap.ic_v3_pressed, R.mipmap.ic_v3_normal, ThreeFragment.class)
                .addTabItem("点评", R.mipmap.ic_v4_pressed, R.mipmap.ic_v4_normal, FourFragment.class)
                .addTabItem("我", R.mipmap.ic_v5_pressed, R.mipmap.ic_v5_normal, MineFragment.class)
                .isShowDivider(true)
                .setCurrentTab(0)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name, View view) {
                        Log.i("TGA", "位置：" + position + "      选项卡：" + name);
                    }
                });
        // Runs once per creation after the tab bar is built, so the location is read on create
        // only, not on resume.
        initData();

    }

    public void setTabCurrentPos(int pos){
    }
    private void initData() {
        // LocationUtil is asked twice, so Constant.location receives whatever the second call
        // returns. A null first result leaves Constant.location unchanged and only shows the
        // prompt to turn on location.
        if (LocationUtil.getInstance(getApplicationContext()).getLocation() != null) {
            Constant.location = LocationUtil.getInstance(getApplicationContext()).getLocation();
            LogUtil.d("location=" + Constant.location + ",");
        } else {
            T.showShort(getApplicationContext(), "请打开定位功能");
        }
    }

    //设置cookie
    private void setCookie() {
        try {
            String url = "https://www.app-site.example/";
            CookieSyncManager.createInstance(this);//实例化它  需要 Context参数
            CookieManager cookieManager = CookieManager.getInstance();//创建CookieManager
            cookieManager.setAcceptCookie(true);
            // The cookie name is the prefix from Constant.StartUPBean plus "_token", so a prefix
            // "ab" gives "ab_token=<token>". If StartUPBean or its data is null, the exception is
            // caught below and no cookie is written.
            cookieManager.setCookie(url, Constant.StartUPBean.getData().getCookie_pre() + "_token=" + Constant.U_TOKEN);//对于cookie的每次修改都需要先同步到WebView中才能生效

            // Before Lollipop the cookie is persisted through CookieSyncManager.sync, which needs
            // the createInstance call above. From Lollipop on, CookieManager.flush does the same
            // job.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is reloaded on every resume, so a login or logout done in another screen is
        // picked up. A missing key gives the empty default and so an empty token.
        Constant.U_TOKEN = SharedPreferencesUtils.getParam(getApplicationContext(), "SP_TOKEN", "").toString();
        LogUtil.d("当前登录U_TOKEN=" + Constant.U_TOKEN);
        // This must follow the token load so the cookie carries the current value.
        setCookie();


        LogUtil.d("设备" + DeviceUtils.getDeviceInfo(getApplicationContext()));
    }

    private void showTree(View v) {
        // 加载布局文件
        View popupWindow_view = getLayoutInflater().inflate(R.layout.test_pop,  null, false);
        PopupWindow pop = new PopupWindow(popupWindow_view,  FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        pop.setFocusable(true);
        //设置背景透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        pop.setBackgroundDrawable(dw);
        pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        popupWindow_view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                mBottomBar.setCurrentTab(0);
            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. Returning false without calling super stops a single press from
        // finishing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainExit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 退出程序
    private void mainExit() {
        // Two presses within 2000 ms exit. A first press at t=10000 stores 10000 and shows the
        // hint. A second press at 11500 gives 1500, which is not above 2000, so the app exits. A
        // second press at 12500 gives 2500, which only shows the hint again and resets the timer.
        // Because mExitTime starts at 0, the first press shows the hint.
        if((System.currentTimeMillis() - mExitTime) > 2000){
            Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
        } else {
            // The home screen is brought up first. The main thread then waits one second before
            // finishing and ending the process.
            Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                startActivity(i);
                SystemClock.sleep(1000);
                finish();
                System.exit(0);
        }
    }
}
