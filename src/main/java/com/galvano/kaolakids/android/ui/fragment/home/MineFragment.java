/*
 * Drives the user's profile ("mine") tab: it shows either a logged-out layout or the user's
 * nickname, avatar and four counters, plus one ad image, and turns taps into screen launches. Each
 * resume or pull-to-refresh runs initData, which checks only whether Constant.U_TOKEN is empty. It
 * then posts up to two xUtils requests whose MyCallBack objects get the shared handler and the
 * codes 5 (profile) and 15 (ad). handleMessage swaps the userBean and adBandInfo13 fields for the
 * received objects and fills the views. The click dispatcher later reads those same fields, so
 * profile and ad taps only work once a response has arrived.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.AdBrandEntivity;
import com.galvano.kaolakids.android.bridge.http.reponse.user.UserBean;
import com.galvano.kaolakids.android.bridge.http.request.ad.AdLists;
import com.galvano.kaolakids.android.bridge.http.request.member.MemberShow;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.ui.activity.MessageActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.home.SelectCityActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MyBankCardActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MyCommentActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MyRechargeActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MySettingActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MyWishActivity;
import com.galvano.kaolakids.android.ui.activity.mine.QuestionActivity;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.CircleImageView;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;//刷新

    @ViewInject(R.id.btnLogin)
    Button btnLogin;
    @ViewInject(R.id.ivAvatar)
    CircleImageView ivAvatar;//头像
    @ViewInject(R.id.ivBankCard)
    ImageView ivBankCard;//银行卡
    @ViewInject(R.id.rlDaka)
    RelativeLayout rlDaka;//打卡
    @ViewInject(R.id.tvNickname)
    TextView tvNickName;//昵称
    @ViewInject(R.id.tvSetting)
    TextView tvSetting;//设置标签

    @ViewInject(R.id.llMine1)
    RelativeLayout rlMine1;
    @ViewInject(R.id.llMine2)
    RelativeLayout rlMine2;
    @ViewInject(R.id.llMine3)
    RelativeLayout rlMine3;
    @ViewInject(R.id.llMine4)
    RelativeLayout rlMine4;

    @ViewInject(R.id.mine_action_iv1)
    ImageView ivMineV1;

    @ViewInject(R.id.ivLogo1)
    TextView tvLogo1;
    @ViewInject(R.id.ivLogo2)
    TextView tvLogo2;
    @ViewInject(R.id.ivLogo3)
    TextView tvLogo3;
    @ViewInject(R.id.ivLogo4)
    TextView tvLogo4;

    /**
     * One Intent field shared by every navigation method; each tap overwrites it before calling
     * startActivity, so it holds no state between taps.
     */
    private Intent it;
    /**
     * Starts as an empty bean and is handed to MyCallBack in doMyUser; case 5 of the handler
     * replaces it with msg.obj, and goMySelf reads getData() from whichever instance is current.
     */
    private UserBean userBean = new UserBean();//用户实体类
    /**
     * Same pattern as userBean for the ad list: case 15 replaces it, and the mine_action_iv1 tap
     * reads the first entry's link from it.
     */
    private AdBrandEntivity adBandInfo13 = new AdBrandEntivity();//我的下面图片实体

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built by xUtils injection instead of inflating by hand; the layout
        // comes from the class-level @ContentView annotation.
        return x.view().inject(this, inflater, container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes the tab reflect a login or logout done in another
        // activity when the user comes back.
        initData();
    }


    /**
     * Sets view visibility from the login state, starts the network requests, and registers this
     * fragment as the refresh listener each time it runs.
     */
    private void initData() {
        // Login state is judged only by Constant.U_TOKEN being empty or not; no request is made to
        // check it.
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            //未登陆
            btnLogin.setVisibility(View.VISIBLE);
            ivBankCard.setVisibility(View.GONE);
            tvNickName.setVisibility(View.GONE);
            rlDaka.setVisibility(View.GONE);
            tvSetting.setVisibility(View.GONE);
            // Counters are reset to "0" because values written by an earlier profile response
            // would otherwise stay on screen after logout.
            tvLogo1.setText("0");
            tvLogo2.setText("0");
            tvLogo3.setText("0");
            tvLogo4.setText("0");
            // The avatar falls back to the bundled default so a previous user's picture is not
            // left visible.
            ivAvatar.setImageResource(R.mipmap.ic_default_header);
        } else {
            //已登陆
            btnLogin.setVisibility(View.GONE);
            // ivBankCard and tvSetting are set to GONE in both branches, so they stay hidden
            // whatever the login state.
            ivBankCard.setVisibility(View.GONE);
            tvNickName.setVisibility(View.VISIBLE);
            rlDaka.setVisibility(View.VISIBLE);
            tvSetting.setVisibility(View.GONE);
            // Nickname, avatar and counters are not set here; they are filled later when the
            // handler receives message 5.
            doMyUser(Constant.U_TOKEN, Constant.IS_APP);
        }

        // The ad request runs whether or not the user is logged in, using the literal position id
        // "13" and the current Constant.cityId.
        doHomeBanner13("13", Constant.IS_APP, Constant.cityId);
        //设置刷新事件
        swipeContainer.setOnRefreshListener(this);
    }

    /**
     * 我的
     */
    private void doMyUser(String token, String app) {
        // Posts the profile request; the callback is given userBean, the handler and code 5, which
        // handleMessage uses to route the result.
        x.http().post(MemberShow.getHttpMemberShow(token, app), new MyCallBack(userBean, handler, 5));
    }

    /**
     * 个人中心下方广告活动位置
     */
    private void doHomeBanner13(String id, String app, String cityid) {
        // Posts the ad-list request with code 15, so the result lands in the handler's case 15.
        x.http().post(AdLists.getHttpAdLists(id, app, cityid), new MyCallBack(adBandInfo13, handler, 15));
    }

    /**
     * Every id in this list sends its clicks to getEvent; a new clickable view needs both an id
     * here and a matching case in the switch, otherwise the tap does nothing.
     */
    @Event(value = {R.id.ivMineSetting, R.id.ivMineMessage, R.id.ivAvatar, R.id.btnLogin,
            R.id.rlDaka, R.id.ivBankCard, R.id.rlLogo1, R.id.rlLogo2, R.id.rlLogo3, R.id.rlLogo4,
            R.id.mine_action_iv1,
            R.id.llMine1, R.id.mine_lay1_ll1, R.id.mine_lay1_ll2, R.id.mine_lay1_ll3,
            R.id.llMine2, R.id.llMine3,
            R.id.llMine4, R.id.llMine5, R.id.llMine6, R.id.llMine7,
            R.id.tvNickname})

    private void getEvent(View view) {
        // Most cases follow one pattern: if the token is non-empty, open WebUrlActivity with
        // startType "1", a page URL and an empty title; otherwise only show the "please log in"
        // toast without opening the login screen.
        switch (view.getId()) {
            case R.id.ivMineSetting://设置
                goSetting();
                break;
            case R.id.ivMineMessage://消息
                goMessage();
                break;
            case R.id.ivAvatar://昵称头像
                goMySelf();
                break;
            // Tapping the nickname acts like tapping the avatar, so both depend on a loaded
            // profile.
            case R.id.tvNickname:
                goMySelf();
                break;
            case R.id.btnLogin://登陆
                goLogin();
                break;
            case R.id.rlDaka://签到
                //打卡
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    // The three extras startType, startUrl and startTitle are the keys
                    // WebUrlActivity is launched with everywhere in this class; keep the names
                    // identical when adding entries.
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=sign");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;
            case R.id.ivBankCard:
                goBankCard();
                break;
            case R.id.rlLogo1://优惠券
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=spot&a=my");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;
            case R.id.rlLogo2://虾米

                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=ping&a=logs");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }

                break;
            case R.id.rlLogo3://活动预约
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=action&a=orderLists");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }

                break;
            case R.id.rlLogo4://积分
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=point&a=logs");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }

                break;
            case R.id.mine_action_iv1://广告图片
                // Opens the first ad's link only if the list exists, is non-empty and that link is
                // non-null; before the ad response arrives, or with an empty list, the tap is
                // silently ignored.
                if (adBandInfo13.getData() != null && !adBandInfo13.getData().isEmpty()
                        && adBandInfo13.getData().get(0).getLink() != null) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    // Only element 0 is used, matching the handler, which also displays only the
                    // first entry's image.
                    it.putExtra("startUrl", adBandInfo13.getData().get(0).getLink());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                }

                break;
            //全部订单
            case R.id.llMine1:
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=order&a=lists");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;

            //待付款订单
            case R.id.mine_lay1_ll1:
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    // The three order shortcuts that follow share the same page and differ only in
                    // the status query value (10, 20 or 30).
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=order&a=lists&status=10");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;
            //待消费订单
            case R.id.mine_lay1_ll2:
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=order&a=lists&status=20");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;
            //待评价订单
            case R.id.mine_lay1_ll3:
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=order&a=lists&status=30");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;

            //团购订单
            case R.id.llMine2:
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    // Same order-list page as llMine1, filtered by the type query parameter
                    // instead of status.
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=order&a=lists&type=pintuan");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }
                break;
            case R.id.llMine3://收藏
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    //已登陆
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=fav");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }

                break;

            case R.id.llMine4://充值记录
                if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
                    it = new Intent(getActivity(), WebUrlActivity.class);
                    it.putExtra("startType", "1");
                    it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=pay&a=logs");
                    it.putExtra("startTitle", "");
                    startActivity(it);
                } else {
                    //未登录
                    T.showShort(getActivity(), "请先登录");
                }

                break;

            // This entry and llMine7 open their help pages without a token check, so they work
            // while logged out.
            case R.id.llMine5://家长必看
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=help&a=show&id=7");
                it.putExtra("startTitle", "");
                startActivity(it);
                break;
            case R.id.llMine6://我有疑问
                // Unlike the web entries, this one also opens the login screen when logged out;
                // see goQuestion.
                goQuestion();
                break;
            case R.id.llMine7://联系我们
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=help");
                it.putExtra("startTitle", "");
                startActivity(it);
                break;
        }
    }

    /*有疑问*/
    private void goQuestion() {
        // Logged in: open QuestionActivity. Logged out: show the toast and then start
        // RegisterActivity, so the user lands on the login screen directly.
        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            it = new Intent(getActivity(), QuestionActivity.class);
            startActivity(it);
        } else {
            T.showShort(getActivity(), "请先登录");
            it = new Intent(getActivity(), RegisterActivity.class);
            startActivity(it);
        }
    }

    /*设置*/
    private void goSetting() {
        // Settings open without a login check.
        it = new Intent(getActivity(), MySettingActivity.class);
        startActivity(it);
    }

    /*消息*/
    private void goMessage() {
        // Messages require a token; when logged out only a toast is shown and nothing is opened.
        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            it = new Intent(getActivity(), MessageActivity.class);
            startActivity(it);
        } else {
            T.showShort(getActivity(), "请先登录");
        }
    }

    /*自己的主页*/
    private void goMySelf() {
        // Needs both a token and profile data: just after login, before message 5 has arrived,
        // userBean.getData() is null and the user sees the login toast even though a token exists.
        if (!StringUtils.isEmpty(Constant.U_TOKEN) && userBean.getData() != null) {
            it = new Intent(getActivity(), WebUrlActivity.class);
            it.putExtra("startType", "1");
            // The profile page URL is built from the uid in the latest profile response, for
            // example uid 42 gives a URL ending in "&uid=42".
            it.putExtra("startUrl", "https://www.app-host.example/index.php?m=mobile&c=user&uid=" + userBean.getData().getUid());
            it.putExtra("startTitle", "");
            startActivity(it);
        } else {
            T.showShort(getActivity(), "请先登录");
        }
    }

    //银行卡
    private void goBankCard() {
        // Opened without a login check.
        it = new Intent(getActivity(), MyBankCardActivity.class);
        startActivity(it);
    }

    //看了又看
    private void goMyLookRecord() {
        //selectcityactivity是点击地址的传值会到地址选择界面
        it = new Intent(getActivity(), SelectCityActivity.class);
        startActivity(it);
    }

    //评论
    private void goMyComment() {
        it = new Intent(getActivity(), MyCommentActivity.class);
        startActivity(it);
    }

    //愿望
    private void goMyWish() {
        it = new Intent(getActivity(), MyWishActivity.class);
        startActivity(it);
    }

    //充值记录
    private void goMyRecharge() {
        it = new Intent(getActivity(), MyRechargeActivity.class);
        startActivity(it);
    }

    //登陆
    private void goLogin() {
        // The login button opens RegisterActivity, the same screen goQuestion uses for logged-out
        // users.
        it = new Intent(getActivity(), RegisterActivity.class);
        startActivity(it);
    }




    @Override
    public void onRefresh() {
        // The spinner is stopped by message 2 after a fixed 1500 ms, whether or not the requests
        // started by initData have finished by then.
        handler.sendEmptyMessageDelayed(2, 1500);

        // Re-runs the full load, so a refresh also re-applies the login or logout layout and sends
        // the requests again.
        initData();
    }

    //各种接口通信
    private HandlerHelper handler = new HandlerHelper(this) {


        // Runs for every message sent to this handler; the what codes are 2 (end refresh), 5
        // (profile) and 15 (ad), set in onRefresh, doMyUser and doHomeBanner13.
        @Override
        protected void handleMessage(Object reference, Message msg) {

            switch (msg.what) {
                case 2:
                    // Both the refresh spinner and the loading state are cleared so the layout can
                    // accept the next pull.
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;
                case 5:// 我的
                    try {
                        // A null result changes nothing, so the previous userBean and the values
                        // on screen stay as they were.
                        if (msg.obj != null) {
                            // Replacing the field is what lets goMySelf read the new uid
                            // afterwards.
                            userBean = (UserBean) msg.obj;
                            // If getData() is null, the exception is caught below and printed;
                            // views set before the failing call keep their new values.
                            ImageLoaderHelper.displayImage(userBean.getData().getAvatar(), ivAvatar, getActivity());
                            tvNickName.setText(userBean.getData().getNickname());
                            // Appending "" turns the numeric or other field values into text for
                            // setText; the four getters map in order to the four counters.
                            tvLogo1.setText(userBean.getData().getLord() + "");//优惠券
                            tvLogo2.setText(userBean.getData().getPing() + "");//虾米
                            tvLogo3.setText(userBean.getData().getIs_sign() + "");//活动预约
                            tvLogo4.setText(userBean.getData().getPoint() + "");//积分
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 15:
                    try {
                        if (msg.obj != null) {
                            // The field is replaced before the size check, so even an empty result
                            // overwrites the earlier ad list and disables the ad tap.
                            adBandInfo13 = (AdBrandEntivity) msg.obj;
                            // The image is loaded only when at least one entry exists; with an
                            // empty list ivMineV1 keeps whatever it showed before.
                            if (adBandInfo13.getData() != null && adBandInfo13.getData().size() != 0)
                                ImageLoaderHelper.displayImage(adBandInfo13.getData().get(0).getImage(), ivMineV1, getActivity());
                        }
                    } catch (Exception e) {
                        // Casting or image-loading failures are printed and ignored so a bad ad
                        // response cannot crash the tab.
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };
}
