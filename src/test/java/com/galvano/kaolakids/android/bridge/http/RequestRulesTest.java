/*
 * Checks request signing, that each signature matches the timestamp sent with it, local-date
 * comparison, how a server failure reaches the user, and list paging. Each case starts with
 * arrange and ends with tidy, so recording proxies and city globals do not carry over to the next
 * case. Screen cases open real activities against the test backend and wait on screen text or
 * toasts.
 */
package com.galvano.kaolakids.android.bridge.http;

import android.content.Intent;
import android.view.View;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.request.common.Startup;
import com.galvano.kaolakids.android.bridge.http.request.common.Upload;
import com.galvano.kaolakids.android.bridge.http.request.member.Avatar;
import com.galvano.kaolakids.android.bridge.http.request.notify.NotifyList;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLord;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLordAdd;
import com.galvano.kaolakids.android.bridge.utils.DateUtils;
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
import org.xutils.http.RequestParams;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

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
        // Lower-case hex MD5 of the UTF-8 bytes, left-padded to 32 digits because BigInteger drops
        // leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    // Each request is signed with md5(md5("k=v&…" of its sorted fields + secret)) (the places screen's requests)
    @Test
    public void signature() throws Exception {
        List<Map<String, String>> sent = record();
        SpotActivity spots = open(SpotActivity.class, new Intent().putExtra("keyword", "公园"));
        waitText(spots, "西湖公园");
        for (String path : new String[]{"spot/api/lists", "spot/api/filter"}) {
            // Takes the first recorded request to each path; its fields are a TreeMap, so
            // iteration gives the keys in sorted order.
            Map<String, String> fields = to(sent, path).get(0);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                // The signature itself and the added url entry are left out of the signed string.
                if (!e.getKey().equals("signature") && !e.getKey().equals("url")) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
            }
            // Passes only if timestamp was signed and was not the first key, since its & needs a
            // key before it.
            assertTrue(signed.toString(), signed.indexOf("&timestamp=") > 0);
            assertEquals(path, md5(md5(signed + "@YOUR_APP_SECRET")), fields.get("signature"));
        }
        assertEquals("公园", to(sent, "spot/api/lists").get(0).get("keyword"));
    }

    // The signature goes with the timestamp it signed (startup, avatar, notifications, lord, upload, lord add)
    @Test
    public void signatureSentWithItsTimestamp() throws Exception {
        File file = File.createTempFile("kid", ".png");
        // Each row holds a built request, the secret it is signed with, and the signed keys in
        // string order, e.g. the avatar request signs app, timestamp and token with the APP
        // secret.
        Object[][] requests = {{Startup.getHttpCommonStartup(""), "API", "timestamp"},
                {Avatar.getHttpMemberAvatar(file, "t", "1"), "APP", "app,timestamp,token"},
                {NotifyList.getHttpNotifylists("2", "1", "1", "t"), "APP", "app,page,timestamp,type"},
                {SpotLord.getHttpSpotLord("1", "t"), "APP", "app,timestamp"},
                {Upload.getHttpCommonUpload(file, "add", "ping", "", "1", "t"), "API", "app,module,sid,timestamp,token,type"},
                {SpotLordAdd.getHttpSpotLordAdd("1", "1", "1", "小树林", "", "", "1", "t", "", ""), "APP", "app,timestamp"}};
        for (Object[] request : requests) {
            // These requests are only built, never sent; fields reads their multipart bodies
            // directly.
            Map<String, String> sent = fields((RequestParams) request[0]);
            StringBuilder signed = new StringBuilder();
            for (String key : ((String) request[2]).split(",")) {
                signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(sent.get(key));
            }
            // The string is rebuilt from the values actually sent, so a signature computed over a
            // different timestamp than the one in the body fails here.
            assertEquals(sent.get("url"), md5(md5(signed + "@YOUR_" + request[1] + "_SECRET")), sent.get("signature"));
        }
    }

    // Two times of one local day are one date, in a zone ahead of UTC too
    @Test
    public void sameLocalDay() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Asia/Shanghai is 8 hours ahead of UTC, so 0:30 local time falls on the previous UTC
            // day and the check has to use local days.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            long night = ZonedDateTime.of(2026, 12, 11, 0, 30, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
            // 0:30 plus 12 h is 12:30 on the same local day; minus 1 h is 23:30 on the day before.
            assertTrue(DateUtils.isSameDate(night, night + 12 * 3600000L));
            assertFalse(DateUtils.isSameDate(night, night - 3600000L));
        } finally {
            // Restores the default zone even when an assertion fails, so later cases keep their
            // zone.
            TimeZone.setDefault(zone);
        }
    }

    // A failure answer reaches the screen's handler as the server's msg (an unknown code scanned on the home tab)
    @Test
    public void failureMessage() throws Exception {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        // Taps the scan button, takes the capture intent it started, and answers the way the
        // scanner does, with a code the backend does not know.
        click(home.findViewById(R.id.home_img24));
        Intent capture = started(home);
        shadowOf(home).receiveResult(capture, 222, new Intent().putExtra("goods_ship_code", "NOT-A-KAOLA-CODE"));
        Start.waitUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()));
        // After the toast, gives the screen time to show that it opens nothing for the unknown
        // code.
        Start.idle(200);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    // Paging: first page, next page appended, "没有更多了" past the end (same page asked again), "没有数据" first page = empty view
    @Test
    public void paging() throws Exception {
        List<Map<String, String>> sent = record();
        ShopGoodsActivity shop = open(ShopGoodsActivity.class, new Intent().putExtra("keyword", ""));
        waitText(shop, "卡通贴纸");
        // The second page's item must not appear before the scroll asks for page 2.
        assertFalse(text(shop).contains("考拉毛绒玩具"));
        RefreshScrollviewLayout swipe = shop.findViewById(R.id.swipe_container);
        scrollDown(swipe);
        waitText(shop, "考拉毛绒玩具");
        assertTrue(text(shop).contains("卡通贴纸"));
        scrollDown(swipe);
        // Scrolling past the last page shows exactly one toast and keeps both pages on screen.
        Start.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertTrue(text(shop).contains("卡通贴纸") && text(shop).contains("考拉毛绒玩具"));
        scrollDown(swipe);
        Start.waitUntil(() -> ShadowToast.shownToastCount() == 2);
        List<String> pages = new ArrayList<>();
        for (Map<String, String> r : to(sent, "point/api/lists")) {
            pages.add(r.get("page"));
        }
        // Page 3 is requested twice, because each scroll past the end repeats the same page
        // instead of moving on.
        assertEquals("[1, 2, 3, 3]", pages.toString());

        ShopGoodsActivity none = open(ShopGoodsActivity.class, new Intent().putExtra("keyword", "没有这件"));
        // A keyword with no matches must show the empty footer on the first page with no further
        // toast, so the count stays at the two from above.
        Start.waitUntil(() -> none.findViewById(R.id.home_tab1_lay2_footer_empty).isShown());
        Start.idle(200);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, none.findViewById(R.id.home_tab1_lay2_footer_empty).getVisibility());
    }
}
