/*
 * Robolectric test of the web page screen without a title bar and its own bridge class. A server
 * login is stored as SP_TOKEN before the screen is built, and the start URL is checked as loaded.
 * Then pingAdd and logout are called on the bridge as a page script would call them, and the
 * logout is checked in the toast, the static token, the preference and the server.
 */
package com.galvano.kaolakids.android.ui.activity;

import static com.galvano.kaolakids.android.FlowSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByNoTitleBar;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class WebUrlNoTitleBarActivityTest {

    // Page without title bar; its "wv" pingAdd opens the review screen with the extras, logout ends the login
    @Test
    public void bridgeWithoutTitleBar() throws Exception {
        String token = login("13700003026");
        // The token is stored before the screen is built, so the screen starts out logged in.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "SP_TOKEN", token);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebUrlNoTitleBarActivity.class)
                .putExtra("startUrl", WebUrlActivityTest.PAGE);
        WebUrlNoTitleBarActivity a = Robolectric.buildActivity(WebUrlNoTitleBarActivity.class, in).setup().get();
        assertEquals(WebUrlActivityTest.PAGE, Shadows.shadowOf(page(a)).getLastLoadedUrl());
        JavaScriptinterfaceByNoTitleBar wv = bridge(a);
        wv.pingAdd("action", "3", "0", "");
        Intent ping = nextStarted(a);
        assertEquals(PingAddActivity.class.getName(), ping.getComponent().getClassName());
        // An empty spotid leaves a trailing slash in the joined extras.
        assertEquals("action/3/0/", WebUrlActivityTest.reviewExtras(ping));
        wv.logout(token);
        // Logout first shows a confirmation dialog, and the request is only sent after its 确定
        // button is clicked.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Finishing happens after the server answers, so the test polls for it.
        Start.waitUntil(a::isFinishing);
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", Constant.U_TOKEN);
        assertEquals("", SharedPreferencesUtils.getParam(a, "SP_TOKEN", "x"));
        // Status 0 from member/show shows the server ended the token.
        assertEquals(0, post("member/api/show", "token", token).get("status").getAsInt());
    }
}
