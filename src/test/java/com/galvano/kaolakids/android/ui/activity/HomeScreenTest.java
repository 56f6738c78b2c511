/*
 * Runs the home flow under Robolectric: the splash launch with a faked location fix, the home
 * tab's content and taps, choosing a city, and scanning a QR code into the web screen. Every test
 * begins with ScreenKit's arrange and ends with its tidy. The tests drive screens and read sent
 * requests through ScreenKit helpers such as open, waitText, click, started, record and to.
 * Location comes from shadowed Geocoder and LocationManager services, banner timing from idling
 * the main looper for fixed durations, and the scan from a synthetic camera frame built by frame.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.sd.utils.LocationUtil;
import com.galvano.kaolakids.android.ui.activity.home.SelectCityActivity;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;
import com.galvano.kaolakids.android.ui.views.X5WebView;
import com.galvano.kaolakids.android.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import start.Start;

import static com.galvano.kaolakids.android.ScreenKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        arrange();
    }

    @After
    public void tearDown() {
        tidy();
    }

    // Splash fetches the startup settings and opens the home screen with its five tabs; the fix reaches Constant.location
    // and, with no city chosen yet, the home's city label
    @Test
    public void launch() throws Exception {
        // Clearing both means the later assertions pass only if the launch fetched the settings
        // and filled the location again.
        Constant.StartUPBean = null;
        Constant.location = null;
        // a fresh process: the city name Constant starts with
        Constant.cityName = (String) Class.forName(Constant.class.getName(), true, ClassLoader.getSystemClassLoader())
                .getField("cityName").get(null);
        Context app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setLocality("上海");
        // The Geocoder is read out of the LocationUtil singleton by reflection and shadowed, so a
        // reverse lookup returns one address whose locality is 上海.
        shadowOf((Geocoder) ReflectionHelpers.getField(LocationUtil.getInstance(app), "mGeocoder")).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // Last known GPS fix at 31.23, 121.47; the longitude check below expects it in
        // Constant.location unchanged, within 1e-9.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Start.launch returns the activity the launch ends on; the cast expects the home screen.
        MainHomeActivity home = (MainHomeActivity) Start.launch();
        assertEquals("上海", Constant.location.getCity());
        assertEquals(121.47, Constant.location.getLongitude(), 1e-9);
        // The label shows the geocoded locality because cityName was put back to its starting
        // value above, so no city counts as chosen.
        assertEquals("上海", ((TextView) home.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("考拉亲子", Constant.StartUPBean.getData().getShare_title());
        assertEquals("kaola_", Constant.StartUPBean.getData().getCookie_pre());
        for (String tab : Arrays.asList("首页", "活动", "领主", "点评", "我")) {
            assertNotNull(tab, find(home.findViewById(R.id.bottom_bar), tab));
        }
    }

    // Home tab: banner, ad 12, entries, hot goods (load more, refresh), headline, city label, taps
    @Test
    public void homeTab() throws Exception {
        // Requests are recorded from here on, so the goods paging can be read back after scrolling
        // and pulling.
        List<Map<String, String>> sent = record();
        MainHomeActivity home = open(MainHomeActivity.class, null);
        waitText(home, "恐龙科普绘本");
        waitText(home, "育儿：如何培养孩子的阅读习惯");
        waitText(home, "天天领积分");
        String shown = text(home);
        assertTrue(shown.contains("杭州\n搜索"));
        for (String s : Arrays.asList("亲子景点", "积分商城", "使用帮助", "限时拼团", "低至5折", "周末去哪", "签到有礼", "儿童绘本套装(10册)")) {
            assertTrue(s, shown.contains(s));
        }
        RefreshScrollviewLayout swipe = home.findViewById(R.id.swipe_container);
        // Scrolling to the bottom loads the next goods page, whose item then appears.
        scrollDown(swipe);
        waitText(home, "儿童滑板车玩具");
        pull(swipe);
        // Waiting for the page-2 item to disappear shows that the pull refresh replaced the list
        // instead of appending to it.
        Start.waitUntil(() -> !text(home).contains("儿童滑板车玩具"));
        waitText(home, "恐龙科普绘本");
        // Expected goods requests: page 1 first, page 2 from the scroll, and page 1 again last
        // from the refresh.
        List<Map<String, String>> goods = to(sent, "goods/api/lists");
        assertEquals("1", goods.get(0).get("page"));
        assertEquals("2", goods.get(1).get("page"));
        assertEquals("1", goods.get(goods.size() - 1).get("page"));

        // The pager is the first child of the banner container and is expected to hold two pages.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.home_act_lay_vp)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        ScrollView page = home.findViewById(R.id.sv_main_content);
        // Scrolled to the bottom, the banner must stand; back at the top it must turn.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        turns(banner, false);
        page.scrollTo(0, 0);
        turns(banner, true);
        // Tapping the pager's first child opens that banner's link in the web screen.
        banner.getChildAt(0).performClick();
        assertEquals("https://www.service.example/index.php?m=mobile&c=ad&id=101", started(home).getStringExtra("startUrl"));
        click(home.findViewById(R.id.home_action_iv1));
        assertEquals("https://www.service.example/index.php?m=mobile&c=ad&id=106", started(home).getStringExtra("startUrl"));
        AdapterView<?> grid = home.findViewById(R.id.home_grid);
        // Grid entry 0 opens SpotActivity with param "1"; entry 3 opens a help page on another
        // host.
        tapItem(grid, 0);
        Intent spot = started(home);
        assertEquals(SpotActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("1", spot.getStringExtra("param"));
        tapItem(grid, 3);
        assertEquals("https://www.shop-portal.example/index.php?m=mobile&c=help", started(home).getStringExtra("startUrl"));
        click(home.findViewById(R.id.home_lay2_ll3));
        assertEquals(PointShopActivity.class.getName(), started(home).getComponent().getClassName());
        // This entry only shows a toast and starts nothing.
        click(home.findViewById(R.id.home_lay2_ll2));
        assertEquals("尽情期待", ShadowToast.getTextOfLatestToast());
        click(home.findViewById(R.id.home_et23));
        assertEquals(SearchActivity.class.getName(), started(home).getComponent().getClassName());
        click(home.findViewById(R.id.home_img25));
        assertEquals(MessageActivity.class.getName(), started(home).getComponent().getClassName());
    }

    // the banner turns every 3 s while the page is at its top, and stands once scrolled past it
    private static void turns(ViewPager banner, boolean turning) {
        // 3100 ms is just over one 3 s interval, so at most one turn happens; with two pages a
        // second turn would bring the item back and look like standing still.
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(turning, page != banner.getCurrentItem());
    }

    // Choose a city; the home screen shows it when it comes back
    @Test
    public void selectCity() throws Exception {
        // Built with a controller rather than open, so the test can pause, stop, restart and
        // resume the home screen by hand.
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = controller.get();
        click(home.findViewById(R.id.home_location));
        SelectCityActivity cities = (SelectCityActivity) Start.follow(home);
        waitText(cities, "北京");
        // The home screen is paused and stopped before the pick, as when the city list covers it.
        controller.pause().stop();
        // Row 1 is expected to be 上海 with id "2", and picking it closes the city list.
        tapItem(cities.findViewById(R.id.city_list), 1);
        assertTrue(cities.isFinishing());
        // Coming back through restart and resume is what makes the home screen show the new city
        // and Constant.cityId hold its id.
        controller.restart().resume();
        assertEquals("上海", ((TextView) home.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("2", Constant.cityId);
    }

    // Scan a QR code from the home tab; the scanned page opens in the web screen
    @Test
    public void scan() throws Exception {
        MainHomeActivity home = open(MainHomeActivity.class, null);
        click(home.findViewById(R.id.home_img24));
        // The capture request is kept so its result can be handed back to the home screen against
        // the same intent.
        Intent request = started(home);
        CaptureActivity capture = open(CaptureActivity.class, request);
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
        // The holder's callbacks are called by hand so the activity sees its preview surface as
        // created before its camera field is read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera lives in a private field; its preview size sets the dimensions of the fake
        // frame.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame encodes the text KAOLA-SPOT-1; decoding it is expected to finish the capture
        // screen with result code 222.
        shadowOf(camera).invokePreviewCallback(frame("KAOLA-SPOT-1", size.width, size.height));
        Start.waitUntil(capture::isFinishing);
        assertEquals(222, shadowOf(capture).getResultCode());
        // Delivers the capture result as the system would; the home screen then starts the web
        // screen on the spot page.
        shadowOf(home).receiveResult(request, 222, shadowOf(capture).getResultIntent());
        Intent web = started(home);
        assertEquals(WebUrlActivity.class.getName(), web.getComponent().getClassName());
        WebUrlActivity page = open(WebUrlActivity.class, web);
        // The X5WebView wraps a platform WebView here, whose shadow records the last URL loaded.
        WebView view = (WebView) ((X5WebView) page.findViewById(R.id.web)).getView();
        assertEquals("https://www.service.example/index.php?m=mobile&c=spot&a=show&id=1", shadowOf(view).getLastLoadedUrl());
    }

    /**
     * Builds a YUV 4:2:0 preview frame holding a centred QR code of side height - 80, so 40 pixels
     * of margin remain above and below. For 640x480 the buffer is 460800 bytes, the code is 400
     * square and it is offset 120 across and 40 down.
     */
    static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height - 80, height - 80);
        byte[] yuv = new byte[width * height * 3 / 2];
        // 128 leaves the chroma plane neutral; the loops below rewrite only the luma plane.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int qx = x - (width - qr.getWidth()) / 2;
                int qy = y - (height - qr.getHeight()) / 2;
                // A pixel is black only inside the code's square and on a set module; everything
                // else becomes white.
                boolean black = qx >= 0 && qy >= 0 && qx < qr.getWidth() && qy < qr.getHeight() && qr.get(qx, qy);
                // Luma index y * width + x stays below width * height, so the chroma bytes past it
                // keep their 128.
                yuv[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return yuv;
    }
}
