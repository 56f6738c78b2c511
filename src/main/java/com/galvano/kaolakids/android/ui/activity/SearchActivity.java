/*
 * Search screen with four tabs, each paired with a pager fragment. Pressing the keyboard's search
 * action opens a results screen chosen by the selected tab and appends the query to that tab's
 * saved history. onCreate injects the views, then builds the titles, tabs and fragments, hands
 * them to MessagePagerAdapter and links the tab bar to the pager. Only after that does it install
 * the editor listener. The selected tab index (0 to 3) is the one piece of state that picks both
 * the target activity and the history key, SP_HIS_1 to SP_HIS_4.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.ui.adapter.MessagePagerAdapter;
import com.galvano.kaolakids.android.ui.fragment.search.Search1Fragment;
import com.galvano.kaolakids.android.ui.fragment.search.Search2Fragment;
import com.galvano.kaolakids.android.ui.fragment.search.Search3Fragment;
import com.galvano.kaolakids.android.ui.fragment.search.Search4Fragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索界面
 *
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.back)
    ImageView ivBack;
    @ViewInject(R.id.etSearch)
    EditText etSearch;
    @ViewInject(R.id.tvCancel)
    TextView tvCancel;
    /**
     * Its selected position decides where a search is sent; it is bound by injection and looked up
     * again in initView.
     */
    @ViewInject(R.id.mTb)
    private TabLayout mTb;
    @ViewInject(R.id.mVp)
    private ViewPager mVp;

    /**
     * Index-aligned with mTitleList: page i shows fragment i under title i.
     */
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    /**
     * Reused for every search, so it only ever holds the intent that was started last.
     */
    private Intent it;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the @ContentView layout and binds the @ViewInject fields and the @Event handler,
        // so they are set before initData touches mTb and mVp.
        x.view().inject(this);
        initData();
        // Runs after initData so the tab bar already has its tabs when a search reads the selected
        // position.
        setListener();
    }

    private void setListener() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; any other action returns false, leaving the
                // event to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.d("search="+etSearch.getText().toString()+",tab="+mTb.getSelectedTabPosition());
                    // The tab position picks the screen and the history key. A position outside 0
                    // to 3, such as -1 when no tab is selected, matches no case: nothing opens and
                    // nothing is saved, yet the event is still consumed.
                    switch (mTb.getSelectedTabPosition()){
                        case 0:
                            it = new Intent(getApplicationContext(), SpotActivity.class);
                            it.putExtra("keyword",etSearch.getText().toString());
                            startActivity(it);

                            // History is one comma-joined string. An empty value stores the query
                            // as is; otherwise the query is appended after a comma. For example ""
                            // then "ball" gives "ball", then "doll" gives "ball,doll". Repeated
                            // queries are appended again.
                            if(StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_1, "").toString())){
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_1, etSearch.getText().toString());
                            }else{
                                String historysou = SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_1, "").toString()+","+etSearch.getText().toString();
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_1, historysou);
                            }
                            break;
                        case 1:
                            it = new Intent(getApplicationContext(), GoodsActivity.class);
                            it.putExtra("keyword",etSearch.getText().toString());
                            // GoodsActivity and ArticleActivity also get recmd "1" besides the
                            // keyword.
                            it.putExtra("recmd","1");
                            startActivity(it);

                            if(StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_2, "").toString())){
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_2, etSearch.getText().toString());
                            }else{
                                String historysou = SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_2, "").toString()+","+etSearch.getText().toString();
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_2, historysou);
                            }
                            break;
                        case 2:
                            // ShopGoodsActivity reads only the keyword extra, in its initData.
                            it = new Intent(getApplicationContext(), ShopGoodsActivity.class);
                            it.putExtra("keyword",etSearch.getText().toString());
                            startActivity(it);

                            if(StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_3, "").toString())){
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_3, etSearch.getText().toString());
                            }else{
                                String historysou = SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_3, "").toString()+","+etSearch.getText().toString();
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_3, historysou);
                            }
                            break;
                        case 3:
                            it = new Intent(getApplicationContext(), ArticleActivity.class);
                            it.putExtra("keyword",etSearch.getText().toString());
                            it.putExtra("recmd","1");
                            startActivity(it);

                            if(StringUtils.isEmpty(SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_4, "").toString())){
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_4, etSearch.getText().toString());
                            }else{
                                String historysou = SharedPreferencesUtils.getParam(getApplicationContext(), Constant.SP_HIS_4, "").toString()+","+etSearch.getText().toString();
                                SharedPreferencesUtils.setParam(getApplicationContext(), Constant.SP_HIS_4, historysou);
                            }
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initData() {
        initView();
        initTitle();
        initFragment();
        // Both lists are passed at matching indexes, so their order must stay the same as the
        // switch cases in setListener.
        mVp.setAdapter(new MessagePagerAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        // Keeps the tab selection and the visible page in step, so getSelectedTabPosition in the
        // search listener follows the page the user swiped to.
        mTb.setupWithViewPager(mVp); //关联
    }

    private void initTitle() {
        //设置页面集合
        mTitleList = new ArrayList<>();
        // Title order is the contract: index 0 goes to SpotActivity, 1 to GoodsActivity, 2 to
        // ShopGoodsActivity, 3 to ArticleActivity.
        mTitleList.add("场所");
        mTitleList.add("优惠");
        mTitleList.add("商品");
        mTitleList.add("文章");

        //设置模式-此处模式通常只需要设置一次
        mTb.setTabMode(TabLayout.MODE_FIXED);
        //初始化系统tab
        mTb.addTab(mTb.newTab().setText(mTitleList.get(0))); //设置展示文本
        mTb.addTab(mTb.newTab().setText(mTitleList.get(1)));
        mTb.addTab(mTb.newTab().setText(mTitleList.get(2)));
        mTb.addTab(mTb.newTab().setText(mTitleList.get(3)));

    }

    private void initFragment() {
        mFragmentList = new ArrayList<>();
        // Must keep the same order as mTitleList, because the pager pairs them by index.
        mFragmentList.add(Search1Fragment.newInstance("第一个界面"));
        mFragmentList.add(Search2Fragment.newInstance("第二个界面"));
        mFragmentList.add(Search3Fragment.newInstance("第一个界面"));
        mFragmentList.add(Search4Fragment.newInstance("第二个界面"));
    }

    private void initView() {
        // Looks up the same ids used for injection; initData needs both views non-null before it
        // sets the adapter.
        mTb = findViewById(R.id.mTb);
        mVp = findViewById(R.id.mVp);
    }

    /**
     * xUtils wires this handler to both ids; either one finishes the activity and returns to the
     * previous screen.
     */
    @Event({R.id.back,R.id.tvCancel})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.back:
            case R.id.tvCancel:
                finish();
                break;
        }
    }
}
