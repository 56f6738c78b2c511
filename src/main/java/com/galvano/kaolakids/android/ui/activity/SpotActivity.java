/*
 * Shows a paged, filterable list of spots. onCreate reads an optional keyword and type from the
 * intent, then initData requests page 1 of the list and the filter options. Both replies come back
 * through the shared handler, keyed by message code: 7 fills or extends the list, 5 builds the
 * three drop-down menus, 8 handles empty results and 2 stops the spinners. sType, sSort, sAge,
 * sPrice, sPage and keyword hold the current query. Menu choices change them and call onRefresh,
 * which restarts at page 1, while reaching the list end calls onLoad for the next page.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotFilterBean;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotListBean;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotFilter;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotList;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.ui.adapter.SpotAgeDownAdapter;
import com.galvano.kaolakids.android.ui.adapter.SpotCateDownAdapter;
import com.galvano.kaolakids.android.ui.adapter.SpotListAdapter;
import com.galvano.kaolakids.android.ui.adapter.SpotSortDownAdapter;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_spot)
public class SpotActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener {

    @ViewInject(R.id.spot_list)
    NoScrollListView spotLv;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;


    /**
     * Handed to each list request's callback; case 7 overwrites it with the reply object.
     */
    private SpotListBean spotListBean = new SpotListBean();

    /**
     * Tab titles (category, sort, filter); their order must match the three views that
     * setExpandData appends to popupViews.
     */
    private String headers[] = {"分类", "排序", "筛选"};

    /**
     * Filled by setExpandData in the order category, sort, filter; each run of it appends three
     * more views.
     */
    private List<View> popupViews = new ArrayList<>();
    private SpotCateDownAdapter spotCateDownAdapter;
    private SpotSortDownAdapter spotSortDownAdapter;
    private SpotAgeDownAdapter spotAgeDownAdapter;
    private SpotListAdapter spotListAdapter;

    @ViewInject(R.id.dropDownMenu)
    DropDownMenu mDropDownMenu;

    /**
     * Rows behind the list adapter; a page 1 reply replaces it and later pages append to it.
     */
    private List<SpotListBean.DataBean> listBean = new ArrayList<>();

    /**
     * Page number sent with each list request; onRefresh resets it to 1, onLoad increments it, and
     * case 8 rolls it back after an empty later page.
     */
    private int sPage = 1;
    /**
     * Query filters, sent as decimal strings; 0 is also what a deselected filter label writes into
     * sAge or sPrice.
     */
    private int sType = 0;
    private int sSort = 0;
    private int sAge = 0;
    private int sPrice = 0;
    private String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Only a non-null extra replaces the empty default, so keyword is never null when passed
        // to the request.
        if (getIntent().getStringExtra("keyword") != null) {
            keyword = getIntent().getStringExtra("keyword");
        }
        // A non-empty param must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException; "12" sets sType to 12.
        if (!StringUtils.isEmpty(getIntent().getStringExtra("param"))) {
            sType = Integer.parseInt(getIntent().getStringExtra("param"));
        }

        initData();

    }

    private void initView() {
    }
    private void initData() {
        // Position is built as "longitude,latitude", so 116.4 and 39.9 become "116.4,39.9"; the
        // numeric filters are concatenated into strings.
        this.doSpotList(Constant.cityId,"" + this.sType, "" + this.sAge, "" + this.sSort, "" + this.sPage, Constant.location.getLongitude() + "," + Constant.location.getLatitude(), Constant.IS_APP, "" + this.sPrice, this.keyword);
        // Only the refresh listener is set here; the load listener is set in case 7 once list data
        // arrives, so paging cannot start before page 1.
        this.swipeContainer.setOnRefreshListener( this);
        this.doSpotFilter(Constant.IS_APP);
    }


    private void doSpotList(String city,String type, String age, String sort, String page, String position, String app, String price, String keyword) {
        // One request per call; the callback is given the handler and code 7, which case 7
        // handles.
        x.http().post(SpotList.getHttpSpotList(city,type, sort, age, page, position, app, price, keyword), new MyCallBack(spotListBean, handler, 7));
    }


    @Event(value = {R.id.spot_menu_tab1, R.id.spot_menu_tab2, R.id.spot_menu_tab3})
    private void getEvent(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }


    /**
     * All network replies and timers update the UI here; codes 5 and 7 match the MyCallBack
     * requests, while 2 and 9 are posted by this class.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                // Posted 1.5 s after every refresh or load, so both spinners stop even when no
                // list reply clears them.
                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;

                // Queued by the filter label listener; running onRefresh from the queue lets
                // several label changes from one tap collapse into one request.
                case 9:
                    onRefresh();
                    break;

                // Filter options arrived; menus are built only when the reply has data, and any
                // exception from the cast or the build is printed and dropped.
                case 5:
                    try {
                        if (msg.obj != null) {
                            spotFilterBean = (SpotFilterBean) msg.obj;
                            if (spotFilterBean.getData() != null) {
                                setExpandData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 8:

                    // Only the no-data text on page 1 hides the list; every other case undoes
                    // onLoad's increment and shows a "no more" toast, so an empty page 3 leaves
                    // sPage at 2.
                    if (msg.obj.toString().equals("没有数据") && sPage == 1) {
                        spotLv.setVisibility(View.GONE);
                        if (spotListAdapter != null) {
                            spotListAdapter.notifyDataSetChanged();
                        }

                    } else {
                        sPage--;
                        T.showShort(getApplicationContext(), "没有更多了");
                    }


                    break;

                // Registering the load listener here is what enables end-of-list paging, and only
                // once a reply carries data.
                case 7:
                    try {
                        if (msg.obj != null) {
                            spotListBean = (SpotListBean) msg.obj;

                            if (spotListBean.getData() != null) {
                                swipeContainer.setOnLoadListener(SpotActivity.this);
                                // Page 1 replaces rows and adapter, so a refresh after a filter
                                // change drops all earlier pages.
                                if (sPage == 1) {
                                    spotLv.setVisibility(View.VISIBLE);
                                    listBean = spotListBean.getData();
                                    spotListAdapter = new SpotListAdapter(listBean, SpotActivity.this);
                                    spotLv.setAdapter(spotListAdapter);

                                    swipeContainer.setRefreshing(false);

                                } else {
                                    // Later pages append to listBean and notify the adapter that
                                    // was built on page 1.
                                    List<SpotListBean.DataBean> list = spotListBean.getData();

                                    listBean.addAll(list);
                                    spotListAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                }
                            } else {
                                // A reply without data still ends the loading spinner.
                                swipeContainer.setLoading(false);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handed to the filter request callback and replaced by case 5 with the reply; setExpandData
     * and the menu listeners read from it.
     */
    private SpotFilterBean spotFilterBean = new SpotFilterBean();

    private void doSpotFilter(String app) {
        x.http().post(SpotFilter.getHttpSpotFilter(app), new MyCallBack(spotFilterBean, handler, 5));

    }


    /**
     * Builds one list view per menu tab from spotFilterBean and hands them, with the spot list, to
     * DropDownMenu; it needs filter data, which case 5 checks before calling.
     */
    private void setExpandData() {

        View spotCate = new ListView(this);
        spotCateDownAdapter = new SpotCateDownAdapter(this, spotFilterBean.getData().getType());
        ((ListView) spotCate).setDividerHeight(0);//隐藏ListView的分割线
        ((ListView) spotCate).setAdapter(spotCateDownAdapter);
        ((ListView) spotCate).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Category ids arrive as strings, so typeid "4" sets sType to 4; the menu closes,
                // the tab shows the chosen name and onRefresh reloads from page 1.
                sType = Integer.parseInt(spotFilterBean.getData().getType().get(position).getTypeid());
                mDropDownMenu.setTabText(spotFilterBean.getData().getType().get(position).getName());
                mDropDownMenu.closeMenu();
                onRefresh();
            }
        });

        View spotSort = new ListView(this);
        spotSortDownAdapter = new SpotSortDownAdapter(this, spotFilterBean.getData().getSort());
        ((ListView) spotSort).setDividerHeight(0);//隐藏ListView的分割线
        ((ListView) spotSort).setAdapter(spotSortDownAdapter);
        ((ListView) spotSort).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow for sort: the chosen sortid becomes sSort and the list reloads from
                // page 1.
                sSort = Integer.parseInt(spotFilterBean.getData().getSort().get(position).getSortid());
                mDropDownMenu.setTabText(spotFilterBean.getData().getSort().get(position).getName());
                mDropDownMenu.closeMenu();
                onRefresh();
            }
        });

        View spotFilter = new ListView(this);
        spotAgeDownAdapter = new SpotAgeDownAdapter(spotFilterBean.getData().getFilter(), this);
        ((ListView) spotFilter).setDividerHeight(0);//隐藏ListView的分割线
        ((ListView) spotFilter).setAdapter(spotAgeDownAdapter);
        // 第0组年龄，第1组价格；取消选中发0
        spotAgeDownAdapter.setOnclickLablesListener(new SpotAgeDownAdapter.onClickLablesListener() {
            @Override
            public void onClickLables(View label, int position, int pos, boolean isSelected) {
                // position is the filter group and pos the label in it; a selected label yields
                // its parsed value, so value "2" in group 1 sets sPrice to 2, and any group other
                // than 0 writes sPrice.
                int value = isSelected ? Integer.parseInt(spotFilterBean.getData().getFilter().get(position).getDatas().get(pos).getValue()) : 0;
                if (position == 0) {
                    sAge = value;
                } else {
                    sPrice = value;
                }
                // 换选时先取消旧的再选中新的，合并成一次请求
                handler.removeMessages(9);
                // sendEmptyMessage only queues message 9, so both callbacks of one switch run
                // first and removeMessages leaves a single queued refresh.
                handler.sendEmptyMessage(9);
            }
        });

        // This order must match headers: category, sort, filter.
        popupViews.add(spotCate);
        popupViews.add(spotSort);
        popupViews.add(spotFilter);

        // spotLv is passed as the content view that the menu tabs sit above.
        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, spotLv);



    }


    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        // Reset before building the request, so case 7 treats the reply as a fresh page 1.
        sPage = 1;
        handler.sendEmptyMessageDelayed(2, 1500);
        this.doSpotList(Constant.cityId,"" + this.sType, "" + this.sAge, "" + this.sSort, "" + this.sPage, Constant.location.getLongitude() + "," + Constant.location.getLatitude(), Constant.IS_APP, "" + this.sPrice, this.keyword);

    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // Incremented before the request; if that page comes back empty, case 8 decrements it
        // again.
        sPage++;
        handler.sendEmptyMessageDelayed(2, 1500);
        this.doSpotList(Constant.cityId,"" + this.sType, "" + this.sAge, "" + this.sSort, "" + this.sPage, Constant.location.getLongitude() + "," + Constant.location.getLatitude(), Constant.IS_APP, "" + this.sPrice, this.keyword);

    }
}
