/*
 * Builds the home tab: banner ads, a second ad image, an icon menu with three sub-entries, a
 * rotating headline strip and a paged "hot" goods list, all filled from HTTP replies. initData
 * posts one request per block through xUtils, each with a MyCallBack carrying a shared bean field,
 * the single handler and a message code; the handler switches on that code and fills the matching
 * views. Pull-to-refresh and load-more only re-request the goods list, using sPage as the shared
 * page counter. A scroll listener fades in a top header and pauses the banner once the banner area
 * has scrolled past.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.HomeBannerHolder;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.article.ArticleListBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.AdBrandEntivity;
import com.galvano.kaolakids.android.bridge.http.reponse.common.CateBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.EntryBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.ScanBean;
import com.galvano.kaolakids.android.bridge.http.reponse.goods.GoodsBean;
import com.galvano.kaolakids.android.bridge.http.request.ad.AdLists;
import com.galvano.kaolakids.android.bridge.http.request.article.ArticleList;
import com.galvano.kaolakids.android.bridge.http.request.common.Cate;
import com.galvano.kaolakids.android.bridge.http.request.common.Entry;
import com.galvano.kaolakids.android.bridge.http.request.common.Scan;
import com.galvano.kaolakids.android.bridge.http.request.goods.GoodsList;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.ui.activity.MessageActivity;
import com.galvano.kaolakids.android.ui.activity.PointShopActivity;
import com.galvano.kaolakids.android.ui.activity.SearchActivity;
import com.galvano.kaolakids.android.ui.activity.SpotActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.home.SelectCityActivity;
import com.galvano.kaolakids.android.ui.adapter.CateListAdapter;
import com.galvano.kaolakids.android.ui.adapter.RoomAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.MyObservableScrollScrollview;
import com.galvano.kaolakids.android.ui.views.NoScrollGridView;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;
import com.galvano.kaolakids.android.ui.views.TextViewBorder;
import com.galvano.kaolakids.android.ui.views.UPMarqueeView;
import com.galvano.kaolakids.android.zxing.activity.CaptureActivity;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Home fragment whose layout and views are bound by xUtils injection. It serves both as the
 * swipe-refresh listener and as the load-more listener of swipeContainer.
 */
@ContentView(R.layout.fragment_one)
public class OneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshScrollviewLayout.OnLoadListener {
    @ViewInject(R.id.tvLocation)
    TextView tvLocation;
    @ViewInject(R.id.tvLocation2)
    TextView tvLocation2;
    @ViewInject(R.id.home_act_lay)
    LinearLayout linearLayout;
    @ViewInject(R.id.sv_main_content)
    MyObservableScrollScrollview mObservableScrollView;
    @ViewInject(R.id.ll_header_content)
    LinearLayout mHeaderContent;
    @ViewInject(R.id.home_act_lay_vp)
    ConvenientBanner vpHomeAct;
    @ViewInject(R.id.home_act_lay_vp_toutiao)
    UPMarqueeView upvToutiao;
    @ViewInject(R.id.rlFlayout)
    FrameLayout rlFlayout;

    @ViewInject(R.id.home_grid)
    NoScrollGridView lvIcon;
    @ViewInject(R.id.home_list)
    NoScrollListView homeAdList;

    @ViewInject(R.id.home_icon_lay)
    LinearLayout layIcon;

    @ViewInject(R.id.home_lay2_ll1)
    LinearLayout llSub1;
    @ViewInject(R.id.home_lay2_ll2)
    LinearLayout llSub2;
    @ViewInject(R.id.home_lay2_ll3)
    LinearLayout llSub3;

    @ViewInject(R.id.tvSub11)
    TextView tvSub11;
    @ViewInject(R.id.tvSub12)
    TextViewBorder tvSub12;
    @ViewInject(R.id.tvSub21)
    TextView tvSub21;
    @ViewInject(R.id.tvSub22)
    TextViewBorder tvSub22;
    @ViewInject(R.id.tvSub31)
    TextView tvSub31;
    @ViewInject(R.id.tvSub32)
    TextViewBorder tvSub32;
    @ViewInject(R.id.ivSub13)
    ImageView ivSub13;
    @ViewInject(R.id.ivSub23)
    ImageView ivSub23;
    @ViewInject(R.id.ivSub33)
    ImageView ivSub33;


    //活动广告图
    @ViewInject(R.id.home_action_iv1)
    ImageView ivActionV1;

    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;
    @ViewInject(R.id.llLvHot)
    LinearLayout llLvHot;

    /**
     * Reused row views for the headline marquee; setArticleListView clears and refills this list
     * on every article reply.
     */
    List<View> views = new ArrayList<View>();

    //首页Banner的Ad
    private AdBrandEntivity adBandInfo = new AdBrandEntivity();
    //首页热点
    private GoodsBean goodsBean = new GoodsBean();
    //菜单分类
    private CateBean cateBean = new CateBean();
    //菜单栏list
    private EntryBean entryBean = new EntryBean();
    //广告第二个
    private AdBrandEntivity adBandInfo2 = new AdBrandEntivity();
    //文章列表
    private ArticleListBean articleListBean = new ArticleListBean();
    /**
     * Page sent with the article request; it starts at "1" and nothing here changes it.
     */
    private String pageArticle = "1";

    /**
     * Shared intent fields that every click path overwrites just before starting an activity; none
     * of them is kept between clicks.
     */
    private Intent intent, it;
    private CateListAdapter cateListAdapter;
    private RoomAdapter roomAdapter;
    private ScanBean scanBean = new ScanBean();
    /**
     * Page counter for the hot goods list, shared by onRefresh, onLoad and handler cases 7 and 8.
     * For example, a load-more from page 2 sends page 3, and an empty reply then steps it back to
     * 2.
     */
    private int sPage = 1;
    /**
     * Backing list of roomAdapter: a first-page reply replaces it, later pages are appended to it,
     * and onRefresh clears it.
     */
    private List<GoodsBean.DataBean> listBean = new ArrayList<>();

    /*标题栏渐变的滚动距离*/
    private int mHeight;

    /**
     * Single dispatcher for every reply and timer in this fragment. Each request method tags its
     * callback with a code, and the matching case here casts msg.obj to that request's bean type
     * and stores it in the field the click handlers read later.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {

                // Sent 1500 ms after each refresh or load-more, so both spinners stop even when no
                // reply arrives.
                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;

                // An empty or null banner list leaves the pages already shown in place; only a
                // non-empty list rebuilds the banner.
                case 5: //首页BannerAD
                    try {
                        if (msg.obj != null) {
                            adBandInfo = (AdBrandEntivity) msg.obj;
                            if (adBandInfo.getData() == null || adBandInfo.getData().size() == 0) {

                            } else {


                                setBanner();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Load-more is enabled only here, once the first goods reply carries data, so the
                // list cannot page before it has a first page.
                case 7://首页热点
                    try {
                        if (msg.obj != null) {
                            goodsBean = (GoodsBean) msg.obj;
                            if (goodsBean.getData() != null) {
                                swipeContainer.setOnLoadListener(OneFragment.this);
                                // On page 1 a new adapter is built over the reply's own list,
                                // which becomes listBean; later pages are appended to that same
                                // list, so the adapter only needs a change notification.
                                if (sPage == 1) {
                                    llLvHot.setVisibility(View.VISIBLE);
                                    listBean = goodsBean.getData();
                                    roomAdapter = new RoomAdapter(listBean, getActivity());
                                    homeAdList.setAdapter(roomAdapter);
                                    swipeContainer.setRefreshing(false);
                                } else {
                                    List<GoodsBean.DataBean> dataLists = goodsBean.getData();
                                    listBean.addAll(dataLists);
                                    roomAdapter.notifyDataSetChanged();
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
                // The empty-reply case: matching the fixed text on page 1 hides the whole hot
                // section. In any other case the page counter steps back, so the next load-more
                // asks for the same page again.
                case 8://首页热点无数据


                    if (msg.obj.toString().equals("没有数据") && sPage == 1) {
                        llLvHot.setVisibility(View.GONE);
                    } else {
                        sPage--;
                        T.showShort(getActivity(), "没有更多了");
                    }

                    break;

                // Passes the reply text to a short-message helper.
                case 10:
                    T.showShort(getActivity(), msg.obj.toString());
                    break;

                // Fills the icon grid from the main entries, then the three sub-entries at indexes
                // 0 to 2, so the reply must hold at least three sub-entries. A shorter list or a
                // color string that Color.parseColor rejects throws, and the catch leaves whatever
                // was already set.
                case 11: //菜单
                    try {
                        if (msg.obj != null) {
                            entryBean = (EntryBean) msg.obj;
                            if (entryBean.getData() != null) {
                                layIcon.setVisibility(View.VISIBLE);
                                cateListAdapter = new CateListAdapter(entryBean.getData().getMain(), getActivity());
                                lvIcon.setAdapter(cateListAdapter);

                                tvSub11.setText(entryBean.getData().getSub().get(0).getName());
                                tvSub12.setText(entryBean.getData().getSub().get(0).getSlogan());
                                // A border color is set only when the entry's border flag is the
                                // string "1"; the text color is always taken from the same color
                                // string.
                                if(entryBean.getData().getSub().get(0).getBorder().equals("1")){
                                    tvSub12.setBorderColor(Color.parseColor(entryBean.getData().getSub().get(0).getColor()));
                                }
                                tvSub12.setTextColor(Color.parseColor(entryBean.getData().getSub().get(0).getColor()));
                                ImageLoaderHelper.displayImage(entryBean.getData().getSub().get(0).getLogo(), ivSub13, getActivity());

                                tvSub21.setText(entryBean.getData().getSub().get(1).getName());
                                tvSub22.setText(entryBean.getData().getSub().get(1).getSlogan());
                                if(entryBean.getData().getSub().get(1).getBorder().equals("1")){
                                    tvSub22.setBorderColor(Color.parseColor(entryBean.getData().getSub().get(1).getColor()));
                                }
                                tvSub22.setTextColor(Color.parseColor(entryBean.getData().getSub().get(1).getColor()));
                                ImageLoaderHelper.displayImage(entryBean.getData().getSub().get(1).getLogo(), ivSub23, getActivity());

                                tvSub31.setText(entryBean.getData().getSub().get(2).getName());
                                tvSub32.setText(entryBean.getData().getSub().get(2).getSlogan());
                                if(entryBean.getData().getSub().get(2).getBorder().equals("1")){
                                    tvSub32.setBorderColor(Color.parseColor(entryBean.getData().getSub().get(2).getColor()));
                                }
                                tvSub32.setTextColor(Color.parseColor(entryBean.getData().getSub().get(2).getColor()));
                                ImageLoaderHelper.displayImage(entryBean.getData().getSub().get(2).getLogo(), ivSub33, getActivity());
                            } else {
                                layIcon.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                // Hides the icon block.
                case 12:
                    layIcon.setVisibility(View.GONE);

                    break;
                // Only the first item of the second ad reply is shown; the click handler for
                // ivActionV1 also reads item 0 of this field.
                case 15:

                    //首页广告位
                    try {
                        if (msg.obj != null) {
                            adBandInfo2 = (AdBrandEntivity) msg.obj;
                            if (adBandInfo2.getData() == null || adBandInfo2.getData().size() == 0) {

                            } else {
                                //广告
                                ImageLoaderHelper.displayImage(adBandInfo2.getData().get(0).getImage(), ivActionV1, getActivity());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Passes the reply text to SDToast.
                case 20:
                    SDToast.showToast(msg.obj.toString());
                    break;
                // Each article reply rebuilds the whole marquee from its list.
                case 27: //文章
                    try {
                        if (msg.obj != null) {
                            articleListBean = (ArticleListBean) msg.obj;
                            if (articleListBean.getData().size() == 0 || articleListBean.getData() == null) {
                            } else {
                                setArticleListView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Scan reply: its data string is opened as the start URL of the web page screen.
                // FLAG_ACTIVITY_NEW_TASK is set on this launch.
                case 19://扫码结果
                    scanBean = (ScanBean) msg.obj;
                    //跳转到webview浏览页面

                    intent = new Intent(getActivity(), WebUrlActivity.class);
                    intent.putExtra("startType", "1");
                    intent.putExtra("startUrl", scanBean.getData());
                    intent.putExtra("startTitle", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // xUtils inflates the layout and binds the annotated fields here. That must happen before
        // setListener and initData, which use those views at once.
        View v = x.view().inject(this, inflater, container);
        setListener();
        initData();
        return v;
    }

    /**
     * Each resume refreshes the city label. The order of preference is the stored city name, then
     * the located city (which is cached into Constant.cityName), then a fixed default. The default
     * is not cached, so a later location fix can still replace it.
     */
    @Override
    public void onResume() {
        super.onResume();
        //定位
        try {
            if (!StringUtils.isEmpty(Constant.cityName)) {
                tvLocation.setText(Constant.cityName);
                tvLocation2.setText(Constant.cityName);
            } else {
                if (Constant.location != null && !StringUtils.isEmpty(Constant.location.getCity())) {
                    tvLocation.setText(Constant.location.getCity());
                    tvLocation2.setText(Constant.location.getCity());
                    Constant.cityName = Constant.location.getCity();

                } else {
                    tvLocation.setText("杭州市");
                    tvLocation2.setText("杭州市");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Installs click listeners on the icon grid and on the headline marquee. Both read entryBean
     * and articleListBean as the handler last stored them.
     */
    private void setListener() {
        lvIcon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A main entry with an empty module opens as a web page built from the fixed site
                // prefix plus the entry's path, with a fade transition. Any other entry is routed
                // by its module name.
                if (entryBean.getData() != null && StringUtils.isEmpty(entryBean.getData().getMain().get(position).getModule())) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.shop-portal.example/" + entryBean.getData().getMain().get(position).getPath());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    goModule(entryBean.getData().getMain().get(position).getModule(), entryBean.getData().getMain().get(position));
                }


            }
        });

        upvToutiao.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The clicked article's URL only decides whether the click does anything. The page
                // opened is always the fixed article-list address, not that URL.
                if (articleListBean.getData() != null && !StringUtils.isEmpty(articleListBean.getData().get(position).getUrl())) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.shop-portal.example/" + "index.php?m=mobile&c=article");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                }
            }
        });
    }

    /**
     * Routes a menu entry by module name. Only "spot" opens a screen, SpotActivity, and passes the
     * entry's param. The other listed names and unknown names do nothing.
     */
    private void goModule(String name, EntryBean.DataBean.MainBean model) {
        LogUtil.d(name);
        switch (name) {
            case "spot":
                it = new Intent(getActivity(), SpotActivity.class);
                it.putExtra("param",model.getParam());
                startActivity(it);
                break;
            case "home":
                break;
            case "action":
                break;
            case "ping":
                break;
            case "point":
                break;
            case "ucenter":
                break;
            case "lord":
                break;
            default:
                break;
        }
    }


    /**
     * xUtils routes clicks from every listed view id to this method. The header controls come in
     * pairs, one id with a "2" suffix, so the in-page header and the fading top header lead to the
     * same screens.
     */
    @Event(value = {R.id.home_location, R.id.home_location2, R.id.home_et23, R.id.home_et232, R.id.home_img24, R.id.home_img242, R.id.home_img25, R.id.home_img252, R.id.home_rl_toutiao_iv
            , R.id.home_action_iv1, R.id.home_lay2_ll1, R.id.home_lay2_ll2, R.id.home_lay2_ll3
    })
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.home_location2:
            case R.id.home_location:
                it = new Intent(getActivity(), SelectCityActivity.class);
                startActivity(it);
                break;
            case R.id.home_et232:
            case R.id.home_et23:
                it = new Intent(getActivity(), SearchActivity.class);
                startActivity(it);
                break;
            case R.id.home_img242:
            case R.id.home_img24://扫码
                it = new Intent(getActivity(), CaptureActivity.class);
                // The scanner screen is started for a result; onActivityResult picks out its reply
                // by result code 222.
                startActivityForResult(it, 222);

                break;
            case R.id.home_img252:
            case R.id.home_img25://消息
                it = new Intent(getActivity(), MessageActivity.class);
                startActivity(it);
                break;

            case R.id.home_rl_toutiao_iv://Articl跳转
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", "https://www.shop-portal.example/" + "index.php?m=mobile&c=article");
                it.putExtra("startTitle", "");
                startActivity(it);
                break;


            case R.id.home_action_iv1://广告位

                //跳转到webview浏览页面
                if (adBandInfo2 != null && adBandInfo2.getData() != null && !adBandInfo2.getData().isEmpty()
                        && adBandInfo2.getData().get(0).getLink() != null) {

                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", adBandInfo2.getData().get(0).getLink());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                }

                break;

            case R.id.home_lay2_ll1:

                // Sub-entries with an empty module open as web pages from the fixed prefix plus
                // the entry path. For the first two entries, any other module only shows a fixed
                // message; the third opens the point shop instead.
                if (entryBean.getData() != null && StringUtils.isEmpty(entryBean.getData().getSub().get(0).getModule())) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.shop-portal.example/" + entryBean.getData().getSub().get(0).getPath());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    T.showShort(getActivity(), "尽情期待");
                }

                break;
            case R.id.home_lay2_ll2:
                if (entryBean.getData() != null && StringUtils.isEmpty(entryBean.getData().getSub().get(1).getModule())) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.shop-portal.example/" + entryBean.getData().getSub().get(1).getPath());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    T.showShort(getActivity(), "尽情期待");
                }
                break;
            case R.id.home_lay2_ll3:
                if (entryBean.getData() != null && StringUtils.isEmpty(entryBean.getData().getSub().get(2).getModule())) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.shop-portal.example/" + entryBean.getData().getSub().get(2).getPath());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    it = new Intent(getActivity(), PointShopActivity.class);
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two result codes are handled. An image picker result is only logged. Result code 222 reads
     * the "goods_ship_code" extra and sends it to doScan, whose reply arrives as handler case 19.
     * A null data intent throws inside the try and is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                LogUtil.d("tupian " + data);
            } else if (resultCode == 222) {
                Bundle b = data.getExtras();
                String result = b.getString("goods_ship_code");
                LogUtil.d(b.toString() + ",结果=" + result);
                doScan(result, Constant.IS_APP, Constant.U_TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires all home requests at once; replies may arrive in any order, and each is applied by its
     * own handler case. The goods request always asks for the current sPage, which is 1 on first
     * creation.
     */
    private void initData() {

        doHomeBanner("1", Constant.IS_APP, Constant.cityId);//BannerAD
        doHomeBanner12("12", Constant.IS_APP, Constant.cityId);//两个广告
        doHomeRoom(Constant.cityId, sPage + "", "0", Constant.IS_APP, "1", "");
        doCommonCate("", Constant.IS_APP);
        doCommonEntry(Constant.IS_APP);//菜单icon
        doHomeArticleList("1",pageArticle,Constant.IS_APP,"");


        swipeContainer.setOnRefreshListener(this);

        initObservableScroll();//滑动效果


    }


    /**
     * Stops the banner's auto-rotation before the fragment goes away; onStop does the same. The
     * scroll listener starts it again when the banner area scrolls back into view.
     */
    @Override
    public void onDestroy() {
        if (vpHomeAct != null) {
            vpHomeAct.stopTurning();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        if (vpHomeAct != null) {
            vpHomeAct.stopTurning();
        }
        super.onStop();
    }

    /**
     * 首页Banner的AD
     */
    private void doHomeBanner(String id, String app, String cityid) {
        // Callback code 5 is the handler case that builds the banner from this reply.
        x.http().post(AdLists.getHttpAdLists(id, app, cityid), new MyCallBack(adBandInfo, handler, 5));
    }

    /**
     * 首页Banner的AD的广告位*2
     */
    private void doHomeBanner12(String id, String app, String cityid) {
        // Code 15 shows the first image of this reply in ivActionV1.
        x.http().post(AdLists.getHttpAdLists(id, app, cityid), new MyCallBack(adBandInfo2, handler, 15));
    }

    /**
     * 首页热点
     */
    private void doHomeRoom(String cityid, String page, String clientid, String app, String recmd, String keyword) {
        // Code 7 fills or extends the hot list. The page argument decides whether the reply
        // replaces listBean or is appended to it, so it must match sPage when the reply arrives.
        x.http().post(GoodsList.getHttpGoodsLists(cityid, page, clientid, app, recmd, keyword), new MyCallBack(goodsBean, handler, 7));
    }

    /**
     * 文章列表
     */
    private void doHomeArticleList(String recmd, String page, String app, String keyword) {
        // Code 27 rebuilds the headline marquee.
        x.http().post(ArticleList.getHttpArticleList( recmd,page,app,keyword), new MyCallBack(articleListBean, handler, 27));
    }

    /**
     * 菜单分类--- 每一页
     */
    private void doCommonCate(String page, String app) {
        // The handler's switch has no case for code 9, so this reply falls to default and changes
        // no view.
        x.http().post(Cate.getHttpCommonCate(page, app), new MyCallBack(cateBean, handler, 9));
    }

    /*查询扫码结果*/
    private void doScan(String result, String isApp, String uToken) {
        // Code 19 opens the returned data string as a web page.
        x.http().post(Scan.getHttpCommonScan(result, isApp, uToken), new MyCallBack(scanBean, handler, 19));
    }

    /**
     * 菜单的Icon
     */
    private void doCommonEntry(String app) {
        // Code 11 fills the icon grid and the three sub-entries.
        x.http().post(Entry.getHttpCommonEntry(app), new MyCallBack(entryBean, handler, 11));
    }

    /**
     * 首页Banner
     */
    private void setBanner() {
        // Rebuilds the banner pages from the current adBandInfo each time it is called, so a later
        // banner reply replaces the pages shown. Rotation then starts at a 3000 ms interval.
        vpHomeAct.setPages(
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

                        intent = new Intent(getActivity(), WebUrlActivity.class);
                        intent.putExtra("startType", "1");
                        // The position is looked up in adBandInfo at click time, so it refers to
                        // the list that built these pages only while no newer banner reply has
                        // arrived.
                        intent.putExtra("startUrl", adBandInfo.getData().get(position).getLink());
                        intent.putExtra("startTitle", "");
                        startActivity(intent);

                    }
                });

        vpHomeAct.startTurning(3000);

    }

    /**
     * 头条文章轮播
     */
    private void setArticleListView() {
        // Inflates one row per article with its title and thumbnail, then hands the full list to
        // the marquee. Clearing first keeps rows from a previous reply from piling up.
        views.clear();
        for (int i = 0; i < articleListBean.getData().size(); i++) {
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_article_list, null);
            ImageView iv1 = moreView.findViewById(R.id.articleIv);
            TextView tv1 = moreView.findViewById(R.id.articleTxt);
            tv1.setText(articleListBean.getData().get(i).getTitle());
            ImageLoaderHelper.displayImage(articleListBean.getData().get(i).getThumb(), iv1, getActivity());
            views.add(moreView);
        }
        upvToutiao.setViews(views);
    }


    /**
     * Pull-to-refresh clears the hot list at once and resets sPage to 1. The page-1 reply then
     * builds a new adapter in case 7, and a delayed message 2 stops the spinner after 1500 ms in
     * any case.
     */
    @Override
    public void onRefresh() {
        com.galvano.kaolakids.android.sd.utils.LogUtil.d("刷新");
        listBean.clear();
        if (roomAdapter != null) {
            roomAdapter.notifyDataSetChanged();
        }
        sPage = 1;
        handler.sendEmptyMessageDelayed(2, 1500);//停止刷新
        doHomeRoom(Constant.cityId, sPage + "", "0", Constant.IS_APP, "1", "");
    }


    /**
     * Asks for the next page. If the reply is empty, case 8 steps sPage back so the page is not
     * skipped.
     */
    @Override
    public void onLoad() {
        com.galvano.kaolakids.android.sd.utils.LogUtil.d("加载");
        sPage++;

        handler.sendEmptyMessageDelayed(2, 1500);//停止刷新
        doHomeRoom(Constant.cityId, sPage + "", "0", Constant.IS_APP, "1", "");


    }


    /**
     * 滚动视图初始化
     */
    private void initObservableScroll() {


        // The fade distance can only be measured after layout, so it is read in a global layout
        // callback. On API 16 and up the callback removes itself and runs once; below that it
        // stays, and the distance and scroll listener are set again on each layout pass.
        ViewTreeObserver viewTreeObserver = linearLayout.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            linearLayout.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        // 滚动超过该距离后显示顶部标题栏
                        mHeight = linearLayout.getHeight()-mHeaderContent.getHeight();

                        mObservableScrollView
                                .setOnObservableScrollViewListener(new MyObservableScrollScrollview.OnObservableScrollViewListener() {

                                    @Override
                                    public void onObservableScrollViewListener(int l, int t, int oldl, int oldt) {


                                        // At the top the header is hidden, transparent and the
                                        // banner rotates. Between 0 and mHeight the header stays
                                        // hidden while its background alpha follows the scroll;
                                        // with mHeight 500 and t 250, the scale is 0.5 and the
                                        // alpha is 127. Past mHeight the header shows fully opaque
                                        // and the banner stops.
                                        if (t <= 0) {
                                            mHeaderContent.setVisibility(View.GONE);
                                            mHeaderContent.setBackgroundColor(Color.argb(0, 48,63,159));

                                            // isTurning is checked so rotation is not restarted on
                                            // every scroll event.
                                            if (!vpHomeAct.isTurning()) {
                                                vpHomeAct.startTurning(3000);
                                            }
                                        } else if (t > 0 && t < mHeight) {
                                            mHeaderContent.setVisibility(View.GONE);
                                            float scale = (float) t / mHeight;
                                            int alpha = (int) (255 * scale);
                                            mHeaderContent.setBackgroundColor(Color.argb(alpha, 255, 166, 0));
                                            if (!vpHomeAct.isTurning()) {
                                                vpHomeAct.startTurning(3000);
                                            }

                                        } else {
                                            mHeaderContent.setVisibility(View.VISIBLE);
                                            mHeaderContent.setBackgroundColor(Color.argb(255, 255, 166, 0));
                                            vpHomeAct.stopTurning();
                                        }

                                    }
                                });

                    }

                });

    }


}
