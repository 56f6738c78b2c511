/*
 * Loads a paged list of entries from the server into a list view inside a pull-to-refresh layout.
 * initData and onRefresh request page 1, and onLoad requests the next page. Every request goes
 * through doPingList, which posts with a MyCallBack bound to the shared handler and code 7. The
 * handler then replaces the list on page 1, appends on later pages, hides the list or rolls back
 * the page on code 8, and stops the indicators on code 2. sPage is the shared state that links
 * each request to how its reply is handled.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.ping.PingListBean;
import com.galvano.kaolakids.android.bridge.http.request.ping.PingLists;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.ui.adapter.PingListAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 评赞
 */

@ContentView(R.layout.fragment_four)
public class FourFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener{

    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.pinglist)
    NoScrollListView lvPing;
    /**
     * Passed to MyCallBack with each request, and replaced by the parsed reply object in case 7.
     */
    private PingListBean pingListBean = new PingListBean();
    /**
     * Page size is 10 rows, and sPage is the page most recently requested, starting at 1.
     */
    private int sPageRows = 10, sPage = 1;
    /**
     * The adapter's backing list: page 1 replaces it, and later pages are appended into this same
     * object so notifyDataSetChanged sees them.
     */
    private List<PingListBean.DataBean> listBean = new ArrayList<>();
    private PingListAdapter pingListAdapter;
    private int mHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be injected from the @ContentView layout first, because initData already uses
        // swipeContainer.
        View v = x.view().inject(this, inflater, container);
        initData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        sPage = 1;
        // Without a known location, the longitude and latitude are sent as empty strings.
        if (Constant.location!=null){
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "" + Constant.location.getLongitude(),"" + Constant.location.getLatitude(), Constant.IS_APP, Constant.U_UID);
        }else {
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "","", Constant.IS_APP, Constant.U_UID);
        }
        // Only the refresh listener is set here; the load listener waits for the first non-null
        // data in case 7.
        swipeContainer.setOnRefreshListener(this);
    }


    private void doPingList(String type, String tid, String recmd, String page, String pages, String lng, String lat, String app, String uid) {
        // Code 7 tells MyCallBack which message code to send back to the handler for this reply.
        x.http().post(PingLists.getHttpPingList(type, tid, recmd, page, pages, lng, lat, app, uid), new MyCallBack(pingListBean, handler, 7));
    }

    /**
     * Runs on the handler's thread and dispatches on msg.what: 2 stops the indicators, 7 carries a
     * parsed PingListBean and 8 carries a text result.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                // Sent with a 1500 ms delay by onRefresh and onLoad, so both indicators stop even
                // if no reply arrives.
                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;
                case 7:
                    try {
                        if (msg.obj != null) {
                            pingListBean = (PingListBean) msg.obj;
                            if (pingListBean.getData() != null) {
                                // Attaching the load listener only now keeps load-more from firing
                                // before any list exists.
                                swipeContainer.setOnLoadListener(FourFragment.this);
                                // A first page builds a new adapter over the reply's list and
                                // shows the list view.
                                if (sPage == 1) {
                                    listBean = pingListBean.getData();
                                    pingListAdapter = new PingListAdapter(listBean, getActivity());
                                    lvPing.setAdapter(pingListAdapter);
                                    lvPing.setVisibility(View.VISIBLE);
                                    swipeContainer.setRefreshing(false);
                                } else {
                                    // Later pages are added to the end of the existing list, and
                                    // only the loading indicator is stopped.
                                    List<PingListBean.DataBean> list = pingListBean.getData();
                                    listBean.addAll(list);
                                    pingListAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                }
                            } else {
                                swipeContainer.setLoading(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // On page 1 with the no-data text, the list is hidden. Any other case steps
                    // sPage back so the next load asks for the same page again: a load that raised
                    // sPage to 3 and got nothing returns it to 2, and the next onLoad asks for 3
                    // again.
                    if (msg.obj.toString().equals("没有数据") && sPage == 1){
                        lvPing.setVisibility(View.GONE);
                    }else {
                        sPage= sPage-1;
                        T.showShort(getActivity(),"没有更多了");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        // Resetting to 1 makes case 7 replace the list and rebuild the adapter instead of
        // appending.
        sPage=1;
        handler.sendEmptyMessageDelayed(2,1500);
        if (Constant.location!=null){
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "" + Constant.location.getLongitude(),"" + Constant.location.getLatitude(), Constant.IS_APP, Constant.U_UID);
        }else {
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "","", Constant.IS_APP, Constant.U_UID);
        }
    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // The page is raised before the request so it asks for the next page, and case 8 rolls it
        // back when nothing more comes.
        sPage=sPage+1;
        handler.sendEmptyMessageDelayed(2,1500);
        if (Constant.location != null) {
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "" + Constant.location.getLongitude(),"" + Constant.location.getLatitude(), Constant.IS_APP, Constant.U_UID);
        } else {
            doPingList("", "1", "1", "" + sPage, "" + sPageRows, "","", Constant.IS_APP, Constant.U_UID);
        }
    }


}
