/*
 * Robolectric tests of the search screen and the four result lists it leads to: places, goods,
 * point goods and articles. The search helper builds the Intent each result screen reads. Tests
 * open screens through ScreenKit helpers and wait for rendered text. Where the request matters,
 * they call record() before opening, so that to() can pick out the parameters sent to one API
 * path. Scrolling the refresh layout down loads the next page, and pulling it reloads from the
 * first page.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotListBean;
import com.galvano.kaolakids.android.ui.adapter.SpotListAdapter;
import com.galvano.kaolakids.android.ui.fragment.search.Search1Fragment;
import com.galvano.kaolakids.android.ui.views.RefreshScrollviewLayout;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import start.Start;

import static com.galvano.kaolakids.android.ScreenKit.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    @Before
    public void setUp() {
        arrange();
    }

    @After
    public void tearDown() {
        tidy();
    }

    /**
     * Every result screen gets recmd set to "1". An empty keyword asks for the whole list, as the
     * places and goods tests show by finding items that a keyword would leave out.
     */
    private static Intent search(Class<?> screen, String keyword) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("keyword", keyword).putExtra("recmd", "1");
    }

    // Search: four tabs, hot keyword labels, history kept and reused, keyboard search, clearing history
    @Test
    public void search() throws Exception {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        TabLayout tabs = search.findViewById(R.id.mTb);
        assertEquals(4, tabs.getTabCount());
        // The labels of tabs 0 and 2 are joined so that one assertion checks both.
        assertEquals("场所商品", tabs.getTabAt(0).getText() + "" + tabs.getTabAt(2).getText());
        View places = null;
        // The places tab is found by type among the fragments, and the last Search1Fragment wins.
        // The hot keywords and the history block both live in its view.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            places = f instanceof Search1Fragment ? f.getView() : places;
        }
        waitText(places, "博物馆");
        // No keyword has been searched yet, so the history block starts hidden.
        assertEquals(View.GONE, places.findViewById(R.id.rl_his_search).getVisibility());
        tap(places, "乐园");
        Intent spot = started(search);
        assertEquals(SpotActivity.class.getName(), spot.getComponent().getClassName());
        assertEquals("乐园", spot.getStringExtra("keyword"));
        // After a pause and resume, the keyword searched above is expected in the history block,
        // so the block becomes visible.
        controller.pause().resume();
        assertEquals(View.VISIBLE, places.findViewById(R.id.rl_his_search).getVisibility());
        // Tapping the first history entry repeats the search with that keyword.
        tapItem(places.findViewById(R.id.search_goods_lay2_txt2_list), 0);
        assertEquals("乐园", started(search).getStringExtra("keyword"));

        // A keyboard search from the second tab starts the goods list instead of places.
        tabs.getTabAt(1).select();
        EditText box = search.findViewById(R.id.etSearch);
        box.setText("绘本");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent goods = started(search);
        assertEquals(GoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("绘本", goods.getStringExtra("keyword"));

        // Deleting the history followed by another pause and resume must hide the block again.
        click(places.findViewById(R.id.iv_del));
        controller.pause().resume();
        assertEquals(View.GONE, places.findViewById(R.id.rl_his_search).getVisibility());
    }

    // Places list: keyword, the home entry's type, paging, refresh; a type and an age chosen in the menus re-query
    @Test
    public void places() throws Exception {
        // Recording starts before any screen opens, so every request the screens send is captured
        // in order.
        List<Map<String, String>> sent = record();
        // With no keyword and param set to "1", the list shows one park and leaves out the zoo. So
        // param narrows the list.
        SpotActivity entry = open(SpotActivity.class, search(SpotActivity.class, "").putExtra("param", "1"));
        waitText(entry, "太子湾公园");
        assertTrue(text(entry).contains("西湖公园") && !text(entry).contains("杭州动物园"));

        SpotActivity parks = open(SpotActivity.class, search(SpotActivity.class, "乐园"));
        waitText(parks, "杭州乐园");
        // A row shows name, category, price and distance, each on its own line.
        assertTrue(text(parks).contains("杭州乐园\n游乐场\n230\n16.8km"));
        assertFalse(text(parks).contains("上海迪士尼乐园") || text(parks).contains("西湖公园"));
        // An item whose score is an empty string is rendered straight through the adapter. The row
        // must still build and begin with the name.
        SpotListBean.DataBean unscored = new Gson().fromJson("{\"name\":\"新乐园\",\"price\":\"0\",\"score\":\"\"}", SpotListBean.DataBean.class);
        View row = new SpotListAdapter(Collections.singletonList(unscored), parks).getView(0, null, parks.findViewById(R.id.spot_list));
        assertTrue(text(row).startsWith("新乐园"));

        SpotActivity all = open(SpotActivity.class, search(SpotActivity.class, ""));
        waitText(all, "太子湾公园");
        // The last item of the next page is absent until scrolling loads that page. Pulling to
        // refresh goes back to the first page, so the item disappears again.
        assertFalse(text(all).contains("杭州宋城"));
        RefreshScrollviewLayout swipe = all.findViewById(R.id.swipe_container);
        scrollDown(swipe);
        waitText(all, "杭州宋城");
        pull(swipe);
        Start.waitUntil(() -> !text(all).contains("杭州宋城"));

        // The sort menu's options appear only after its header is tapped. Opening the type menu
        // must close the sort list again.
        assertFalse(text(all).contains("距离最近"));
        tap(all.findViewById(R.id.dropDownMenu), "排序 ▾");
        waitText(all, "距离最近");
        View menu = all.findViewById(R.id.dropDownMenu);
        tap(menu, "分类 ▾");
        waitText(all, "游乐场");
        assertFalse(text(all).contains("距离最近"));
        TextView museums = find(menu, "博物馆");
        // The museum option is picked as an item of its AdapterView at its own position, so the
        // menu's item listener runs with the right entry.
        tapItem((AdapterView<?>) museums.getParent(), ((AdapterView<?>) museums.getParent()).getPositionForView(museums));
        Start.waitUntil(() -> text(all).contains("浙江自然博物馆") && !text(all).contains("太子湾公园"));
        // The chosen type replaces the menu header text. The list is reloaded for that type, so
        // the park and the amusement entry are gone.
        assertTrue(text(menu).startsWith("博物馆 ▾\n") && !text(all).contains("游乐场"));
        tap(menu, "筛选 ▾");
        waitText(menu, "0-3岁");
        tap(menu, "0-3岁");
        Start.waitUntil(() -> !text(all).contains("浙江自然博物馆"));
        // The last lists request carries the type and age picked in the menus, the sort value and
        // the page, joined in that order. Page 1 shows a filter change starts again from the first
        // page.
        List<Map<String, String>> lists = to(sent, "spot/api/lists");
        Map<String, String> asked = lists.get(lists.size() - 1);
        assertEquals("2 1 0 1", asked.get("type") + " " + asked.get("age") + " " + asked.get("sort") + " " + asked.get("page"));
        // Tapping the same age a second time turns that filter off, so the museum comes back.
        tap(menu, "0-3岁");
        waitText(all, "浙江自然博物馆");
    }

    // Goods result list: first page, next page on scrolling down, refresh back to the first page
    @Test
    public void goods() throws Exception {
        GoodsActivity goods = open(GoodsActivity.class, search(GoodsActivity.class, ""));
        waitText(goods, "恐龙科普绘本");
        // The whole first page text is kept so that the refresh can be checked as an exact return
        // to it.
        String first = text(goods);
        assertFalse(first.contains("儿童滑板车玩具") || first.contains("上海迪士尼门票") || first.contains("儿童保温水杯"));
        RefreshScrollviewLayout swipe = goods.findViewById(R.id.swipe_container);
        scrollDown(swipe);
        waitText(goods, "儿童滑板车玩具");
        // The second page is appended below the first, so items from both pages are shown
        // together.
        assertTrue(text(goods).contains("儿童绘本套装(10册)"));
        pull(swipe);
        Start.waitUntil(() -> first.equals(text(goods)));
    }

    // Point goods result list for a keyword; refresh asks the first page again
    @Test
    public void pointGoods() throws Exception {
        // Requests are recorded so that the refresh can be checked by its parameters, not only by
        // what the screen shows.
        List<Map<String, String>> sent = record();
        ShopGoodsActivity shop = open(ShopGoodsActivity.class, search(ShopGoodsActivity.class, "玩具"));
        waitText(shop, "考拉毛绒玩具\n800");
        assertFalse(text(shop).contains("卡通贴纸"));
        pull(shop.findViewById(R.id.swipe_container));
        // A fixed idle is used here instead of a wait, because the number of requests is what the
        // test checks.
        Start.idle(500);
        List<Map<String, String>> asked = to(sent, "point/api/lists");
        // There are two requests, the first load and the refresh. The refresh asks for page 1
        // again and keeps the keyword.
        assertEquals(2, asked.size());
        assertEquals("1", asked.get(1).get("page"));
        assertEquals("玩具", asked.get(1).get("keyword"));
        assertTrue(text(shop).contains("考拉毛绒玩具"));
    }

    // Article result list for a keyword; refresh asks the first page again
    @Test
    public void articles() throws Exception {
        List<Map<String, String>> sent = record();
        ArticleActivity list = open(ArticleActivity.class, search(ArticleActivity.class, "育儿"));
        waitText(list, "育儿：宝宝辅食添加指南");
        // Each row shows title, category and date, one per line.
        assertTrue(text(list).contains("育儿：如何培养孩子的阅读习惯\n育儿\n2024-05-01"));
        assertFalse(text(list).contains("亲子游"));
        pull(list.findViewById(R.id.swipe_container));
        Start.idle(500);
        List<Map<String, String>> asked = to(sent, "article/api/lists");
        // As with point goods, the second request is the refresh. It goes back to page 1 with the
        // same keyword.
        assertEquals(2, asked.size());
        assertEquals("1", asked.get(1).get("page"));
        assertEquals("育儿", asked.get(1).get("keyword"));
        assertTrue(text(list).contains("育儿：宝宝辅食添加指南"));
    }
}
