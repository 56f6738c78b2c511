/*
 * A screen that only shows the shared plain layout, with a fixed recharge title in its TextView.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的充值
 */
@ContentView(R.layout.activity_mine_plain)
public class MyRechargeActivity extends BaseActivity {
    @ViewInject(R.id.plain_text)
    TextView tvPlain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setText, because tvPlain stays null until the @ViewInject fields
        // are filled.
        x.view().inject(this);
        tvPlain.setText("我的充值");
    }
}
