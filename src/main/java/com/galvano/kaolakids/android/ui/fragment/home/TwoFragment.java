/*
 * Lists activities fetched page by page from the server, with pull-to-refresh and load-more.
 * doActionList posts a request for page sPage, and its reply reaches the handler as message 7,
 * which replaces the list for page 1 or appends to it for later pages. The handler also takes
 * message 8 with a text object, which either shows the empty view or undoes the last page step.
 * onRefresh resets to page 1 and clears the rows; onLoad advances sPage before fetching. Both also
 * schedule message 2, which stops the indicators 1.5 seconds later regardless of the reply.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.action.ActionBean;
import com.galvano.kaolakids.android.bridge.http.request.action.ActionList;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDCollectionUtil;
import com.galvano.kaolakids.android.ui.adapter.ActionAdapter;
import com.galvano.kaolakids.android.ui.adapter.CateListAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Function: 活动
 */
@ContentView(R.layout.fragment_two)
public class TwoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener {



    @ViewInject(R.id.actionlist)
    NoScrollListView lvAction;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.home_tab1_lay2_footer_empty)
    RelativeLayout homeTab1Lay2FooterEmpty;


    private ActionAdapter actionAdapter;
    private CateListAdapter cateListAdapter;

    /**
     * Passed to MyCallBack on every request and overwritten with each reply in case 7.
     */
    private ActionBean actionListBean = new ActionBean();
    /**
     * One-based page number: onLoad raises it before requesting, onRefresh resets it to 1, case 8
     * lowers it again.
     */
    private int sPage = 1;
    /**
     * Rows on screen: replaced by the reply for page 1, extended by replies for later pages.
     */
    private List<ActionBean.DataBean> listBean = new ArrayList();
    private int mHeight;


    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {

                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;

                case 7:
                    try {
                        if (msg.obj != null) {
                            actionListBean = (ActionBean) msg.obj;
                            if (actionListBean.getData() != null) {
                                // The load-more listener is attached only once a reply with data
                                // arrives, so onLoad cannot fire before a first page exists.
                                swipeContainer.setOnLoadListener(TwoFragment.this);

                                // A new adapter is built over the freshly received list, so rows
                                // cleared by onRefresh are not mixed with the new page.
                                if (sPage == 1) {
                                    listBean = actionListBean.getData();
                                    actionAdapter = new ActionAdapter(listBean, getActivity());
                                    lvAction.setAdapter(actionAdapter);
                                    swipeContainer.setRefreshing(false);

                                    // The empty view is set only when page 1 itself comes back
                                    // empty.
                                    if (SDCollectionUtil.isEmpty(listBean)) {
                                        lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                                    }
                                } else {
                                    List<ActionBean.DataBean> list = actionListBean.getData();
                                    // Appends to the list object given to the adapter on page 1;
                                    // example: 10 rows from page 1 plus 10 from page 2 give 20
                                    // rows after notify.
                                    listBean.addAll(list);
                                    actionAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                }

                            } else {
                                // A reply without data still stops the load-more indicator.
                                swipeContainer.setLoading(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // Only the matching text on page 1 means there is nothing at all: rows are
                    // cleared and the empty view shown. Otherwise the page step is undone;
                    // example: onLoad moved sPage from 2 to 3, this sets it back to 2, so the next
                    // onLoad asks for page 3 again.
                    if (msg.obj.toString().equals("没有数据") && sPage == 1) {
                        listBean.clear();
                        if (actionAdapter != null) {
                            actionAdapter.notifyDataSetChanged();
                        }
                        lvAction.setEmptyView(homeTab1Lay2FooterEmpty);
                    } else {
                        sPage -= 1;
                        T.showShort(getActivity(), "没有更多了");
                    }
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected before initData uses swipeContainer.
        View v = x.view().inject(this, inflater, container);

        initData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {

        // The first request always asks for page 1, with client id "0".
        doActionList(Constant.cityId, sPage + "", "0", Constant.IS_APP);

        swipeContainer.setOnRefreshListener(this);
    }

    private void doActionList(String cityid, String page, String clientid, String app) {
        x.http().post(ActionList.getHttpActionList(cityid, page, clientid, app),
                new MyCallBack<>(actionListBean, handler, 7));
    }

    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        sPage = 1;
        // Clearing and notifying removes the old rows at once, before the new page 1 reply
        // arrives.
        listBean.clear();
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessageDelayed(2, 1500);

        doActionList(Constant.cityId, sPage + "", "0", Constant.IS_APP);

    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // The page number is raised before the request so the request asks for the next page; case
        // 8 undoes this when there is none.
        sPage += 1;
        handler.sendEmptyMessageDelayed(2, 1500);
        doActionList(Constant.cityId, sPage + "", "0", Constant.IS_APP);
    }
}
