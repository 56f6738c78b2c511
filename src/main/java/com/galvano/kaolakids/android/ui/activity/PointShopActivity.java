/*
 * Shows the points shop as a bottom tab bar with four tabs (home, goods, points, orders). Each tab
 * hosts one of the Sub1 to Sub4 fragments through the support fragment manager, and the first tab
 * is selected at start.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.hjm.bottomtabbar.BottomTabBar;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.fragment.shop.Sub1Fragment;
import com.galvano.kaolakids.android.ui.fragment.shop.Sub2Fragment;
import com.galvano.kaolakids.android.ui.fragment.shop.Sub3Fragment;
import com.galvano.kaolakids.android.ui.fragment.shop.Sub4Fragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_pointshop)
public class PointShopActivity extends BaseActivity {
    // 底部tab
    @ViewInject(R.id.bottom_bar)
    private BottomTabBar mBottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the tab bar is set up, because mBottomBar is only filled in by
        // this call.
        x.view().inject(this);

        /******
         * 底部入口
         */
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(60, 60)
                .setFontSize(12)
                .setTabPadding(20, 6, 10)
                .setChangeColor(getResources().getColor(R.color.shop_pressed_text), getResources().getColor(R.color.shop_normal_text))
                .addTabItem("首页", R.mipmap.ic_sub1_pressed, R.mipmap.ic_sub1_normal, Sub1Fragment.class)
                .addTabItem("商品", R.mipmap.ic_sub2_pressed, R.mipmap.ic_sub2_normal, Sub2Fragment.class)
                .addTabItem("积分", R.mipmap.ic_sub3_pressed, R.mipmap.ic_sub3_normal, Sub3Fragment.class)
                .addTabItem("订单", R.mipmap.ic_sub4_pressed, R.mipmap.ic_sub4_normal, Sub4Fragment.class)
                .isShowDivider(true)
                .setCurrentTab(0)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name, View view) {
                        // The listener only logs the tab's position and name.
                        Log.i("TGA", "位置2：" + position + "      选项卡：" + name);
                    }
                });
    }
}
