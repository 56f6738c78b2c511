/*
 * Robolectric test of the web page screen with a title bar and the JavaScript bridge object it
 * adds to the app's own pages. FlowSupport helpers open the screen, reach its web view and bridge,
 * and read the next started Intent. Each bridge call is checked by the screen it starts, the
 * dialog it shows, or its effect on the stored login, on the device and on the server. PAGE and
 * reviewExtras are also used by the test of the screen without a title bar.
 */
package com.galvano.kaolakids.android.ui.activity;

import static com.galvano.kaolakids.android.FlowSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByTitleBar;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.zxing.activity.CaptureActivity;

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
public class WebUrlActivityTest {

    /**
     * A page on the app's own host, so the screen loads it with the bridge attached.
     */
    static final String PAGE = "https://www.service.example/index.php?m=mobile&c=spot&a=show&id=1";

    /**
     * Joins the m, oid, poid and spotid extras with slashes so that one string checks all four. An
     * empty extra leaves two slashes side by side, and a missing one joins as "null".
     */
    static String reviewExtras(Intent in) {
        return String.join("/", in.getStringExtra("m"), in.getStringExtra("oid"), in.getStringExtra("poid"),
                in.getStringExtra("spotid"));
    }

    // The page loads under its title; the "wv" calls a page makes open their screens, dial, log out
    @Test
    public void pageAndBridge() throws Exception {
        // An empty static token means logged out. So showLogin must send the user to register and
        // show the toast.
        Constant.U_TOKEN = "";
        WebUrlActivity a = openWeb(PAGE, "西湖公园");
        assertEquals(PAGE, Shadows.shadowOf(page(a)).getLastLoadedUrl());
        assertTrue(Start.screen(a.getWindow().getDecorView()).contains("西湖公园"));
        JavaScriptinterfaceByTitleBar wv = bridge(a);
        wv.showLogin();
        assertEquals(RegisterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        wv.tel("0571-87179617");
        // tel shows a dialog first. Only its dial button starts ACTION_DIAL with the number as a
        // tel: URI.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拨号").performClick();
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-87179617", dial.getDataString());
        // The empty oid passed here comes back as an empty extra, which gives the double slash in
        // the joined string.
        wv.pingAdd("spot", "", "0", "1");
        Intent ping = nextStarted(a);
        assertEquals(PingAddActivity.class.getName(), ping.getComponent().getClassName());
        assertEquals("spot//0/1", reviewExtras(ping));
        wv.scan();
        // scan starts the capture screen for a result, so it is read from the for-result queue and
        // not from nextStarted.
        assertEquals(CaptureActivity.class.getName(), Shadows.shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        wv.point();
        assertEquals(PointShopActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        wv.home();
        assertEquals(MainHomeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // home also finishes the web page after starting the home screen.
        assertTrue(a.isFinishing());

        WebUrlActivity b = openWeb(PAGE, "");
        ((JavaScriptinterfaceByTitleBar) bridge(b)).admin();
        assertTrue(b.isFinishing());
        assertEquals("https://app.example/index.php?m=mobile&c=admin", nextStarted(b).getStringExtra("startUrl"));

        // only the app's own pages get the bridge; a link off them opens outside the app, one on them loads in place
        WebUrlActivity other = openWeb("https://elsewhere.test/page", "");
        // A page on another host gets no bridge, so its scripts cannot reach these calls.
        assertNull(bridge(other));
        WebViewClient client = Shadows.shadowOf(page(b)).getWebViewClient();
        // The client returns true for both URLs. The outside one is passed to a started screen as
        // Intent data, and the app one is loaded again in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(page(b), "https://elsewhere.test/page"));
        assertEquals(Uri.parse("https://elsewhere.test/page"), nextStarted(b).getData());
        assertTrue(client.shouldOverrideUrlLoading(page(b), PAGE + "&p=2"));
        assertEquals(PAGE + "&p=2", Shadows.shadowOf(page(b)).getLastLoadedUrl());

        // started with no start type, back with no history just closes the page
        WebUrlActivity d = Robolectric.buildActivity(WebUrlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebUrlActivity.class).putExtra("startUrl", PAGE)).setup().get();
        d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isFinishing());

        // A real server login, so that logout can be checked on the server as well as on the
        // device.
        String token = login("13700003025");
        WebUrlActivity c = openWeb(PAGE, "");
        ((JavaScriptinterfaceByTitleBar) bridge(c)).logout(token);
        // Logout asks for confirmation. The page closes only after the server call completes,
        // hence the wait.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Start.waitUntil(c::isFinishing);
        // Both the static token and the stored SP_TOKEN are emptied. The "x" default proves the
        // key holds an empty string and is not simply missing.
        assertEquals("", Constant.U_TOKEN);
        assertEquals("", SharedPreferencesUtils.getParam(c, "SP_TOKEN", "x"));
        // The server no longer knows the token after logout.
        assertEquals("用户不存在，请先登录", post("member/api/show", "token", token).get("msg").getAsString());
    }
}
