/*
 * Shows a paged list of notifications for the logged-in user, with pull-to-refresh and load-more.
 * If Constant.U_TOKEN is empty, it only shows a prompt and opens RegisterActivity. Otherwise it
 * requests page 1 and enables refresh. Each request posts the fixed type "2", the page, IS_APP and
 * the token, and the reply reaches the handler under the GET_BROADCAST code. There, page 1
 * rebuilds the adapter and later pages are appended to listBean. sPage and listBean are shared by
 * the callbacks and the handler, and every refresh or load schedules a delayed STOP_REFRESH to end
 * the spinners.
 */
package com.galvano.kaolakids.android.ui.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.notify.BrodcastBean;
import com.galvano.kaolakids.android.bridge.http.reponse.notify.NotifyListBean;
import com.galvano.kaolakids.android.bridge.http.request.notify.Broadcast;
import com.galvano.kaolakids.android.bridge.http.request.notify.NotifyList;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDCollectionUtil;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.adapter.NotifyListAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消息
 *
 */
@ContentView(R.layout.fragment_msg2)
public class Msg2Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshScrollviewLayout.OnLoadListener {
    @ViewInject(R.id.first)
    private TextView mTv;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.pinglist)
    NoScrollListView lvPing;
    @ViewInject(R.id.home_tab1_lay2_footer_empty)
    RelativeLayout homeTab1Lay2FooterEmpty;//无数据的底部

    private NotifyListBean notifyListBean = new NotifyListBean();
    /**
     * Page number sent with each request. It starts at 1, onLoad increments it and onRefresh
     * resets it, and sPage == 1 in the handler means the rows are replaced rather than appended.
     */
    private int sPage = 1;//第几页


    private NotifyListAdapter notifyListAdapter;// 通知列表适配器
    private BrodcastBean brodcastBean = new BrodcastBean();
    /**
     * Rows shown by the adapter. A page 1 reply replaces this reference, and later pages append to
     * the same list object.
     */
    private List<NotifyListBean.DataBean> listBean = new ArrayList<>();
    private Intent it;
    /**
     * @param tag 传的值
     * @return Fragment的对象
     */
    public static Msg2Fragment newInstance(String tag) {
        // The tag goes into the arguments Bundle, where onActivityCreated reads it back for mTv.
        Msg2Fragment myFragment = new Msg2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the @ContentView layout and binds the @ViewInject fields, which initData needs
        // before it touches swipeContainer.
        View v = x.view().inject(this, inflater, container);
        initData();
        return v;
    }

    private void initData() {
        // With no token, neither the first request nor the refresh listener is set up. initData
        // runs only from onCreateView, so the list stays empty until the view is created again.
        if(StringUtils.isEmpty(Constant.U_TOKEN)){
            T.showShort(getActivity(),"请先登录");
            it  = new Intent(getActivity(), RegisterActivity.class);
            startActivity(it);
        }else{
            // The type argument is always "2" here, as it is in onRefresh and onLoad.
            doNotifyList("2",sPage+"",Constant.IS_APP,Constant.U_TOKEN);
            swipeContainer.setOnRefreshListener(this);
        }
    }

    /*
    从网络获取Brodcast数据
*/
    private void doBrodcast(String s, String isApp) {
        x.http().post(Broadcast
                        .getHttpNotifyBroadcast(s,isApp),
                new MyCallBack(brodcastBean,
                        handler, Constant.GET_BROADCAST));
    }
    //通知接口
    private void doNotifyList(String type,String page,String isApp,String token) {
        // The notify list reply uses the GET_BROADCAST code, so it is handled by the first case of
        // the handler, which reads a NotifyListBean from msg.obj.
        x.http().post(NotifyList
                        .getHttpNotifylists(type,page,isApp,token),
                new MyCallBack(notifyListBean,
                        handler, Constant.GET_BROADCAST));
    }

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case Constant.GET_BROADCAST:
                    try {
                        if (msg.obj != null) {
                            notifyListBean = (NotifyListBean) msg.obj;
                            if (notifyListBean.getData() != null) {
                                // Load-more is enabled only after a reply with data arrives, so
                                // paging cannot begin before the first page is shown.
                                swipeContainer.setOnLoadListener(Msg2Fragment.this);

                                //最初的加载
                                if(sPage==1){
                                    // On page 1 the adapter is rebuilt on the new list, and the
                                    // empty view is set only if that list is empty.
                                    listBean = notifyListBean.getData();
                                    notifyListAdapter = new NotifyListAdapter(listBean, getActivity());
                                    lvPing.setAdapter(notifyListAdapter);
                                    swipeContainer.setRefreshing(false);
                                    if (SDCollectionUtil.isEmpty(listBean)) {
                                        lvPing.setEmptyView(homeTab1Lay2FooterEmpty);
                                    }
                                }else{
                                    // For later pages, for example sPage 3 after two onLoad calls,
                                    // the new items are appended and the adapter is told to
                                    // redraw.
                                    List<NotifyListBean.DataBean> list = notifyListBean.getData();
                                    listBean.addAll(list);
                                    notifyListAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                }
                            }else{
                                // A reply without data just ends the bottom loading state.
                                swipeContainer.setLoading(false);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while applying the reply is printed and otherwise ignored,
                        // so the rows already shown stay as they were.
                        e.printStackTrace();
                    }
                    break;
                case Constant.UI.LOAD_NO_MORE:
                    //没有更多数据
                    //显示没有更多的布局
                    if (SDCollectionUtil.isEmpty(listBean)&&sPage==1) {
                        // The empty view is set only when the first page is empty.
                        lvPing.setEmptyView(homeTab1Lay2FooterEmpty);
                    }
                    T.showShort(getActivity(),"没有更多了");
                    break;
                // Sent 1500 ms after each refresh or load as a fallback that ends both the refresh
                // and the loading spinners.
                case Constant.UI.STOP_REFRESH:
                    //停止刷新或者加载动作
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        // Expects the arguments set by newInstance and shows their tag.
        mTv.setText(arguments.getString("tag"));
    }

    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        sPage = 1;
        // Clearing first empties the visible rows at once, before the page 1 reply builds a new
        // adapter.
        listBean.clear();
        if (notifyListAdapter != null) {
            notifyListAdapter.notifyDataSetChanged();
        }
        handler.sendEmptyMessageDelayed(Constant.UI.STOP_REFRESH, 1500);
        // Reuses the token read at this moment, with the same fixed type and the reset page 1.
        doNotifyList("2",sPage+"",Constant.IS_APP,Constant.U_TOKEN);
    }
    //底部加载，去请求一些新数据
    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // The page is advanced before the request, so the reply takes the append branch in the
        // handler.
        sPage++;
        handler.sendEmptyMessageDelayed(Constant.UI.STOP_REFRESH, 1500);
        doNotifyList("2",sPage+"",Constant.IS_APP,Constant.U_TOKEN);
    }
}
