/*
 * Robolectric test that drives the points shop screen end to end. It opens the activity through
 * ScreenKit helpers and waits for text the server feeds in before reading anything. It then checks
 * the banner pager and the reload after a pull. It also checks the startUrl passed to the screens
 * started from the banner and the two shortcut rows, and the URL each bottom-bar tab's web
 * fragment loads. The shared arrange step runs before the single test and tidy runs after it.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.ui.views.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.Start;

import static com.galvano.kaolakids.android.ScreenKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PointShopActivityTest {

    @Before
    public void setUp() {
        arrange();
    }

    @After
    public void tearDown() {
        tidy();
    }

    // Points shop: banner, point types, point goods, two shortcuts, three web tabs
    @Test
    public void pointShop() throws Exception {
        PointShopActivity shop = open(PointShopActivity.class, null);
        // A goods name followed by its points on the next line shows the goods list has rendered.
        // A label standing on its own line shows the point types have loaded.
        waitText(shop, "卡通贴纸\n100");
        waitText(shop, "\n优惠券\n");
        String shown = text(shop);
        // The screen text is split on newlines, so each name must match a whole line and not part
        // of a longer one. The full text is the failure message, so a failure shows what was on
        // screen.
        assertTrue(shown, Arrays.asList(shown.split("\n")).containsAll(Arrays.asList("文具", "玩具", "生活", "乐园优惠券", "儿童雨伞")));
        // The pager is the first child of the banner container. An adapter count of two is the
        // number of banner entries the server returns.
        ViewPager banner = (ViewPager) ((ViewGroup) shop.findViewById(R.id.point_act_lay_vp)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        pull(shop.findViewById(R.id.swipe_container));
        // Waiting for the same goods after the pull checks that the refresh reloads the list
        // instead of leaving it empty.
        waitText(shop, "卡通贴纸\n100");
        banner.getChildAt(0).performClick();
        // Each click must start a screen with the page in its startUrl extra. The ad id in this
        // URL ties the first banner page to its entry.
        assertEquals("https://www.service.example/index.php?m=mobile&c=ad&id=104", started(shop).getStringExtra("startUrl"));
        click(shop.findViewById(R.id.shop_rl1));
        assertEquals("https://www.pointmall.example/index.php?m=mobile&c=point&a=lists&priv=2", started(shop).getStringExtra("startUrl"));
        click(shop.findViewById(R.id.shop_rl2));
        assertEquals("https://www.pointmall.example/index.php?m=mobile&c=lord&a=shop", started(shop).getStringExtra("startUrl"));

        String[][] tabs = {{"商品", "https://www.pointmall.example/index.php?m=mobile&c=point&a=lists"},
                {"积分", "https://www.pointmall.example/index.php?m=mobile&c=point&a=logs"},
                {"订单", "https://www.toyshop.example/index.php?m=mobile&c=point&a=orders"}};
        // Each tab is tapped by its label, and the looper idles briefly. Then the visible fragment
        // holding a web view gives the URL its shadow last loaded. If no visible fragment has the
        // web view, loaded stays null and the assertion fails.
        for (String[] tab : tabs) {
            tap(shop.findViewById(R.id.bottom_bar), tab[0]);
            Start.idle(100);
            String loaded = null;
            for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView().findViewById(R.id.web) != null) {
                    // The X5WebView's getView result is cast to a platform WebView, and its
                    // Robolectric shadow keeps the last URL passed to loadUrl.
                    loaded = shadowOf((WebView) ((X5WebView) f.getView().findViewById(R.id.web)).getView()).getLastLoadedUrl();
                }
            }
            assertEquals(tab[1], loaded);
        }
    }
}
