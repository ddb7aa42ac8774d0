/*
 * Tests the main screen for a logged-in member: tab switching, the home shop list and its filters,
 * the version dialog, category lists with paging, keyword search with hot words and history,
 * picking a place, and daily check-in. home() logs in through Accounts.login and then launches the
 * app. settle() and assertShops() poll with real sleeps, because network answers can queue behind
 * image loads. Lists are read back as strings from rows or adapters, and outcomes are checked in
 * the server's store and in the "feige" shared preferences.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.feige.bean.HomeprdListBean;
import com.lormetor.feige.canyin.CanYinListActivity;
import com.lormetor.feige.center.SearchActivity;
import com.lormetor.feige.shop.ShopActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Home, places, search and check-in, from the main screen of a logged-in member. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Created for each test in on() and released in off().
     */
    private Phone phone;

    @Before
    public void on() throws Exception {
        phone = new Phone();
        // Written before any test opens a screen, so every launch sees it.
        phone.saved("isInstall", "1");
    }

    @After
    public void off() {
        phone.off();
    }

    /**
     * Logs in first because Accounts.login ends with closeAll; launch then opens the main screen
     * as that member.
     */
    private Activity home() {
        Accounts.login(phone, "13800138000", "123456");
        phone.launch();
        return settle();
    }

    /** Lets the network's late answers (queued behind image loads) arrive: idles until the screen stays the same. */
    private Activity settle() {
        // before starts null, so the loop runs at least once. It stops when two screen dumps in a
        // row match, or after 20 rounds of about 300 ms each.
        String before = null;
        for (int i = 0; i < 20 && !phone.screen().equals(before); i++) {
            before = phone.screen();
            // The real sleep lets background threads deliver, and idle then runs what they posted
            // to the main thread.
            SystemClock.sleep(300);
            phone.idle();
        }
        return phone.top();
    }

    /**
     * Every tap in this class settles, unlike a bare phone.tap.
     */
    private Activity tap(int id) {
        phone.tap(id);
        return settle();
    }

    /** The home list: "name distance" per row, top to bottom. */
    private List<String> homeShops() {
        // The home list is a plain ViewGroup of rows, so each child's name and distance views are
        // read, for example "蜀香小厨 0.36km".
        ViewGroup rows = (ViewGroup) phone.top().findViewById(R.id.lt_goods1);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_prdname)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_prddistance)).getText());
        }
        return out;
    }

    /** The shop names of a screen's list (R.id.listView). */
    private List<String> listed() {
        // Reads the adapter rather than the rows, so items that are not on screen are included as
        // well.
        ListAdapter a = ((PullToRefreshListView) phone.top().findViewById(R.id.listView)).getRefreshableView().getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            out.add(((HomeprdListBean.PrdResult) a.getItem(i)).getShopName());
        }
        return out;
    }

    /** Waits (up to 9 s) for a list to show the shops expected: answers can queue behind image loads. */
    private void assertShops(boolean home, String... expected) {
        List<String> want = Arrays.asList(expected);
        // Up to 30 rounds of 300 ms, about 9 s. The home flag picks which list is read.
        for (int i = 0; i < 30 && !want.equals(home ? homeShops() : listed()); i++) {
            SystemClock.sleep(300);
            phone.idle();
        }
        assertEquals(want, home ? homeShops() : listed());
    }

    /** Taps row i of a list. */
    private Activity tapRow(ListView list, int i) {
        // Builds row i with getView and clicks it, so the click listener must be set on the row
        // view the adapter returns.
        list.getAdapter().getView(i, null, list).performClick();
        phone.idle();
        return settle();
    }

    /** Opens a filter bar's menu and picks its item at pos, named name (a tap the bar lost is repeated). */
    private void pick(int bar, int pos, String name) {
        ListView menu = null;
        // Up to three taps on the bar, until the latest popup's item at pos equals the expected
        // name. If all three fail, the item is still clicked.
        for (int i = 0; i < 3 && (menu == null || !name.equals(menu.getAdapter().getItem(pos))); i++) {
            phone.tap(bar);
            menu = (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_menu_list);
        }
        // Position and id are both pos.
        menu.performItemClick(null, pos, pos);
        phone.idle();
        settle();
    }

    private String saved(String key) {
        // Returns "" for a key that was never saved.
        return phone.app.getSharedPreferences("feige", Context.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void tabsSwitchByTapAndBySwipeInStep() {
        home();
        ViewPager pager = (ViewPager) phone.top().findViewById(R.id.main_viewpage);
        tap(R.id.radio_sc);
        // radio_sc selects page 3.
        assertEquals(3, pager.getCurrentItem());
        // Paging to 1 must also check radio1, so tabs and pages stay in step both ways.
        pager.setCurrentItem(1);
        phone.idle();
        assertTrue(((RadioButton) phone.top().findViewById(R.id.radio1)).isChecked());
        tap(R.id.radio0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void homeShowsBannerAndShopsAroundThePositionBestRatedFirstAndOpensAShop() {
        home();
        ViewGroup banner = (ViewGroup) phone.top().findViewById(R.id.banner);
        ViewPager slides = null;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Scans the banner's children for its ViewPager; the last one found is used.
            slides = banner.getChildAt(i) instanceof ViewPager ? (ViewPager) banner.getChildAt(i) : slides;
        }
        assertEquals(3, slides.getAdapter().getCount());
        // The expected order is not by distance: the shop 2.28 km away comes before the one 0.36
        // km away.
        assertShops(true, "甜心蛋糕坊 2.28km", "蜀香小厨 0.36km", "鲜果时光 2.62km", "老街面馆 1.25km",
                "便民超市 4.67km", "川北凉粉 10.71km");
        assertFalse(phone.screen(), phone.screen().contains("版本提示"));
        ((ViewGroup) phone.top().findViewById(R.id.lt_goods1)).getChildAt(1).performClick();
        Activity shop = phone.idle();
        assertEquals(ShopActivity.class, shop.getClass());
        assertEquals("s1", shop.getIntent().getStringExtra("shopUid"));
        assertEquals("0.36", shop.getIntent().getStringExtra("distance"));
    }

    @Test
    public void homeEndsAFailedRefreshAndStopsLocatingWhenClosed() {
        Activity main = home();
        Fragment1 f = null;
        // Finds the Fragment1 instance among the activity's fragments; the last match is used.
        for (Object x : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            f = x instanceof Fragment1 ? (Fragment1) x : f;
        }
        assertTrue(f.mLocationClient.isStarted());
        phone.network(false);
        ((com.handmark.pulltorefresh.library.PullToRefreshBase) main.findViewById(R.id.mainScrollView)).setRefreshing();
        settle();
        assertFalse(phone.screen(), phone.screen().contains("加载中") || phone.screen().contains("正在刷新"));
        // Closing every screen must stop location updates.
        phone.closeAll();
        assertFalse(f.mLocationClient.isStarted());
    }

    @Test
    public void homeFiltersByCategoryDistanceAndRating() {
        // A shop of type "7" added next to the position, 0.51 km away, for the category filter to
        // find.
        phone.server.store.table("shops").add(Store.rec("uid", "s7", "shopName", "茶香小栈", "shopImage", "img/shop7.png",
                "shopType", "7", "latitude", 39.915, "longitude", 116.41, "foodStar", 4.0, "activities", new ArrayList<>()));
        home();
        pick(R.id.rt_shangjiafenlei, 7, "茶水甜品");
        assertTrue(phone.screen().contains("| 茶水甜品"));
        assertShops(true, "茶香小栈 0.51km");
        // Category 8 matches no shop, so the list must be empty.
        pick(R.id.rt_shangjiafenlei, 8, "配送生活");
        assertShops(true);
        pick(R.id.rt_shangjiafenlei, 0, "全部");
        assertShops(true, "甜心蛋糕坊 2.28km", "蜀香小厨 0.36km", "鲜果时光 2.62km", "老街面馆 1.25km",
                "茶香小栈 0.51km", "便民超市 4.67km", "川北凉粉 10.71km");
        // The 1000-2000 m band keeps only the shop 1.25 km away.
        pick(R.id.rt_juli, 2, "1000-2000米");
        assertShops(true, "老街面馆 1.25km");
        pick(R.id.rt_juli, 3, "2000米以上");
        assertShops(true, "甜心蛋糕坊 2.28km", "鲜果时光 2.62km", "便民超市 4.67km", "川北凉粉 10.71km");
        // The lowest-rated sort keeps the 2000 m and over band picked before it and reverses the
        // order of those four shops.
        pick(R.id.rt_pjia, 1, "评价最低");
        assertShops(true, "川北凉粉 10.71km", "便民超市 4.67km", "鲜果时光 2.62km", "甜心蛋糕坊 2.28km");
    }

    @Test
    public void versionCheckShowsTheDialogTheUpdateTypeCallsFor() {
        Map<String, Object> v = phone.server.store.table("version").get(0);
        // A higher version number with forceUpdate must bring up the version dialog with no cancel
        // option.
        v.put("versionNo", "2");
        v.put("updateType", "forceUpdate");
        home();
        String screen = phone.screen();
        assertTrue(screen, screen.contains("[dialog] | 版本提示 | 修复已知问题 | 更新"));
        assertFalse(screen, screen.contains("取消"));
    }

    @Test
    public void categoryShortcutListsItsShopsFiltersPagesOnPullUpAndOpensAShop() {
        // Twelve type "1" shops, each 0.01° of latitude further north than the one before.
        for (int i = 1; i <= 12; i++) {
            phone.server.store.table("shops").add(Store.rec("uid", "x" + i, "shopName", "快餐" + i, "shopImage", "img/x.png",
                    "shopType", "1", "latitude", 39.915 + i * 0.01, "longitude", 116.404, "foodStar", 4.0,
                    "activities", new ArrayList<>()));
        }
        home();
        tap(R.id.kuaipao6);
        // kuaipao6 opens the list with the title "鲜花蛋糕" and only the cake shop.
        assertTrue(phone.screen(), phone.screen().startsWith("CanYinListActivity | 鲜花蛋糕"));
        assertShops(false, "甜心蛋糕坊");
        phone.top().finish();
        settle();
        CanYinListActivity list = (CanYinListActivity) tap(R.id.kuaipao1);
        // The first page holds ten shops; pulling up appends the next five.
        String[] near = {"蜀香小厨", "快餐1", "老街面馆", "快餐2", "快餐3", "快餐4", "快餐5", "快餐6", "快餐7", "快餐8"};
        assertShops(false, near);
        list.onPullUpToRefresh(null);
        List<String> all = new ArrayList<>(Arrays.asList(near));
        all.addAll(Arrays.asList("快餐9", "川北凉粉", "快餐10", "快餐11", "快餐12"));
        assertShops(false, all.toArray(new String[0]));
        // The distance filter keeps only the shops in the 1000-2000 m band, with x1 first.
        pick(R.id.rt_2, 2, "1000-2000米");
        assertShops(false, "快餐1", "老街面馆");
        Activity shop = tapRow(list.listView.getRefreshableView(), 0);
        assertEquals("x1", shop.getIntent().getStringExtra("shopUid"));
    }

    @Test
    public void searchShowsHotWordsFindsByKeywordCountsItAndKeepsTheHistory() {
        home();
        tap(R.id.lt_search);
        assertTrue(phone.screen(), phone.screen().contains("| 蛋糕 | 面馆 | 超市 | 水果"));
        phone.type(R.id.et_search_key, "面馆");
        tap(R.id.tv_search);
        assertShops(false, "老街面馆");
        // The search adds one to the keyword's stored count; the value is a Long, hence 26L.
        assertEquals(26L, phone.server.store.find("hotWords", "keyword", "面馆").get("count"));
        SearchActivity search = (SearchActivity) phone.top();
        assertEquals("s2", tapRow(search.listView.getRefreshableView(), 0).getIntent().getStringExtra("shopUid"));
        phone.closeAll();
        // After a relaunch, the history still lists the last keyword first.
        phone.launch();
        settle();
        tap(R.id.lt_search);
        assertEquals("面馆", ((ListView) phone.top().findViewById(R.id.list_history)).getAdapter().getItem(0));
    }

    @Test
    public void searchHistoryKeepsTenNewestFirstWithoutRepeats() {
        home();
        tap(R.id.lt_search);
        // Eleven distinct searches and then "词5" again. The list keeps ten entries: "词5" moves to
        // the front without a copy, and "词1", the oldest, is dropped.
        for (int i = 1; i <= 11; i++) {
            phone.type(R.id.et_search_key, "词" + i);
            tap(R.id.tv_search);
        }
        phone.type(R.id.et_search_key, "词5");
        tap(R.id.tv_search);
        ListAdapter h = ((ListView) phone.top().findViewById(R.id.list_history)).getAdapter();
        List<Object> words = new ArrayList<>();
        for (int i = 0; i < h.getCount(); i++) {
            words.add(h.getItem(i));
        }
        assertEquals(Arrays.<Object>asList("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2"), words);
    }

    @Test
    public void aPlaceFoundByKeywordBecomesTheHomeTitleAndTheSearchPosition() {
        home();
        tap(R.id.tv_main_title);
        assertEquals(AddrSearchActivity.class, phone.top().getClass());
        phone.type(R.id.et_search, "站");
        ((EditText) phone.top().findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView places = ((PullToRefreshListView) phone.top().findViewById(R.id.pulllistView)).getRefreshableView();
        assertEquals(2, places.getAdapter().getCount());
        // Picking the second place returns to the main screen with its name as the title.
        tapRow(places, 1);
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("| 北京南站"));
        // The latitude is saved as a string, and the shop distances below are recomputed from the
        // new position.
        assertEquals("39.8652", saved("latitude"));
        assertShops(true, "甜心蛋糕坊 5.02km", "蜀香小厨 6.18km", "鲜果时光 5.00km", "老街面馆 6.93km",
                "便民超市 8.29km", "川北凉粉 14.17km");
    }

    @Test
    public void cityListAndMapPickSetThePlaceAndRelayItsAddress() {
        home();
        tap(R.id.tv_main_title);
        tap(R.id.tv_city);
        ListView cities = (ListView) phone.top().findViewById(R.id.list_city);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            names.add(((com.lormetor.utils.SortModel) cities.getAdapter().getItem(i)).getName());
        }
        assertEquals(Arrays.<Object>asList("北京市", "成都市", "广州市", "杭州市", "上海市", "深圳市"), names);
        // Item 4 of the city list is "上海市", which becomes the search screen's city.
        cities.performItemClick(null, 4, 4);
        settle();
        assertEquals("上海市", ((TextView) phone.top().findViewById(R.id.tv_city)).getText().toString());
        Activity search = phone.top();
        tap(R.id.tv_area);
        assertEquals(AddrSelectActivity.class, phone.top().getClass());
        ListView nearby = ((PullToRefreshListView) phone.top().findViewById(R.id.pulllistView)).getRefreshableView();
        tapRow(nearby, 0);
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("| 王府井百货大楼"));
        // The longitude is read under the key "lontitude", as saved.
        assertEquals("116.411", saved("lontitude"));
        // The search screen's result intent carries the picked place's address.
        assertEquals("东城区王府井大街255号", shadowOf(search).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void placeListsDropOldRowsOnAnEmptyAnswerAndTheSideBarWaitsForTheCities() {
        home();
        tap(R.id.tv_main_title);
        AddrSearchActivity search = (AddrSearchActivity) phone.top();
        assertTrue(phone.screen(), phone.screen().contains("天安门广场"));
        // An empty reverse-geocode result must clear the rows that are already listed.
        search.onGetReverseGeoCodeResult(new com.baidu.mapapi.search.geocode.ReverseGeoCodeResult());
        settle();
        assertFalse(phone.screen(), phone.screen().contains("天安门广场"));
        phone.network(false);
        tap(R.id.tv_city);
        // A touch on the side bar while the network is off, before the cities have arrived.
        phone.top().findViewById(R.id.sidrbar).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 0, 0));
        phone.network(true);
        tap(R.id.tv_area);
        AddrSelectActivity select = (AddrSelectActivity) phone.top();
        assertTrue(phone.screen(), phone.screen().contains("天安门广场"));
        select.onGetReverseGeoCodeResult(new com.baidu.mapapi.search.geocode.ReverseGeoCodeResult());
        settle();
        assertFalse(phone.screen(), phone.screen().contains("天安门广场"));
    }

    @Test
    public void checkInOncePerDayCountsDaysAndPoints() {
        home();
        // A check-in from yesterday with a 3-day streak, so today's check-in extends the run.
        phone.server.store.table("checkIns").add(Store.rec("memberUid",
                phone.server.store.find("members", "phone", "13800138000").get("uid"),
                "date", java.time.LocalDate.now().minusDays(1).toString(), "days", 3L));
        tap(R.id.tv_qd);
        assertTrue(phone.screen(), phone.screen().startsWith("SignInActivity"));
        // Before checking in, the screen shows 0 and the 3-day streak.
        assertTrue(phone.screen(), phone.screen().contains("| 0") && phone.screen().contains("| 3"));
        View button = phone.top().findViewById(R.id.tv_ljqd);
        button.performClick();
        button.performClick(); // a double tap: the second check-in is refused
        for (int i = 0; i < 30 && !ShadowToast.showedToast("今天已经签到过了"); i++) {
            settle();
        }
        assertTrue(ShadowToast.showedToast("今天已经签到过了"));
        // One accepted check-in leaves scores at "5" and the streak at 4 days, as the screen check
        // below shows.
        assertEquals("5", phone.server.store.find("members", "phone", "13800138000").get("scores"));
        String screen = phone.screen();
        assertTrue(screen, screen.contains("| 已签到") && screen.contains("| 5") && screen.contains("| 4"));
        // Once checked in, the button is disabled.
        assertFalse(phone.top().findViewById(R.id.tv_ljqd).isEnabled());
        tap(R.id.iv_rule);
        // The rule icon opens the rules dialog.
        assertTrue(phone.screen(), phone.screen().contains("[dialog] | 签到规则 | 每天签到一次"));
    }
}
