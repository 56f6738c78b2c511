/*
 * Builds a points-shop tab that fills a banner, a category grid and a paged item list from three
 * xUtils POST requests fired when the view is created. Each request gets a MyCallBack that holds
 * the shared handler and a what code (5, 7 or 11), and the handler switches on that code to update
 * the matching view. The handler also stops the refresh and load spinners. Pull-to-refresh resets
 * paging to page 1, and load-more moves to the next page. Both re-request the list with the same
 * fixed filter values. Banner clicks and two fixed tiles open URLs in WebUrlActivity.
 */
package com.galvano.kaolakids.android.ui.fragment.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.HomeBannerHolder;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.AdBrandEntivity;
import com.galvano.kaolakids.android.bridge.http.reponse.point.PointListBean;
import com.galvano.kaolakids.android.bridge.http.reponse.point.PointTypesBean;
import com.galvano.kaolakids.android.bridge.http.request.ad.AdLists;
import com.galvano.kaolakids.android.bridge.http.request.point.PointList;
import com.galvano.kaolakids.android.bridge.http.request.point.PointTypes;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.adapter.PointListAdapter;
import com.galvano.kaolakids.android.ui.adapter.PointTypesAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.NoScrollGridView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frag_sub1)
public class Sub1Fragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , RefreshScrollviewLayout.OnLoadListener {
    @ViewInject(R.id.point_icon_lay)
    LinearLayout llPointIcon;
    @ViewInject(R.id.point_act_lay_vp)
    ConvenientBanner vpPointAct;
    @ViewInject(R.id.point_grid)
    NoScrollGridView lvPointIcon;
    @ViewInject(R.id.point_list)
    NoScrollGridView pointAdList;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    private PointTypesAdapter pointTypesListAdapter;
    private PointListAdapter pointListAdapter;
    private Intent it;
    /**
     * Replaced by the banner response in case 5. Its data list feeds both the banner pages and the
     * click lookup in setBanner.
     */
    private AdBrandEntivity adBandInfo = new AdBrandEntivity();
    /**
     * 1-based number of the last requested list page. onRefresh resets it to 1, onLoad adds 1, and
     * code 8 subtracts 1 when it arrives after the first page.
     */
    private int sPage = 1;
    /**
     * Rows shown by pointListAdapter. A page-1 response replaces this list, and later pages append
     * to it.
     */
    private List<PointListBean.DataBean> listBean = new ArrayList<>();
    /**
     * Codes: 2 stops both spinners, 5 carries banner ads, 7 a list page, 8 a text message about
     * the list, and 11 the categories. Cases 5, 7 and 11 are wrapped in try, so a failed cast or a
     * missing view only prints a stack trace.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;
                case 5:
                    try {
                        if (msg.obj != null) {
                            adBandInfo = (AdBrandEntivity) msg.obj;
                            // The banner is built only when the ad list is non-empty; otherwise it
                            // keeps its previous state.
                            if (adBandInfo.getData() == null || adBandInfo.getData().size() == 0) {
                            } else {
                                setBanner();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    try {
                        if (msg.obj != null) {
                            pointListBean = (PointListBean) msg.obj;
                            if (pointListBean.getData() != null) {
                                // The load listener is attached only once a list response with
                                // data has been handled, so load-more paging cannot start earlier.
                                swipeContainer.setOnLoadListener(Sub1Fragment.this);
                                // Example: after onLoad sets sPage to 2, the response rows are
                                // appended and the existing adapter is notified. With sPage 1
                                // (first load or refresh), the response list replaces listBean and
                                // a new adapter is built around it.
                                if (sPage != 1) {
                                    List<PointListBean.DataBean> data = pointListBean.getData();
                                    listBean.addAll(data);
                                    pointListAdapter.notifyDataSetChanged();
                                    swipeContainer.setLoading(false);
                                } else {
                                    listBean = pointListBean.getData();
                                    pointListAdapter = new PointListAdapter(listBean, getActivity());
                                    pointAdList.setAdapter(pointListAdapter);
                                    swipeContainer.setRefreshing(false);
                                }
                            } else {
                                // Null data clears only the loading spinner and leaves the list
                                // unchanged.
                                swipeContainer.setLoading(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    // On page 1 this literal message empties the shown list. Any other case undoes
                    // onLoad's increment: if loading page 3 ends here, sPage drops back to 2, so
                    // the next onLoad asks for page 3 again.
                    if (msg.obj.toString().equals("没有数据") && sPage == 1) {
                        listBean.clear();
                        if (pointListAdapter != null) {
                            pointListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        sPage = sPage - 1;
                        T.showShort(getActivity(), "没有更多了");
                    }
                    break;
                case 11:
                    try {
                        if (msg.obj != null) {
                            pointTypesBean = (PointTypesBean) msg.obj;
                            if (pointTypesBean.getData() != null) {
                                // The category row becomes visible only once category data
                                // arrives.
                                llPointIcon.setVisibility(View.VISIBLE);
                                pointTypesListAdapter = new PointTypesAdapter(pointTypesBean.getData(), getActivity());
                                lvPointIcon.setAdapter(pointTypesListAdapter);

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Handed to MyCallBack as target objects, then overwritten by the handler with the response
     * objects. The handler reads them only when messages arrive, so their declaration after it is
     * harmless.
     */
    private PointListBean pointListBean = new PointListBean();
    private PointTypesBean pointTypesBean = new PointTypesBean();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout named by @ContentView and binds the @ViewInject fields. This must
        // run before initData, which uses swipeContainer.
        View v = x.view().inject(this, inflater, container);
        initData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, replacing the previous item-click listener.
        setListener();
    }

    private void setListener() {
        lvPointIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows a toast when categories are missing or the tapped entry has an empty name;
                // a named entry does nothing here.
                if (pointTypesBean.getData() == null ||
                        StringUtils.isEmpty(pointTypesBean.getData().get(position).getName())) {
                    T.showShort(getActivity(), "尽情期待");
                }
            }
        });
    }

    private void initData() {
        // The three requests are asynchronous, so their responses can reach the handler in any
        // order.
        doPointBanner("10", Constant.IS_APP, Constant.cityId);
        // The page is sent as text, for example "1" on the first load.
        doPointList("0", "1", "0", sPage + "", Constant.IS_APP, "");
        doPointTypes("", Constant.IS_APP);
        // Only the refresh listener is set here; the load listener waits for the first list data
        // in case 7.
        swipeContainer.setOnRefreshListener(this);
    }

    private void doPointTypes(String recmd, String app) {
        RequestParams params = PointTypes.getHttpPointTypes(recmd, app);
        // The what code passed here selects the handler case that consumes the response.
        x.http().post(params, new MyCallBack<PointTypesBean>(pointTypesBean, handler, 11));
    }

    private void doPointList(String tid, String order, String priv, String page, String app, String keyword) {
        RequestParams params = PointList.getHttpPointLists(tid, order, priv, page, app, keyword);
        x.http().post(params, new MyCallBack<PointListBean>(pointListBean, handler, 7));
    }

    private void doPointBanner(String id, String app, String cityId) {
        RequestParams params = AdLists.getHttpAdLists(id, app, cityId);
        x.http().post(params, new MyCallBack<AdBrandEntivity>(adBandInfo, handler, 5));
    }

    private void setBanner() {
        // Builds one HomeBannerHolder page per ad entry and centres the page indicator.
        vpPointAct.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public HomeBannerHolder createHolder() {
                        return new HomeBannerHolder();
                    }
                }, adBandInfo.getData())
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        it = new Intent(getActivity(), WebUrlActivity.class);
                        it.putExtra("startType", "1");
                        // The position indexes the same adBandInfo list that the pages were built
                        // from.
                        it.putExtra("startUrl", adBandInfo.getData().get(position).getLink());
                        it.putExtra("startTitle", "");
                        startActivity(it);
                    }
                });
        // Auto-scrolls the banner every 3000 ms.
        vpPointAct.startTurning(3000);
    }

    /**
     * xUtils routes clicks on both tiles here. Each opens a fixed URL in WebUrlActivity with
     * startType "1" and an empty title.
     */
    @Event({R.id.shop_rl1, R.id.shop_rl2})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.shop_rl1:
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", "https://www.pointmall.example/index.php?m=mobile&c=point&a=lists&priv=2");
                it.putExtra("startTitle", "");
                startActivity(it);
                break;
            case R.id.shop_rl2:
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", "https://www.pointmall.example/index.php?m=mobile&c=lord&a=shop");
                it.putExtra("startTitle", "");
                startActivity(it);
                break;
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.d("刷新");
        // The page is reset and the rows cleared before the request, so old rows vanish at once.
        sPage = 1;
        listBean.clear();
        if (pointListAdapter != null) {
            pointListAdapter.notifyDataSetChanged();
        }
        // Message 2 stops both spinners after 1500 ms even if no response arrives; a page-1
        // response stops the refresh spinner sooner.
        handler.sendEmptyMessageDelayed(2, 1500);
        doPointList("0", "1", "0", sPage + "", Constant.IS_APP, "");
    }

    @Override
    public void onLoad() {
        LogUtil.d("加载");
        // The increment happens before the response; code 8 reverts it if no more rows come back.
        sPage = sPage + 1;
        handler.sendEmptyMessageDelayed(2, 1500);
        doPointList("0", "1", "0", sPage + "", Constant.IS_APP, "");
    }
}
