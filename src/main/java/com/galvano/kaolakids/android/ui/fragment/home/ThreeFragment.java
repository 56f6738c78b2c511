/*
 * Shows a web page in an X5 WebView as a tab screen, with pull-to-refresh and a title bar whose
 * back button walks the WebView history. onCreateView injects the views, then initData configures
 * the WebView, registers a JavaScript bridge named "wv", loads startURL and attaches the refresh
 * listener, and setListener wires the back button. MyWebViewClient intercepts every link the page
 * tries to follow and opens it in WebUrlActivity instead. When a page finishes, the title text and
 * back button visibility are updated. A refresh reruns initData and has the handler stop the
 * spinner 1.5 seconds later.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.annotation.SuppressLint;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.request.ping.PingLists;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByFragment;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.adapter.CateListAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.GlobalTitleLayout;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;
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
public class ThreeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.web)
    X5WebView web;
    @ViewInject(R.id.title)
    GlobalTitleLayout title;
    @ViewInject(R.id.swipe_container)
    RefreshScrollviewLayout swipeContainer;

    /**
     * Besides being the first page loaded, this exact string is compared in onPageFinished to
     * decide that the back button must be hidden.
     */
    private final String startURL = "https://www.kids-portal.example/index.php?m=mobile&c=lord";
    /**
     * Markup shown by onReceivedError in place of a page that failed to load.
     */
    private final String errorHtml = "<html><body><h1>Page not find</h1></body></html>";

    /**
     * Holder for the intent built for each intercepted link; a new intent is assigned on every
     * interception.
     */
    private Intent it;

    private CateListAdapter cateListAdapter;
    private Object pingListBean;

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {

                // Stops both the refresh and load-more indicators; onRefresh sends this with a 1.5
                // second delay, so the spinner stops on that timer rather than when the page
                // finishes loading.
                case 2:
                    swipeContainer.setRefreshing(false);
                    swipeContainer.setLoading(false);
                    break;

                case 7:
                    try {
                        Object obj = msg.obj;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection must come first, because initData and setListener dereference web, title and
        // swipeContainer.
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
                // With no history the tap does nothing.
                if (web.canGoBack()) {
                    web.goBack();
                }
            }
        });
    }

    @SuppressLint("JavascriptInterface")
    private void initData() {

        WebSettings wSet = web.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setSavePassword(false);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge object is visible to page scripts as "wv"; it is registered before loadUrl so
        // the first page can already call it.
        web.addJavascriptInterface(new JavaScriptinterfaceByFragment(getActivity()), "wv");
        // Every load goes to the network instead of the HTTP cache.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setAllowFileAccess(true);
        wSet.setAppCacheEnabled(true);
        wSet.setDatabaseEnabled(true);
        web.setWebChromeClient(new WebChromeClient());
        web.setWebViewClient(new MyWebViewClient());
        web.loadUrl(startURL);

        swipeContainer.setOnRefreshListener(this);
    }

    public class MyWebViewClient extends WebViewClient {

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling makes any page with a certificate error fail to load instead of
            // continuing.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.i(TAG, "-MyWebViewClient1->shouldOverrideUrlLoading()--" + url);
            // Links starting with "tel" are consumed with only a log line; no dialer is opened.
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
            // Returning true for every URL means the WebView never follows a clicked link itself;
            // each non-tel link opens as a new WebUrlActivity screen.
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
            CookieManager cookieManager = CookieManager.getInstance();
            String CookieStr = cookieManager.getCookie(url);
            Log.e("onPageFinished", "Cookies = " + (CookieStr != null ? "[set]" : "null"));
            // Example: on startURL the back button is hidden even if history exists; on any other
            // URL it is shown only when web.canGoBack() is true.
            if (url.equals(startURL)) {
                title.setBackButtonVisibility(false);
            } else {
                if (web.canGoBack()) {
                    title.setBackButtonVisibility(true);
                } else {
                    title.setBackButtonVisibility(false);
                }

            }
            // The title bar shows the document title of the finished page, in black.
            title.setTitle(view.getTitle(), getResources().getColor(R.color.black));
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, "-MyWebViewClient->onReceivedError()--"
                    + "\n errorCode=" + errorCode
                    + " \ndescription=" + description
                    + " \nfailingUrl=" + failingUrl);
            // The error markup replaces the failed content inside the same WebView.
            view.loadData(errorHtml, "text/html", "UTF-8");
        }
    }

    private void doPingList(String type, String tid, String recmd, String page, String pages,
                            String lng, String lat, String app, String uid) {
        x.http().post(PingLists.getHttpPingList(type, tid, recmd, page, pages, lng, lat, app, uid),
                new MyCallBack<>(pingListBean, handler, 7));
    }

    /**
     * Not a framework override: it returns true and goes back only for the back key when history
     * exists, so a caller forwarding key events can fall back to default handling on false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
            web.goBack();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public void actionKey(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync blocks and may not be called on the main thread, so
        // each call starts its own thread; failures are only printed.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessageDelayed(2, 1500);
        // initData reapplies the settings, registers the bridge again, reloads startURL and sets
        // the refresh listener again.
        initData();
    }


}
