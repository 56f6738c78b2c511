package com.galvano.kaolakids.android.bridge.http;

import android.content.Intent;
import android.view.View;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.activity.ShopGoodsActivity;
import com.galvano.kaolakids.android.ui.activity.SpotActivity;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import start.Start;

import static com.galvano.kaolakids.android.ScreenKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestRulesTest {

    @Before
    public void setUp() {
        arrange();
    }

    @After
    public void tearDown() {
        tidy();
    }

    private static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    // Rule: each request is signed with md5(md5("k=v&…" of its sorted fields + secret)) (the places screen's requests)
    @Test
    public void signature() throws Exception {
        List<Map<String, String>> sent = record();
        SpotActivity spots = open(SpotActivity.class, new Intent().putExtra("keyword", "公园"));
        waitText(spots, "西湖公园");
        for (String path : new String[]{"spot/api/lists", "spot/api/filter"}) {
            Map<String, String> fields = to(sent, path).get(0);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (!e.getKey().equals("signature") && !e.getKey().equals("url")) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            assertTrue(signed.toString(), signed.indexOf("&timestamp=") > 0);
            assertEquals(path, md5(md5(signed + "@YOUR_APP_SECRET")), fields.get("signature"));
        }
        assertEquals("公园", to(sent, "spot/api/lists").get(0).get("keyword"));
    }

    // Rule: a failure answer reaches the screen's handler as the server's msg (an unknown code scanned on the home tab)
    @Test
    public void failureMessage() throws Exception {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        click(home.findViewById(R.id.home_img24));
        Intent capture = started(home);
        shadowOf(home).receiveResult(capture, 222, new Intent().putExtra("goods_ship_code", "NOT-A-KAOLA-CODE"));
        Start.waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        Start.idle(200);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // Rule: paging: first page, next page appended, "没有更多了" past the end (same page asked again), "没有数据" first page = empty view
    @Test
    public void paging() throws Exception {
        List<Map<String, String>> sent = record();
        ShopGoodsActivity shop = open(ShopGoodsActivity.class, new Intent().putExtra("keyword", ""));
        waitText(shop, "卡通贴纸");
        assertFalse(text(shop).contains("考拉毛绒玩具"));
        RefreshScrollviewLayout swipe = shop.findViewById(R.id.swipe_container);
        scrollDown(swipe);
        waitText(shop, "考拉毛绒玩具");
        assertTrue(text(shop).contains("卡通贴纸"));
        scrollDown(swipe);
        Start.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertTrue(text(shop).contains("卡通贴纸") && text(shop).contains("考拉毛绒玩具"));
        scrollDown(swipe);
        Start.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        List<String> pages = new ArrayList<>();
        for (Map<String, String> r : to(sent, "point/api/lists")) {
            pages.add(r.get("page"));
        }
        assertEquals("[1, 2, 3, 3]", pages.toString());

        ShopGoodsActivity none = open(ShopGoodsActivity.class, new Intent().putExtra("keyword", "没有这件"));
        Start.waitUntil(() -> none.findViewById(R.id.home_tab1_lay2_footer_empty).isShown());
        Start.idle(200);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.home_tab1_lay2_footer_empty).getVisibility());
    }
}
