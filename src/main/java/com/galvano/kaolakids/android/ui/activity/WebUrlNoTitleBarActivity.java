/*
 * Full-screen web page. It loads the URL from the startUrl extra into an X5WebView with JavaScript
 * on, and exposes a JavaScriptinterfaceByNoTitleBar object to page scripts under the name wv.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByNoTitleBar;
import com.galvano.kaolakids.android.ui.views.X5WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 无标题栏的网页
 */
@ContentView(R.layout.activity_weburl_notitle)
public class WebUrlNoTitleBarActivity extends BaseActivity {

    @ViewInject(R.id.web)
    X5WebView web;
    /**
     * A static handle to the newest instance, set in onCreate.
     */
    public static WebUrlNoTitleBarActivity activity;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        x.view().inject(this);

        web.getSettings().setJavaScriptEnabled(true);
        web.addJavascriptInterface(new JavaScriptinterfaceByNoTitleBar(this), "wv");
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("startUrl"));
    }

    @Override
    protected void onDestroy() {
        // It is cleared only if it still points to this instance, so destroying an older instance
        // cannot wipe a newer one's reference.
        if (activity == this) {
            activity = null;
        }
        super.onDestroy();
    }
}
