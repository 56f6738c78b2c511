/*
 * Shows a paged list of PointListBean entries matching the keyword passed in the intent, with
 * pull-to-refresh and load-more. Each request is posted through xUtils with a MyCallBack bound to
 * the handler and message code 7. The handler treats what 7 as a result, what 8 as an error, and
 * what 2 (sent 1.5 s after refresh or load) as the signal to stop both spinners. sPage is the
 * shared cursor: initData and onRefresh ask for page 1, and onLoad increments it before asking.
 * The handler uses sPage to choose between replacing and appending, and steps it back when a later
 * page fails.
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
import com.galvano.kaolakids.android.bridge.http.reponse.point.PointListBean;
import com.galvano.kaolakids.android.bridge.http.request.action.ActionList;
import com.galvano.kaolakids.android.bridge.http.request.goods.GoodsList;
import com.galvano.kaolakids.android.bridge.http.request.point.PointList;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDCollectionUtil;
import com.galvano.kaolakids.android.ui.adapter.CateListAdapter;
import com.galvano.kaolakids.android.ui.adapter.PointListAdapter;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商铺商品
 */
@ContentView(R.layout.activity_shop_goods)
public class ShopGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener{
    private CateListAdapter cateListAdapter;
    /**
     * Null until the first page-1 result; a new adapter is built for each page-1 result, and later
     * pages only notify it.
     */
    private PointListAdapter actionAdapter;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.actionlist)
    NoScrollListView lvAction;
    @ViewInject(R.id.home_tab1_lay2_footer_empty)
    RelativeLayout homeTab1Lay2FooterEmpty;

    private int mHeight;
    private ActionBean actionListBean = new ActionBean();
    /**
     * 1-based page number sent with every request.
     */
    private int sPage = 1;
    /**
     * Page 1 replaces this reference with the response list; later pages add to that same list,
     * which is the one the adapter holds.
     */
    private List<PointListBean.DataBean> listBean = new ArrayList<>();
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object context, Message msg) {
            switch (msg.what) {
                // 刷新/加载结束
                case 2:
                    // Stops both spinners no matter which request triggered it, as a fallback when
                    // no reply arrives.
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;
                case 7:
                    try{
                        if(msg.obj != null){
                            pointListBean = (PointListBean) msg.obj;
                            if(pointListBean.getData() != null){
                                // Load-more is attached only once a response with data has
                                // arrived, so onLoad cannot fire before the first page.
                                swipeContainer.setOnLoadListener(ShopGoodsActivity.this);
                                if (sPage == 1){
                                    listBean = pointListBean.getData();
                                    actionAdapter = new PointListAdapter(listBean,ShopGoodsActivity.this);
                                    lvAction.setAdapter(actionAdapter);

                                    swipeContainer.setRefreshing(false);

                                    // An empty first page shows the "empty" footer in place of the
                                    // list.
                                    if (SDCollectionUtil.isEmpty(listBean)) {
                                        lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                                    }
                                }else {
                                    List<PointListBean.DataBean> list = pointListBean.getData();
                                    listBean.addAll(list);
                                    // Appending to the list the adapter already holds, then
                                    // notifying it, keeps earlier rows and scroll position.
                                    actionAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                }
                            }else {
                                // A response without data stops only the load spinner; the list is
                                // left unchanged.
                                swipeContainer.setLoading(false);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                //错误
                case 8:
                    // "没有数据" on page 1 means no results at all, so the list is cleared and the
                    // empty view is shown. Any other case steps sPage back so the next load asks
                    // for the same page again. For example, if page 3 fails, sPage returns to 2
                    // and the next onLoad requests 3 again.
                    if(msg.obj.toString().equals("没有数据") && sPage == 1){
                        listBean.clear();
                        if (actionAdapter != null) {
                            actionAdapter.notifyDataSetChanged();
                        }
                        lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                    }else{
                        sPage--;
                        T.showShort(getApplicationContext(),"没有更多了");
                    }
                    break;
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    private GoodsBean goodsBean = new GoodsBean();
    private String keyword = "";
    private void initData() {
        // Keyword comes from the extra set by SearchActivity.
        keyword = getIntent().getStringExtra("keyword");

        // sid, shop_type and page_type are fixed; only the page and the keyword change between
        // calls.
        doPointList("0","1","0",""+sPage, Constant.IS_APP, keyword);

        // The refresh listener is set here; the load listener waits for the first data response.
        swipeContainer.setOnRefreshListener(this);
    }

    private PointListBean pointListBean = new PointListBean();
    private void doPointList(String sid, String shop_type, String page_type, String page, String app,String keyword) {
        // The same pointListBean instance is reused for every request, and code 7 is the one the
        // handler reads as a point-list result.
        x.http().post(PointList.getHttpPointLists(sid,  shop_type, page_type,page,app,keyword), new MyCallBack(pointListBean, handler,7));
    }

    private void doActionList(String cityid, String page, String clientid, String app) {
        x.http().post(ActionList.getHttpActionList(cityid,  page, clientid,app), new MyCallBack(actionListBean, handler,7));
    }

    private void doHomeRoom(String cityid, String page, String clientid, String app,String recmd,String search_keyword) {
        x.http().post(GoodsList.getHttpGoodsLists(cityid,  page, clientid,app,recmd,search_keyword), new MyCallBack(goodsBean, handler,7));
    }

    private String recmd = "0";
    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        // Resets to the first page and empties the list at once, so old rows vanish before the
        // fresh page-1 response rebuilds the adapter.
        sPage = 1;
        listBean.clear();
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessageDelayed(2, 1500);
        doPointList("0","1","0",""+sPage, Constant.IS_APP, keyword);
    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // Advances before the request; the what 8 branch undoes this if the page fails.
        sPage ++;
        handler.sendEmptyMessageDelayed(2, 1500);
        doPointList("0","1","0",""+sPage, Constant.IS_APP, keyword);
    }
}
