/*
 * Exposes native actions to web pages in a WebView as methods a page script can call: login
 * prompt, dialing, sharing, map navigation, logout, payment and jumps between screens. Most calls
 * build an Intent in the shared field it and start it from the hosting BaseActivity, or only show
 * a toast. Work that ends later, such as a payment or the logout request, reports back as a
 * Message to the shared handler, and its msg.what value picks the branch. goAlipay must store the
 * return URL before its thread starts, because branch 2 reads it afterwards.
 */
package com.galvano.kaolakids.android.bridge.js;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.PayResult;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.ShareBean;
import com.galvano.kaolakids.android.bridge.http.request.member.Logout;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.manager.SDActivityManager;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDActivityUtil;
import com.galvano.kaolakids.android.sd.utils.SDIntentUtil;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialog;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogConfirm;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogCustom;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.LoadAddActivity;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.activity.PingAddActivity;
import com.galvano.kaolakids.android.ui.activity.PointShopActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlNoTitleBarActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.activity.mine.MySelfActivity;
import com.galvano.kaolakids.android.ui.utils.ShareSDKUtils;

import java.net.URISyntaxException;
import java.util.Map;

import org.xutils.x;

public class JavaScriptinterfaceByTitleBar {
	private Context mContext;
	private BaseActivity activity;
	private String alipay_return_url = "";
	/**
	 * Reused by most methods, so it only holds the last Intent built, never a value one call can
	 * rely on from another.
	 */
	private Intent it;
	/**
	 * Passed to the logout callback and replaced by the bean that comes back in branch 5.
	 */
	private BaseStringBean baseEntity = new BaseStringBean();
	/**
	 * Receives results from the payment thread (what 2) and from the logout request (what 5); it
	 * also handles what 6 by showing msg.obj as text.
	 */
	private HandlerHelper handler=new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference,Message msg) {
            switch (msg.what){
                case 2:
                    // Branch 2 comes from goAlipay's thread, where msg.obj is the map returned by
                    // payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    LogUtil.d(resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功",
                                Toast.LENGTH_SHORT).show();
                        // On success the page at alipay_return_url, saved by goAlipay, opens in a
                        // new WebUrlActivity and the current screen closes.
                        it = new Intent(activity, WebUrlActivity.class);
                        it.putExtra("startType","1");
                        it.putExtra("startUrl",alipay_return_url);
                        it.putExtra("startTitle","");
                        activity.startActivity(it);
                        activity.finish();
                    } else {
                        Toast.makeText(activity, "支付失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 5:
                    if (msg.obj != null) {
                        // Branch 5 is the logout reply: the token is cleared in memory and in
                        // preferences, so a later showLogin sees it empty.
                        baseEntity = (BaseStringBean) msg.obj;
                        Constant.U_TOKEN = "";
                        SharedPreferencesUtils.setParam(activity,"SP_TOKEN", "");
                        T.showShort(activity, baseEntity.getMsg());
                        activity.finish();
                    }
                    break;
                case 6:
                    T.showShort(activity, msg.obj.toString());

                    if (msg.obj.toString().contains("用户不存在")) {
                    }
                    break;
            }
        }
    };
	/**
	 * The Context must be a BaseActivity, or the cast throws ClassCastException; mContext and
	 * activity then refer to the same object.
	 */
	public JavaScriptinterfaceByTitleBar(Context c) {
		mContext = c;
		activity = (BaseActivity) c;
	}
	
	/**
	 * 未登录
	 */
	@JavascriptInterface
	public void showLogin() {
		LogUtil.d("showLogin");
		// Acts only when no token is held; when logged in the call does nothing.
		if (StringUtils.isEmpty(Constant.U_TOKEN)) {
			T.showShort(activity, "请先登录");
			it = new Intent(activity, RegisterActivity.class);
			activity.startActivity(it);
		}
	}
	 /** 打电话 */

	@JavascriptInterface
	public void tel(final String phone) {
	    LogUtil.d("phone="+phone);
		// Nothing is dialed until the user confirms; both cancel and dismiss are left empty.
		new SDDialogConfirm()
				.setTextContent(phone)
				.setTextTitle("联系电话")
				.setTextConfirm("拨号")
				.setmListener(new SDDialogCustom.SDDialogCustomListener() {
					@Override
					public void onDismiss(SDDialogCustom dialog) {
					}

					@Override
					public void onClickConfirm(View v, SDDialogCustom dialog) {
						Intent intent = SDIntentUtil.getIntentCallPhone(phone);
						SDActivityUtil.startActivity(activity, intent);
					}

					@Override
					public void onClickCancel(View v, SDDialogCustom dialog) {
					}
				})
				.show();
	}

	/**
	 * 分享：图片，标题，链接
	 */
	@JavascriptInterface
	public void share(String img, String name,
                      String url) {
		LogUtil.d("img=" + img
				+ ",name=" + name + ",url=" + url);
		ShareBean shareBean = new ShareBean();
		shareBean.setImg(img);
		shareBean.setName(name);
		shareBean.setUrl(url);
		ShareSDKUtils.showShare(activity, null, false, shareBean);

	}
	/**
	 * 打开地址
	 */
	@JavascriptInterface
	public void navigate(String title,String position,String type) {
        LogUtil.d("title="+title+",pos="+position+"type=,"+type);

        //截取纬度和经度
        String [] sourceStrArray=position.split(",");
        for(int i=0;i<sourceStrArray.length;i++){
            System.out.println(sourceStrArray[i]);
        }

		// type picks the map app. Any value other than bdmap or amap only shows a toast.
		if(type.equals("bdmap")) {
			startBaiduMap(title,sourceStrArray[1]+","+sourceStrArray[0]);
		}else if(type.equals("amap")){
			startGaoDeNavi(activity,sourceStrArray[1],sourceStrArray[0],title);
		}else{
			T.showShort(activity, "该导航方式暂未开通");
		}

	}
	/**
	 * 在百度地图中打开地址
	 */
	@JavascriptInterface
	public void map(String title,String position) {
		org.xutils.common.util.LogUtil.d("showLogin="+title+",position="+position);
        //截取纬度和经度
        String [] sourceStrArray=position.split(",");
        for(int i=0;i<sourceStrArray.length;i++){
            System.out.println(sourceStrArray[i]);
        }
        // Always uses the same map app as the bdmap case, with the same part swap as navigate.
        startBaiduMap(title,sourceStrArray[1]+","+sourceStrArray[0]);
	}

	/**
	 * 退出
	 */
	@JavascriptInterface
	public void logout (String token) {

		LogUtil.d("logout");
		// Logout needs two steps: this dialog, then its confirm button, which sends the request.
		showOutLoginDialog(token);

	}
	/**
	 * 扫一扫
	 */
	@JavascriptInterface
	public void scan () {
		LogUtil.d("scan=扫一扫=");
		// Acts through the static WebUrlActivity.activity, not through the activity this object
		// was built with.
		WebUrlActivity.activity.goScan();
	}
	/**
	 * 清理缓存
	 */
	@JavascriptInterface
	public void clear () {
		LogUtil.d("clear=扫一扫");
		// This method and the ones that follow up to spotModify only log and show a toast of their
		// own name.
		T.showShort(activity, "clear");
	}
	/**
	 * 跳转到应用市场
	 */
	@JavascriptInterface
	public void store () {
		LogUtil.d("store=去应用市场");
		T.showShort(activity, "store");
	}

	/**
	 * 通知
	 */
	@JavascriptInterface
	public void notify2 () {
		LogUtil.d("notify=通知设置");
		T.showShort(activity, "notify");
	}
	/**
	 * 回到我的
	 */
	@JavascriptInterface
	public void user () {
		LogUtil.d("user=回到我的");
		T.showShort(activity, "user");
	}
	/**
	 * 跳转到首页，活动
	 */
	@JavascriptInterface
	public void action () {
		LogUtil.d("user=回到活动首页");
		T.showShort(activity, "action");
	}
	/**
	 * 修改场所
	 */
	@JavascriptInterface
	public void spotModify() {
		LogUtil.d("user=修改场所");
		T.showShort(activity, "APP_spotModify");
	}
	/**
	 * 领主添加
	 */
	@JavascriptInterface
	public void lordAdd() {
		LogUtil.d("lordAdd=领主场所");
		it=new Intent(activity,LoadAddActivity.class);
		activity.startActivity(it);
	}
	/**
	 * 个人资料
	 */
	@JavascriptInterface
	public void profile() {
		LogUtil.d("profile=个人资料");
		it=new Intent(activity,MySelfActivity.class);
		activity.startActivity(it);
	}
	/**
	 * 发布点评
	 * @param m 1发布浏览点评
	 * @param oid 活动id
	 * @param poid 点评id
	 * @param spotid 场所id
	 */
	@JavascriptInterface
	public void pingAdd(String m,String oid,String poid,String spotid) {
		LogUtil.d("pingAdd=发布点评"+m+",oid="+oid+",poid="+poid+",spotid="+spotid);
		// The four strings go to PingAddActivity under their own parameter names as extra keys.
		it=new Intent(activity,PingAddActivity.class);
		it.putExtra("m",m);
		it.putExtra("oid",oid);
		it.putExtra("poid",poid);
		it.putExtra("spotid",spotid);
		activity.startActivity(it);
	}
	/**
	 * 管理中心
	 */
	@JavascriptInterface
	public void admin() {
		LogUtil.d("user=回到員工首頁");
		// The current screen is finished first; the new WebUrlActivity then opens the admin page
		// in a new task.
		activity.finish();
		it=new Intent(activity,WebUrlActivity.class);
		it.putExtra("startType","1");
		it.putExtra("startUrl","https://app.example/index.php?m=mobile&c=admin");
		it.putExtra("startTitle","");
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(it);
	}

	/**
	 * 跳转到首页
	 */
	@JavascriptInterface
	public void home() {
		LogUtil.d("home=回到首頁");
		// Starts home in a new task, then closes every tracked activity except MainHomeActivity,
		// so the back stack is left holding home.
		it=new Intent(activity,MainHomeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(it);
		SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);
	}
	/**
	 * 点之兑换
	 */
	@JavascriptInterface
	public void point() {
		LogUtil.d("point=回到首頁");
		it=new Intent(activity,PointShopActivity.class);
		activity.startActivity(it);
	}
	/**
	 * 领主首页
	 */
	@JavascriptInterface
	public void lord() {
		LogUtil.d("lord=领主首页");
		// Opens the same home screen as home() but leaves the other activities open.
		it=new Intent(activity,MainHomeActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(it);
	}

	/**
	 * 上传
	 * @param id
	 * @param tag
	 * @param token 上传token
	 */
	@JavascriptInterface
	public void upload(String id,String tag,String token) {
		LogUtil.d("上传id="+id+",tag="+tag);

		// Only stores the token in Constant.IMG_TOKEN for later use; id and tag are only logged.
		Constant.IMG_TOKEN=token;
		T.showShort(activity, "上传");
	}

	/**
	 * 修改头像
	 * @param token
	 */
	@JavascriptInterface
	public void avatar(String token) {
		LogUtil.d("avatar");
		Constant.IMG_TOKEN=token;
		T.showShort(activity, "avatar");
	}

	/**
	 * 支付
	 * @param method
	 * @param url
	 * @param str
	 */
	@JavascriptInterface
	public void pay(String method,String url,String str) {
		LogUtil.d("pay="+method+",url="+url+",str="+str);
		// Tests run in order, so a value such as "alipay_weixin" goes to the first branch.
		if (method.equals("2")||method.contains("alipay")) {
			goAlipay(str,url);
		} else if (method.equals("1")||method.contains("weixin")) {
			// For the weixin branch the only step is setting Constant.PayStyle to 2.
			Constant.PayStyle=2;

		} else if (method.equals("3")) {
		} else {
			T.showShort(activity,
					"请选择支付方式");
		}
	}
	/**
	 * 支付宝支付
	 */
	private void goAlipay(String str_,String url_){
        final String orderInfo = str_;   // 订单信息
        // Saved before the thread starts, so that branch 2 of the handler can open it once payment
        // ends.
        alipay_return_url=url_;
		Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why it runs on its own thread
                // and not on the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
                // Posts the raw result map with what 2, and the handler turns it into a PayResult.
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
	/**
	 * 会员退出的相关协议
	 */
	public void doMemberLogout(String token) {

		// The callback is given baseEntity, the handler and 5, the code that branch 5 of the
		// handler handles.
		x.http().post(Logout.getHttpMemberLogout(token,Constant.IS_APP), new MyCallBack(baseEntity, handler, 5));

	}

	private void showOutLoginDialog(final String token){
		new SDDialog()
				.setTextTitle("提示")
				.setImageViewResId(R.mipmap.icon_alert)
				.settextFirstContent("您确定要退出当前账号吗?")
				.settextSecondContent("")
				.setTextCancel("取消")
				.setTextConfirm("确定")
				.setmListener(
						new SDDialog.SDDialogListener() {
							@Override
							public void onClickCancel(View v,
                                                      SDDialog dialog) {
							}

							@Override
							public void onClickConfirm(View v,
                                                       SDDialog dialog) {
								// An empty token stops here with a toast, and no request is sent.
								if(!StringUtils.isEmpty(token)) {
									doMemberLogout(token);
								}else{
									T.showShort(activity, "退出异常，TOKEN为空");
								}
							}

							@Override
							public void onDismiss(SDDialog dialog) {

							}
						}).show();

	}
	/**
	 * 跳转百度地图
	 */
	private void startBaiduMap(String title,String position){
		try {
			if (StringUtils.isAvailable(mContext,"com.baidu.BaiduMap")) {//传入指定应用包名
				try {
					// Builds an intent URI addressed to the bdmap app's package. position and
					// title go into the destination as given, and the region is fixed.
					it = Intent.getIntent("intent://map/direction?" +
							"destination=latlng:"+position+"|name:"+title+     //终点
							"&mode=driving&region=杭州" +           //导航路线方式
							"&src="+activity.getResources().getString(R.string.app_name)+"#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
					mContext.startActivity(it); //启动调用
				} catch (URISyntaxException e) {
					// A malformed URI is only logged, and no screen opens.
					Log.e("intent", e.getMessage());
				}
			} else {//未安装
				//market为路径，id为包名
				Toast.makeText(mContext, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
				// When that app is missing, the store page for its package is opened instead.
				Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
				it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 启动高德App导航
	 * @param :slat 终点纬度
	 * @param :slon 终点经度
	 */
	private void startGaoDeNavi(Context context,String slat, String slon,String name) {
		//判断高德App是否存在
		if (!StringUtils.isAvailable(context,"com.autonavi.minimap")) {
			// As in startBaiduMap, a missing app leads to its store page, opened through mContext.
			Toast.makeText(context, "请先下载安装高德地图客户端", Toast.LENGTH_SHORT).show();
			Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
			it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		} else {
			//			dev=0-参数是否需要坐标加密
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("androidamap://navi?sourceApplication="+context.getPackageName()+"&poiname="+Uri.encode(name)+"&lat="+slat+"&lon="+slon+"&dev=0"));
			// Limits the intent to that one app, so no other app answers the navi scheme.
			intent.setPackage("com.autonavi.minimap");
			context.startActivity(intent);
		}
	}
}
