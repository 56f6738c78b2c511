/*
 * Drives the two JavaScript bridges' pay methods under Robolectric and checks what the page is
 * left with afterwards. Each test opens a web activity, takes its bridge from FlowSupport and
 * calls pay with the signed order string. It then waits on the Toast shadow, because the payment
 * answer arrives off the main thread. The assertions expect that an unpaid answer shows a failure
 * toast, starts no activity and leaves the page open, and that the no-title-bar bridge routes by a
 * method code.
 */
package com.galvano.kaolakids.android.bridge.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.FlowSupport;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlNoTitleBarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import start.Start;

@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {

    /**
     * Signed order string handed to pay unchanged; neither test reads its fields, both only need
     * the payment SDK to answer with a non-success status for it.
     */
    static final String ORDER = "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%22KL28%22%2C%22total_amount%22%3A%2299.00%22%7D"
            + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=2024-05-01+10%3A00%3A00&version=1.0&sign=abc";

    // The page's wv.pay through Alipay: PayTask runs on a thread, the SDK answers unpaid → "支付失败", page stays
    @Test
    public void payThroughAlipay() throws Exception {
        WebUrlActivity a = FlowSupport.openWeb("https://www.service.example/index.php?m=mobile&c=order&a=pay&id=28", "");
        ((JavaScriptinterfaceByTitleBar) FlowSupport.bridge(a)).pay("alipay", "https://www.service.example/index.php?m=mobile&c=order&a=paid&id=28", ORDER);
        // Polls instead of idling once because the toast is raised from the payment thread;
        // checking straight away could still see no toast.
        Start.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment must not start the paid page or any other activity.
        assertNull(Shadows.shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    // A status other than 9000 is a failure on the page without title bar too; other methods never reach Alipay
    @Test
    public void unpaidAndOtherMethods() throws Exception {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebUrlNoTitleBarActivity.class)
                .putExtra("startUrl", "https://www.service.example/index.php?m=mobile&c=order&a=pay&id=29");
        WebUrlNoTitleBarActivity a = Robolectric.buildActivity(WebUrlNoTitleBarActivity.class, in).setup().get();
        JavaScriptinterfaceByNoTitleBar wv = FlowSupport.bridge(a);
        // Code "2" is the one that reaches Alipay here: it is the only call below that raises a
        // toast.
        wv.pay("2", ORDER);
        Start.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Reset so the assertion after the "1" and "3" calls shows what those calls wrote into
        // PayStyle.
        Constant.PayStyle = 0;
        wv.pay("1", ORDER);
        wv.pay("3", ORDER);
        // Idling gives any payment thread started by "1" or "3" time to toast; the count staying
        // at 1 shows neither reached the SDK.
        Start.idle(500);
        assertEquals(2, Constant.PayStyle);
        assertEquals(1, ShadowToast.shownToastCount());
        // An unknown code such as "5" is answered at once with a prompt toast, so it is checked
        // without waiting.
        wv.pay("5", ORDER);
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
