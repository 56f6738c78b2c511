/*
 * Shows a points-shop web page in an in-app web view under a title bar. On view creation it
 * configures the view, exposes a script bridge object, and loads startURL. MyWebViewClient hands
 * every intercepted link navigation to WebUrlActivity instead of loading it here. After each page
 * load it sets the title text and back button, and load errors replace the page with a short HTML
 * message.
 */
package com.galvano.kaolakids.android.ui.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByFragment;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.GlobalTitleLayout;
import com.galvano.kaolakids.android.ui.views.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_three)
public class Sub2Fragment extends BaseFragment {
    /**
     * Loaded first. onPageFinished hides the back button when the finished URL equals this
     * exactly.
     */
    private final String startURL = "https://www.pointmall.example/index.php?m=mobile&c=point&a=lists";
    /**
     * Loaded in place of any page that fails to load.
     */
    private final String errorHtml = "<html><body><h1>Page not find</h1></body></html>";
    @ViewInject(R.id.web)
    X5WebView web;
    @ViewInject(R.id.title)
    GlobalTitleLayout title;
    private Intent it;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = x.view().inject(this, inflater, container);
        initData();
        setListener();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListener() {
        title.setOnBackButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no history, the back button does nothing.
                if (web.canGoBack()) {
                    web.goBack();
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initData() {
        // JavaScript, DOM storage, databases and the app cache are enabled, while LOAD_NO_CACHE
        // makes each load skip the HTTP cache.
        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setSavePassword(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts can reach the bridge object under the name "wv".
        web.addJavascriptInterface(new JavaScriptinterfaceByFragment(getActivity()), "wv");
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setAllowFileAccess(true);
        wSet.setAppCacheEnabled(true);
        wSet.setDatabaseEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        // The client is set before loadUrl so the first page's callbacks reach it.
        web.setWebViewClient(new MyWebViewClient());
        web.loadUrl(startURL);
    }

    /**
     * Returns true only when the back key was consumed by going back in history; otherwise it
     * returns false so the caller handles the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (web.canGoBack()) {
                web.goBack();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Injects a key down/up pair from a new thread, because Instrumentation's synchronous key
     * injection cannot run on the main thread.
     */
    public void actionKey(final int keyCode) {
        new Thread() {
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

    public class MyWebViewClient extends WebViewClient {
        // Pages with certificate errors are not loaded
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        //js 跳转新页面
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true for every URL means this view never follows a link itself. tel URLs
            // are only logged, and every other URL opens in WebUrlActivity.
            String url = request.getUrl().toString();
            Log.i(TAG, "-MyWebViewClient1->shouldOverrideUrlLoading()--" + url);
            if (url.startsWith("tel")) {
                Log.d("js", "js tel");
            } else {
                Log.d("js", "内部");
                it = new Intent(getActivity(), WebUrlActivity.class);
                it.putExtra("startType", "1");
                it.putExtra("startUrl", url);
                it.putExtra("startTitle", "");
                startActivity(it);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "-MyWebViewClient->onPageStarted()--" + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i(TAG, "-MyWebViewClient->onPageFinished()--" + url + ",title=" + view.getTitle());
            // The cookie value is used only to log whether one exists.
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            Log.e("onPageFinished", "Cookies present = " + (CookieStr != null));
            // The back button shows only away from the start page and only when history exists.
            if (url.equals(startURL)) {
                title.setBackButtonVisibility(false);
            } else {
                if (web.canGoBack()) {
                    title.setBackButtonVisibility(true);
                } else {
                    title.setBackButtonVisibility(false);
                }
            }
            // The title bar shows the page's own title in black.
            title.setTitle(view.getTitle(), getResources().getColor(R.color.black));
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // After logging, the failed content is replaced with errorHtml.
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "-MyWebViewClient->onReceivedError()--" + "\n errorCode=" + errorCode
                    + " \ndescription=" + description + " \nfailingUrl=" + failingUrl);
            // 这里进行无网络或错误处理
            view.loadData(errorHtml, "text/html", "UTF-8");
        }
    }

}
