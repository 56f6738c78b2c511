/*
 * Reuses JavaScriptinterfaceByTitleBar unchanged for pages shown in a fragment; the constructor
 * only forwards the Context.
 */
package com.galvano.kaolakids.android.bridge.js;

import android.content.Context;

/**
 * 首页/积分商城Fragment里H5页面的JS接口，与带标题栏页面的接口相同（宿主Activity须为BaseActivity）
 */
public class JavaScriptinterfaceByFragment extends JavaScriptinterfaceByTitleBar {

    public JavaScriptinterfaceByFragment(Context c) {
        super(c);
    }
}
