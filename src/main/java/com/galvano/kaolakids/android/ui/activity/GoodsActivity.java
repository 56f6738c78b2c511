/*
 * Shows a paged list of goods fetched by an HTTP POST filtered by city, recmd and keyword, with
 * recmd and keyword taken from the launching Intent. initData requests page 1, onRefresh resets to
 * page 1 and onLoad moves to the next page, and each posts the same request whose MyCallBack
 * reports to handler with what 7. The handler either replaces the list and adapter on page 1 or
 * appends to listBean on later pages, and sPage is the page counter shared by the request methods
 * and the handler. Each refresh or load also queues message 2, which stops both progress
 * indicators after 1.5 seconds whatever the response.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.RelativeLayout;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.action.ActionBean;
import com.galvano.kaolakids.android.bridge.http.reponse.goods.GoodsBean;
import com.galvano.kaolakids.android.bridge.http.request.action.ActionList;
import com.galvano.kaolakids.android.bridge.http.request.goods.GoodsList;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDCollectionUtil;
import com.galvano.kaolakids.android.ui.adapter.CateListAdapter;
import com.galvano.kaolakids.android.ui.adapter.RoomAdapter;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品信息列表
 */
@ContentView(R.layout.activity_goods)
public class GoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener {

    @ViewInject(R.id.actionlist)
    NoScrollListView lvAction;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.home_tab1_lay2_footer_empty)
    RelativeLayout homeTab1Lay2FooterEmpty;
    private ActionBean actionListBean = new ActionBean();
    private RoomAdapter actionAdapter;
    /**
     * One-based page number sent with each request; the handler reads it to choose between
     * replacing and appending, so it must still equal the requested page when the response
     * arrives.
     */
    private int sPage = 1;
    /**
     * Backing list of actionAdapter; page 1 replaces it with the response's list and later pages
     * add into it, so adapter and field must share one list for notifyDataSetChanged to show
     * appended rows.
     */
    private List<GoodsBean.DataBean> listBean = new ArrayList<>();
    private int mHeight;
    private HandlerHelper handler = new HandlerHelper(GoodsActivity.this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 8: {
                    // On page 1 with this message text the list is emptied and the empty footer
                    // shown; otherwise sPage steps back so the next onLoad asks for the same page
                    // again, e.g. 3 becomes 2 and the next load requests 3.
                    if (msg.obj.toString().equals("没有数据")&&sPage==1) {
                        listBean.clear();
                        if (actionAdapter != null) {
                            actionAdapter.notifyDataSetChanged();
                        }
                        lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                    }else{
                        sPage--;
                        T.showShort(getApplicationContext(), "没有更多了");
                    }
                    return;
                }

                case 2: {
                    // 结束刷新
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    return;
                }
                case 7: {
                    try {
                       if(msg.obj != null){
                           // A wrong type in msg.obj throws ClassCastException, caught below, so
                           // the handler returns with the list unchanged.
                           goodsBean = (GoodsBean) msg.obj;
                            if(goodsBean.getData() != null){
                                // The load listener is attached only once data has arrived, so
                                // scroll paging cannot start before a page has loaded.
                                swipeContainer.setOnLoadListener(GoodsActivity.this);
                               if (sPage == 1) {
                                   // Page 1 swaps in the response's list and a new adapter over
                                   // it, dropping any earlier rows.
                                   listBean = goodsBean.getData();
                                   actionAdapter = new RoomAdapter(listBean, GoodsActivity.this);
                                   lvAction.setAdapter(actionAdapter);
                                   swipeContainer.setRefreshing(false);
                                   if(SDCollectionUtil.isEmpty(listBean)){
                                       lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                                   }
                               } else {
                                   // Appending assumes actionAdapter already exists from an
                                   // earlier page-1 response.
                                   List<GoodsBean.DataBean> list = goodsBean.getData();
                                   listBean.addAll(list);
                                   actionAdapter.notifyDataSetChanged();
                                   swipeContainer.setLoading(false);
                               }
                           }else{
                               swipeContainer.setLoading(false);
                           }
                       }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }

            }
        }
    };
    private CateListAdapter cateListAdapter;
    private GoodsBean goodsBean = new GoodsBean();
    private String keyword = "";
    private String recmd = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
    }




    @Override
    public void onResume() {
        super.onResume();

    }


    private void initData() {
        // getStringExtra returns null when the extra is missing, which replaces the field defaults
        // before the first request.
        keyword = getIntent().getStringExtra("keyword");
        recmd = getIntent().getStringExtra("recmd");


        doHomeRoom(Constant.cityId, sPage + "", "0", Constant.IS_APP, recmd, keyword);
        swipeContainer.setOnRefreshListener(this);
    }




    /**
     * 活动列表
     */
    private void doActionList(String cityid, String page, String clientid, String app) {
        x.http().post(ActionList.getHttpActionList(cityid, page, clientid, app),
                new MyCallBack(actionListBean, handler, 7));
    }
    /**
     * 首页带搜索商品
     */
    private void doHomeRoom(String cityid, String page, String clientid, String app,String recmd,String keyword) {
        x.http().post(GoodsList.getHttpGoodsLists(cityid, page, clientid, app,recmd,keyword),
                new MyCallBack(goodsBean, handler, 7));
    }

    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        // Resetting to page 1 and clearing the rows now makes the coming response take the replace
        // branch.
        sPage = 1;
        listBean.clear();
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessageDelayed(2, 1500);
        doHomeRoom(Constant.cityId,sPage+"","0",Constant.IS_APP,recmd,keyword);

    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // Incrementing before the request keeps the page sent and the handler's check in step,
        // e.g. 1 to 2 selects the append branch.
        sPage++;
        handler.sendEmptyMessageDelayed(2, 1500);
        doHomeRoom(Constant.cityId,sPage+"","0",Constant.IS_APP,recmd,keyword);
    }



}
