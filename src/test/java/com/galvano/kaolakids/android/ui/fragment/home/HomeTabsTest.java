/*
 * Exercises the bottom tabs of the main home activity under Robolectric. Each test switches tabs
 * by label through tab(), takes the fragment now shown and checks its views as flattened text. The
 * ScreenKit helpers arrange, open, tap, pull, scroll and tidy, and each test is bracketed by
 * arrange and tidy. The activities and reviews tests steer what a tab loads by writing the static
 * Constant.cityId and Constant.U_UID before a pull-to-refresh, so these values live outside the
 * fragments.
 */
package com.galvano.kaolakids.android.ui.fragment.home;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.galvano.kaolakids.android.AccountKit;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.FlowSupport;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.js.JavaScriptinterfaceByFragment;
import com.galvano.kaolakids.android.ui.activity.MainHomeActivity;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;
import com.galvano.kaolakids.android.ui.views.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.Start;

import static com.galvano.kaolakids.android.ScreenKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * A fresh home activity, opened in setUp before each test.
     */
    private MainHomeActivity home;

    @Before
    public void setUp() throws Exception {
        arrange();
        home = open(MainHomeActivity.class, null);
    }

    @After
    public void tearDown() {
        tidy();
    }

    /**
     * Taps the bottom-bar item with this label, then returns the fragment that is both of the
     * requested type and visible. If none matches, it fails with the label in the message.
     */
    private Fragment tab(String name, Class<? extends Fragment> type) throws Exception {
        tap(home.findViewById(R.id.bottom_bar), name);
        // Lets the tab switch run before the fragment manager is searched.
        Start.idle(100);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return f;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    // The activities tab lists the city's actions; pulling reloads them (here after a city change)
    @Test
    public void activitiesTab() throws Exception {
        Fragment two = tab("活动", TwoFragment.class);
        waitText(two.getView(), "[全国]线上亲子绘本共读");
        String shown = text(two.getView());
        // The first title must be followed on the next line of the flattened text by its value, so
        // this checks the layout and not just the title.
        assertTrue(shown.contains("[杭州]周末亲子手工课\n12") && shown.contains("[杭州]西湖亲子徒步"));
        assertFalse(shown.contains("自然博物馆奇妙夜"));
        // Changing the city alone does nothing until the pull below reloads the list. The test
        // then expects only items labelled for the new city.
        Constant.cityId = "2";
        pull(two.getView().findViewById(R.id.swipe_container));
        waitText(two.getView(), "[上海]自然博物馆奇妙夜");
        assertFalse(text(two.getView()).contains("[杭州]周末亲子手工课"));
    }

    // The lord tab loads its page into the web view with the "wv" bridge
    @Test
    public void lordTab() throws Exception {
        Fragment three = tab("领主", ThreeFragment.class);
        WebView web = (WebView) ((X5WebView) three.getView().findViewById(R.id.web)).getView();
        assertEquals("https://www.kids-portal.example/index.php?m=mobile&c=lord", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("wv") instanceof JavaScriptinterfaceByFragment);
        // A volume key is not consumed by this fragment, so it returns false.
        assertFalse(((ThreeFragment) three).onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    // The reviews tab lists the recommended reviews with their objects; an empty first answer, then a refresh
    @Test
    public void reviewsTab() throws Exception {
        // With this uid the first load is expected to return nothing and leave the list hidden.
        // Clearing it before the pull lets the refresh load the recommended reviews.
        Constant.U_UID = "99";
        Fragment four = tab("点评", FourFragment.class);
        View list = four.getView().findViewById(R.id.pinglist);
        RefreshScrollviewLayout swipe = four.getView().findViewById(R.id.swipe_container);
        Start.waitUntil(() -> list.getVisibility() == View.GONE);
        Constant.U_UID = "";
        pull(swipe);
        waitText(four.getView(), "湖边散步很舒服，孩子喜欢喂鸽子");
        String shown = text(four.getView());
        assertTrue(shown.contains("恐龙化石很震撼，周末人比较多") && shown.contains("绘本印刷不错，每晚都要讲"));
        assertTrue(shown.contains("西湖公园") && shown.contains("考拉妈妈"));
        // A review the test expects to stay out of this list.
        assertFalse(shown.contains("排队有点久"));

        // one user's eleven reviews: the second page loads, and the tab's view made anew starts again at the first
        String token = FlowSupport.login("13622020981");
        // Eleven posts by one new user. Newest first, 第10条 tops the first load and the oldest,
        // 第0条, is expected only after scrolling fetches the next page.
        for (int i = 0; i < 11; i++) {
            FlowSupport.post("ping/api/add", "token", token, "m", "spot", "oid", "1", "content", "第" + i + "条");
        }
        // Narrows the next pull to this user's reviews, using the uid that AccountKit.show reports
        // for the token.
        Constant.U_UID = AccountKit.show(token).get("uid").getAsString();
        pull(swipe);
        waitText(four.getView(), "第10条");
        scrollDown(swipe);
        waitText(four.getView(), "第0条");
        // commitNow applies each transaction at once, so the detach destroys the scrolled view
        // before the attach builds a new one. getView() below therefore reads the new view, not
        // the one held in swipe.
        home.getSupportFragmentManager().beginTransaction().detach(four).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(four).commitNow();
        waitText(four.getView(), "第10条");
    }
}
