/*
 * Message centre screen: a fixed-mode TabLayout over a ViewPager with two fragment pages. Each
 * fragment is created with its own tab title.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.adapter.MessagePagerAdapter;
import com.galvano.kaolakids.android.ui.fragment.message.Msg1Fragment;
import com.galvano.kaolakids.android.ui.fragment.message.Msg2Fragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息中心：通知（广播）、消息（个人通知）
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewInject(R.id.mTb)
    private TabLayout mTb;
    @ViewInject(R.id.mVp)
    private ViewPager mVp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields; mTb and mVp are null before this call.
        x.view().inject(this);

        // The title list feeds each fragment its title and, through the adapter, labels the tabs.
        // The fragment list must therefore match it in length and order.
        List<String> titleList = new ArrayList<>();
        titleList.add("通知");
        titleList.add("消息");
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(Msg1Fragment.newInstance(titleList.get(0)));
        fragmentList.add(Msg2Fragment.newInstance(titleList.get(1)));

        mTb.setTabMode(TabLayout.MODE_FIXED);
        mVp.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), fragmentList, titleList));
        // This comes after setAdapter so the tabs are built from the adapter's page titles.
        mTb.setupWithViewPager(mVp);
    }
}
