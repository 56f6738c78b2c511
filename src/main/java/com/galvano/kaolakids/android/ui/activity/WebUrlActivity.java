/*
 * Hosts a web page in an X5 web view under a title bar: the URL, title and start type come from
 * the intent extras startUrl, startTitle and startType, and the page is first loaded in onResume.
 * Links to app pages stay in this view, other links go to an external viewer, and an app start
 * page also gets a JavaScript bridge named wv. The title bar and toolbar back buttons send a
 * synthetic BACK key, so onKeyDown chooses between web history, closing, or opening the home
 * screen. goScan starts a QR scanner; its result is posted to the server and the handler opens the
 * returned URL in a new instance.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.ScanBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Scan;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByTitleBar;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.ui.views.GlobalTitleLayout;
import com.galvano.kaolakids.android.ui.views.X5WebView;
import com.galvano.kaolakids.android.zxing.activity.CaptureActivity;
import com.lzy.imagepicker.ImagePicker;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_weburl)
public class WebUrlActivity extends BaseActivity {

    private String TAG = this.getClass().getSimpleName();
    @ViewInject(R.id.web)
    X5WebView web;
    @ViewInject(R.id.title)
    public GlobalTitleLayout title;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static WebUrlActivity activity;
    private Intent it;
    /**
     * Copied from the startType extra; empty, "0" and other values each make BACK behave
     * differently in onKeyDown.
     */
    private String startType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        x.view().inject(this);
        initData();
        setListener();
    }

    /**
     * Inline page shown by onReceivedError when the failing URL has a scheme.
     */
    private String errorHtml = "<html><body><h1>Page not find</h1></body></html>";

    @Override
    protected void onResume() {
        super.onResume();
        // Loads only while the view has no URL yet, so coming back to this activity keeps the
        // current page instead of reloading startURL.
        if (web.getUrl() == null) {
            web.loadUrl(startURL);
        }
    }

    private void setListener() {
        title.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through a synthetic key press so the title bar back follows the same
                // rules as the hardware BACK key.
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
    }

    private ScanBean scanBean = new ScanBean();

    /**
     * Handles replies to the scan request; 19 is the code given to MyCallBack in doScan.
     */
    private HandlerHelper handler = new HandlerHelper(this){
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what){
                // Opens the scanned URL in a new WebUrlActivity with startType "1", so BACK there
                // walks its web history and then just finishes.
                case 19:
                    scanBean = (ScanBean) msg.obj;
                    it = new Intent(getApplicationContext(),WebUrlActivity.class);
                    it.putExtra("startType","1");
                    it.putExtra("startUrl", scanBean.getData());
                    it.putExtra("startTitle", "");
                    startActivity(it);
                    break;
                // Shows the message text as a toast.
                case 20:
                    SDToast.showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Empty until initData copies the startUrl extra; onResume loads it.
     */
    private String startURL = "";

    @SuppressLint("JavascriptInterface")
    private void initData() {
        it = getIntent();
        startType = it.getStringExtra("startType");
        startURL = it.getStringExtra("startUrl");
        String startTitle = it.getStringExtra("startTitle");
        // This title from the extra is replaced by the page's own title in onPageFinished.
        title.setTitle(startTitle, getResources().getColor(R.color.black));

        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true); //DOM Storage
        wSet.setSavePassword(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);// 设置js可以直接打开窗口，如window.open()

        // The wv bridge depends only on the start URL; pages reached later don't add or remove it.
        if (Constant.isAppPage(startURL)) {
            web.addJavascriptInterface(new JavaScriptinterfaceByTitleBar(this), "wv");
        }

        // Without this client, the link routing and the error fallback in MyWebViewClient would
        // not apply.
        web.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Uses the toolbar as the action bar, hides its built-in title in favour of the given text
     * view, and sends back clicks through actionKey like the title bar.
     */
    public Toolbar initToolbar(int id, int titleId, String titleString) {
        Toolbar toolbar = findViewById(id);
        TextView textView = findViewById(titleId);
        textView.setText(titleString);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_black_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("title_back");
                actionKey(KeyEvent.KEYCODE_BACK);
            }
        });
        return toolbar;
    }

    @Override
    public void onBackPressed() {
        LogUtil.d("onBackPressed");
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With web history, an empty startType consumes BACK without navigating and any other
        // value goes back one page. Without history, "0" opens MainHomeActivity before finishing,
        // others just finish, and the key then also reaches the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {//web
                if (StringUtils.isEmpty(startType)) {//startType为空

                } else {
                    web.goBack();//goBack()表示返回WebView的上一页面
                }

                return true;
            } else {//finish
                if ("0".equals(startType)) {
                    it = new Intent(getApplicationContext(),MainHomeActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    finish();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void actionKey(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync cannot run on the main thread, so the BACK press is
        // injected from a new thread and arrives through normal key dispatch.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void goScan() {
        //执行扫二维码Intent
        it = new Intent(getApplicationContext(), CaptureActivity.class);
        // 222 is the request code; onActivityResult compares the same number against resultCode,
        // not requestCode.
        startActivityForResult(it, 222);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the result code is checked: an image picker result is just logged, and 222
            // reads the scanned text from the goods_ship_code extra and sends it to doScan;
            // failures such as missing extras are printed and dropped.
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                org.xutils.common.util.LogUtil.d("tupian " + data);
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

    private void doScan(String result,String isApp,String uToken){
        // scanBean is handed to the callback together with code 19, which the handler above
        // handles.
        x.http().post(Scan.getHttpCommonScan(result, isApp, uToken), new MyCallBack(scanBean,handler,19));
    }


    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->shouldOverrideUrlLoading()--");
            if (!Constant.isAppPage(url)) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "-MyWebViewClient->onPageStarted()--");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->onPageFinished()--");
            // Shows the loaded page's title; only whether cookies exist for the URL is logged, not
            // their values.
            title.setTitle(view.getTitle(), getResources().getColor(R.color.black));
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            Log.e("Cookies", "Cookies present = " + (CookieStr != null));
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "-MyWebViewClient->onReceivedError()--" +
                    "\n errorCode=" + errorCode +
                    " \ndescription=" + description +
                    " \nfailingUrl=" + failingUrl);

            // A failing URL without a scheme separator is retried under a fixed site base, so
            // "shop/1" becomes that base followed by "shop/1"; otherwise the inline error page
            // replaces the content.
            if (!failingUrl.contains("://")) {
                view.loadUrl("https://www.storefront.example/" + failingUrl);
            } else {
                view.loadData(errorHtml, "text/html", "UTF-8");
            }
        }
    }

}
