/*
 * Drives the app's order screens under Robolectric through a Phone helper, then checks both what
 * shows on screen and what lands in the Store behind phone.server. Each test starts logged in with
 * "isInstall" already saved. It seeds orders straight into the store's "orders" table with
 * order(), then opens the orders tab, the me tab's entries or an order detail and taps through
 * them. Every tap or click goes through settle(), which idles the looper and keeps waiting while a
 * loading dialog shows, so assertions see the finished response. off() shuts the phone down after
 * each test.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.lormetor.baidu.trackshow.TrackActivity;
import com.lormetor.dawan.ViewPagerActivity;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.feige.center.order.DetailOrderActivity;
import com.lormetor.feige.center.order.OrderManagerActivity;
import com.lormetor.feige.center.order.OrderStateActivity;
import com.lormetor.feige.center.order.PingJiaActivity;
import com.lormetor.feige.center.order.TouSuActivity;
import com.lormetor.feige.center.tuikuan.MyTuiKuanActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Orders after purchase, through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * TEL is both the login phone and the contact telephone on every seeded order;
     * complaintIsKeptWithTheContactNumber expects it prefilled in the complaint form.
     */
    private static final String TEL = "13800138000";
    private Phone phone;
    /**
     * The store phone.server answers from; tests change its maps directly to move an order under
     * the app's feet.
     */
    private Store s;
    /**
     * The account Accounts.login returned; its "uid" marks seeded orders and comments as belonging
     * to the logged-in user.
     */
    private Map<String, Object> me;

    @Before
    public void on() throws Exception {
        // "isInstall" is saved before anything launches, so the app starts past its first-run
        // path, as in Launch's modes other than first; the login is saved before launch for the
        // same reason.
        phone = new Phone().saved("isInstall", "1");
        s = phone.server.store;
        me = Accounts.login(phone, TEL, "123456");
    }

    @After
    public void off() {
        phone.off();
    }

    /** An order of mine at shop s1 as saveCartOrder makes it, in a state the shop side may have moved it to. */
    private Map<String, Object> order(String state, String payType) {
        // orderSn is "T" plus s.nextId(), so each call yields a fresh serial. The money adds up:
        // foodAmount 30.0 is 2 x "15.00", and adding deliveryFee "3.00" gives totalAmount "33.00".
        // payType goes in as given, null included. orderItem is an ArrayList, so the list can be
        // changed later.
        Map<String, Object> o = Store.rec("orderSn", "T" + s.nextId(), "memberUid", me.get("uid"), "shopUid", "s1",
                "shopName", "蜀香小厨", "shopImage", "img/shop1.png", "addTime", "2026-12-17 12:00:00", "totalAmount", "33.00",
                "foodAmount", 30.0, "packingAmount", 0.0, "deliveryFee", "3.00", "discountAmount", 0.0, "orderState", state,
                "payType", payType, "isComment", "0", "orderItem", new ArrayList<Object>(Arrays.asList(Store.rec("foodName", "宫保鸡丁",
                        "foodNum", "2", "foodPrice", "15.00", "foodDiscount", 0.0, "packingAmount", 0.0, "packingPrice", 0.0))),
                "contact", "张三", "telephone", TEL, "address", "王府井大街1号", "remark", "少辣", "hopeArriveTime", "0");
        // The returned map is the very record in the table, so a test's later put on orderState or
        // memberUid is what the app sees on its next request, and state() reads what the backend
        // wrote.
        s.table("orders").add(o);
        return o;
    }

    /**
     * Needs a launch that ends on MainActivity; after tapping radio2 it searches the attached
     * support fragments for the Fragment3 instance and fails the test if there is none.
     */
    private Fragment3 ordersTab() {
        MainActivity main = (MainActivity) launch();
        click(main.findViewById(R.id.radio2));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment3) {
                return (Fragment3) f;
            }
        }
        throw new AssertionError("no orders tab");
    }

    /** Row i of a list as its adapter builds it, with the row's own listeners. */
    private View row(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Builds a fresh row on each call with no recycled view, so a row taken before an action
        // shows stale text; the tests fetch the row again after every action.
        return lv.getAdapter().getView(i, null, lv);
    }

    private int rows(PullToRefreshListView list) {
        // Counts every row the adapter holds, which grows as pages are appended by a pull-up.
        return list.getRefreshableView().getAdapter().getCount();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the app settle: also waits out a request still loading when the looper fell quiet. */
    private Activity settle() {
        // Waits at most 100 rounds of 50 ms, about five seconds, and only while the latest dialog
        // is showing with "[dialog] | 加载中" on screen. Returns whatever the last phone.idle()
        // returned.
        Activity a = phone.idle();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && phone.screen().contains("[dialog] | 加载中"); i++) {
            pause(50);
            a = phone.idle();
        }
        return a;
    }

    private Activity launch() {
        phone.launch();
        return settle();
    }

    /**
     * An interrupt becomes an AssertionError, so the test fails instead of running on with an
     * unsettled app.
     */
    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private Activity tap(int id) {
        phone.tap(id);
        return settle();
    }

    private Activity click(View v) {
        phone.click(v);
        return settle();
    }

    private Activity confirm() {
        // Presses the right-hand button of the latest dialog; a dialog must already be showing, or
        // the lookup has nothing to click.
        return click(ShadowDialog.getLatestDialog().findViewById(R.id.win_dia_right));
    }

    private String state(Map<String, Object> o) {
        return (String) o.get("orderState");
    }

    private List<String> log(Map<String, Object> o) {
        List<String> titles = new ArrayList<>();
        // Collects the titles of this order's "orderLogs" entries, in the order s.all returns
        // them.
        for (Map<String, Object> e : s.all("orderLogs", "orderSn", o.get("orderSn"))) {
            titles.add((String) e.get("title"));
        }
        return titles;
    }

    /** The detail of an order, opened over the main screen as an orders row does. */
    private Activity detail(Map<String, Object> o) {
        // Launches only when no activity is up, so the detail opens over the main screen, and
        // home() and back() have somewhere to return to.
        if (phone.top() == null) {
            launch();
        }
        Intent it = new Intent(phone.app, DetailOrderActivity.class);
        it.putExtra("orderSn", (String) o.get("orderSn"));
        // Both extras come from the record as it is now, so a state changed in the store earlier
        // is what the detail is opened with.
        it.putExtra("orderState", state(o));
        phone.open(it);
        return settle();
    }

    @Test
    public void ordersTabListsMyOrdersNewestFirstPagedAndActsOnThem() {
        // Seeds 22 orders: 20 finished and reviewed, then an unpaid one and one on its way, added
        // last. The newest is listed first, so onWay is row 0 and unpaid is row 1. The first page
        // holds 20 rows, and the pull-up adds the remaining 2 to reach 22, with a reviewed order
        // last offering 查看评价.
        for (int i = 0; i < 20; i++) {
            order("5", "0").put("isComment", "1");
        }
        Map<String, Object> unpaid = order("0", "0");
        Map<String, Object> onWay = order("4", "0");
        Fragment3 tab = ordersTab();
        PullToRefreshListView list = tab.listView;
        assertEquals(20, rows(list));
        View top = row(list, 0);
        assertEquals("配送中 | 蜀香小厨 | 宫保鸡丁 | ￥33.00 | 再来一单 | 确认送达",
                text(top, R.id.tv_state) + " | " + text(top, R.id.tv_title) + " | " + text(top, R.id.tv_stitle) + " | "
                        + text(top, R.id.tv_price) + " | " + text(top, R.id.tv_qxiao) + " | " + text(top, R.id.zhifu));
        assertEquals("待支付", text(row(list, 1), R.id.tv_state));
        tab.onPullUpToRefresh(list);
        settle();
        assertEquals(22, rows(list));
        assertEquals("查看评价", text(row(list, 21), R.id.zhifu));

        // Tapping 确认送达 on the top row moves onWay from "4" to "5", after which the same button
        // offers 去评价 and opens the review screen for that shop.
        click(row(list, 0).findViewById(R.id.zhifu));
        assertEquals("5", state(onWay));
        assertTrue(phone.screen(), phone.screen().contains("确认成功"));
        assertEquals("去评价", text(row(list, 0), R.id.zhifu));
        assertEquals(PingJiaActivity.class, click(row(list, 0).findViewById(R.id.zhifu)).getClass());
        assertTrue(phone.screen(), phone.screen().contains("| 蜀香小厨"));
        phone.top().finish();
        phone.idle();

        // Cancelling the unpaid order removes it from the store outright and the list reloads; the
        // row now at index 1 offers a button that opens ShopActivity to order again.
        click(row(list, 1).findViewById(R.id.tv_qxiao));
        confirm();
        assertNull(s.find("orders", "orderSn", unpaid.get("orderSn")));
        assertEquals(19, rows(list));
        assertEquals(ShopActivity.class, click(row(list, 1).findViewById(R.id.tv_qxiao)).getClass());
    }

    @Test
    public void ordersTabTakesAPaidOrderWithoutPayTypeAndEndsAFailedRefresh() {
        order("4", "0");
        // The paid order has a null payType and is the newest, so it is row 0; the row must still
        // render and offer 申请退款, and confirming moves the order to "11".
        Map<String, Object> paid = order("1", null);
        Fragment3 tab = ordersTab();
        PullToRefreshListView list = tab.listView;
        assertEquals("已付款 | 申请退款", text(row(list, 0), R.id.tv_state) + " | " + text(row(list, 0), R.id.tv_qxiao));
        click(row(list, 0).findViewById(R.id.tv_qxiao));
        confirm();
        assertEquals("11", state(paid));
        // With the network off, both the failed refresh and the failed confirm must end on their
        // own, leaving neither 正在刷新 nor 加载中 on screen.
        phone.network(false);
        list.setRefreshing();
        settle();
        assertTrue(phone.screen(), !shows("正在刷新") && !shows("加载中"));
        click(row(list, 0).findViewById(R.id.zhifu)); // 确认送达, which fails as well
        assertTrue(phone.screen(), !shows("加载中"));
    }

    private PullToRefreshListView list() {
        // Reads R.id.listView from whatever activity is on top; the order-state, refund, review
        // and state-list screens each use that id here.
        return (PullToRefreshListView) phone.top().findViewById(R.id.listView);
    }

    private void home() {
        // Finishes activities one by one until MainActivity is on top; MainActivity must be
        // somewhere under the top, or the loop never ends.
        while (!(phone.top() instanceof MainActivity)) {
            back();
        }
    }

    private Activity back() {
        // Idles after finish so the activity below has resumed before the caller looks at it.
        phone.top().finish();
        return phone.idle();
    }

    private boolean shows(String text) {
        return phone.screen().contains(text);
    }

    @Test
    public void meTabOrderEntriesListOneStateWithItsActions() {
        Map<String, Object> paid = order("1", "0");
        order("4", "0");
        // Two paid orders, but the second is moved to another member, so the om2 list must show
        // exactly one row. This shows the list is limited to the logged-in user.
        Map<String, Object> other = order("1", "0");
        other.put("memberUid", "someone else");
        launch();
        tap(R.id.radio3);
        assertEquals(OrderManagerActivity.class, tap(R.id.om2).getClass());
        assertTrue(phone.screen(), shows("已付款"));
        assertEquals(1, rows(list()));
        View r = row(list(), 0);
        assertEquals("已付款 | 再来一单 | 催单", text(r, R.id.tv_state) + " | " + text(r, R.id.tv_qxiao) + " | " + text(r, R.id.zhifu));
        click(r.findViewById(R.id.zhifu));
        assertTrue(phone.screen(), shows("催单成功"));
        // Reminding from the list writes one "催单" log entry and leaves the row in place; tapping
        // the row itself opens the detail.
        assertEquals(Arrays.asList("催单"), log(paid));
        assertEquals(DetailOrderActivity.class, click(row(list(), 0)).getClass());
        back();
        back();
        // The om4 entry lists refused orders, and none were seeded, so its list is empty.
        tap(R.id.om4);
        assertTrue(phone.screen(), shows("拒绝接单"));
        assertEquals(0, rows(list()));
    }

    @Test
    public void aStateListAsksAgainForAPageThatFailed() {
        // 12 paid orders fill a 10-row first page. A refresh and a pull-up both fail while the
        // network is off; once it is back, a second pull-up must ask again for the page that
        // failed, bringing the count to 12.
        for (int i = 0; i < 12; i++) {
            order("1", "0");
        }
        launch();
        tap(R.id.radio3);
        OrderManagerActivity m = (OrderManagerActivity) tap(R.id.om2);
        assertEquals(10, rows(list()));
        phone.network(false);
        list().setRefreshing();
        settle();
        assertFalse(phone.screen(), shows("正在刷新"));
        m.onPullUpToRefresh(list());
        settle();
        phone.network(true);
        m.onPullUpToRefresh(list());
        settle();
        assertEquals(12, rows(list()));
    }

    @Test
    public void detailShowsTheOrderQrRouteReorderAndConfirmsDelivery() {
        // deliveryManUid "7" reaches TrackActivity as entityName "d_7", and the shop's
        // deliveryTime "25" becomes 预计配送25分钟内到达. foodAmount is the double 30.0, so it shows as
        // ￥30.0, while the string amounts keep two decimals.
        Map<String, Object> o = order("4", "0");
        o.put("deliveryManUid", "7");
        o.put("deliverTime", "2026-12-17 12:10:00");
        o.put("qrcodeMember", "img/qr.png");
        s.find("shops", "uid", "s1").put("deliveryTime", "25");
        PullToRefreshListView list = ordersTab().listView;
        assertEquals(DetailOrderActivity.class, click(row(list, 0)).getClass());
        String screen = phone.screen();
        for (String t : new String[] {"商家已经配送", "正在配送", "再来一单", "确认送达", "宫保鸡丁", "x2", "￥15.00", "￥30.0", "￥3.00",
                "￥33.00", (String) o.get("orderSn"), "张三 13800138000 王府井大街1号", "少辣", "在线支付", "立即配送", "预计配送25分钟内到达"}) {
            assertTrue(t + " in " + screen, screen.contains(t));
        }
        // The QR code opens a dialog, which must be dismissed before the map can be tapped.
        tap(R.id.lt_qrcode);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        Activity track = tap(R.id.bmapView);
        assertEquals(TrackActivity.class, track.getClass());
        assertEquals("d_7", track.getIntent().getStringExtra("entityName"));
        // With no track found for the courier, the track screen shows its tv_notrack notice.
        assertEquals(View.VISIBLE, track.findViewById(R.id.tv_notrack).getVisibility());
        back();
        assertEquals("s1", tap(R.id.tv_getoneorder).getIntent().getStringExtra("shopUid"));
        back();
        // Confirming delivery from the detail writes "5" and returns to the main screen rather
        // than staying on the detail.
        tap(R.id.zhifu);
        assertEquals("5", state(o));
        assertEquals(phone.screen(), MainActivity.class, phone.top().getClass());
    }

    @Test
    public void statusLogShowsEachStepRemindsCallsTheShopAndAsksForARefund() {
        // A paid order's status log starts with its submission time and offers 申请退款 and 催单. After
        // a remind and a pull-down refresh it lists 2 entries.
        Map<String, Object> o = order("1", "0");
        detail(o);
        assertEquals(OrderStateActivity.class, tap(R.id.tv_statemore).getClass());
        assertTrue(phone.screen(), shows("订单已提交 | 2026-12-17 12:00:00"));
        assertTrue(phone.screen(), shows("申请退款 | 催单"));
        tap(R.id.tv_bottom2);
        ((OrderStateActivity) phone.top()).onPullDownToRefresh(list());
        settle();
        assertEquals(2, rows(list()));
        assertTrue(phone.screen(), shows("| 催单 | "));
        // The phone icon asks first; only its right-hand button starts the dial, which is read
        // from the intents Robolectric recorded rather than from the top activity.
        phone.top().findViewById(R.id.iv_order_phone).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_dia_right).performClick();
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:01080001001", call.getDataString());
        // Asking for a refund from the status log needs confirming. It sets "11" and a refundTime,
        // adds a second log entry after the remind, and closes the log back to the detail.
        tap(R.id.tv_bottom1);
        confirm();
        assertEquals("11", state(o));
        assertTrue(o.get("refundTime") != null);
        assertEquals(Arrays.asList("催单", "申请退款"), log(o));
        assertEquals(DetailOrderActivity.class, phone.top().getClass());
    }

    private void pick(File photo) {
        GridView grid = (GridView) phone.top().findViewById(R.id.gv_up_photo);
        // The last grid cell is the one that adds a photo. Item 1 of the chooser dialog is
        // followed by the gallery result carrying the file's Uri. The wait, again about five
        // seconds at most, lasts until the path shows up in mphotoList.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        phone.idle();
        shadowOf(phone.top()).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        for (int i = 0; i < 100 && !((PingJiaActivity) phone.top()).mphotoList.contains(photo.getPath()); i++) {
            pause(50);
            phone.idle();
        }
    }

    @Test
    public void reviewWithTwoPhotosIsKeptAndShowsInMyReviews() throws Exception {
        Map<String, Object> o = order("5", "0");
        detail(o);
        assertEquals(PingJiaActivity.class, tap(R.id.zhifu).getClass());
        assertEquals("蜀香小厨", ((TextView) phone.top().findViewById(R.id.tv_title)).getText().toString());
        // The two photos hold different bytes, so a stored image can be matched to the file it
        // came from.
        File a = new File(phone.app.getCacheDir(), "a.jpg");
        Files.write(a.toPath(), new byte[] {1, 2, 3});
        File b = new File(phone.app.getCacheDir(), "b.jpg");
        Files.write(b.toPath(), new byte[] {4, 5});
        pick(a);
        phone.top().recreate(); // the phone turns: the chosen photo stays in the grid
        phone.idle();
        assertEquals(a.getPath(), ((GridView) phone.top().findViewById(R.id.gv_up_photo)).getAdapter().getItem(0));
        pick(b);
        GridView grid = (GridView) phone.top().findViewById(R.id.gv_up_photo);
        assertEquals(2, grid.getAdapter().getCount());
        // rb_zp is picked before the rating and the text are set. The text is typed with
        // surrounding spaces, and the record keeps it trimmed as "很好吃", with foodStar 4 and
        // deliveryManServiceStar "2".
        phone.top().findViewById(R.id.rb_zp).performClick();
        ((android.widget.RatingBar) phone.top().findViewById(R.id.rb_spin)).setRating(4);
        phone.type(R.id.et_pjia, " 很好吃 ");
        tap(R.id.tv_pj_submit);
        assertEquals(phone.screen(), DetailOrderActivity.class, phone.top().getClass());
        Map<String, Object> c = s.find("comments", "orderSn", o.get("orderSn"));
        assertEquals("很好吃 | s1 | 4 | 2", c.get("content") + " | " + c.get("shopUid") + " | " + c.get("foodStar") + " | "
                + c.get("deliveryManServiceStar"));
        List<?> images = (List<?>) c.get("imagePathList");
        assertTrue(images.size() > 0);
        byte[] kept = s.file((String) images.get(0));
        // Only the first stored image is read, and either photo's bytes are accepted, since the
        // test doesn't fix the order the images are kept in.
        assertTrue(Arrays.equals(kept, new byte[] {1, 2, 3}) || Arrays.equals(kept, new byte[] {4, 5}));
        // Submitting marks the order reviewed, so the detail's button turns into 查看评价 and leads to
        // the user's review list.
        assertEquals("1", o.get("isComment"));
        assertTrue(phone.screen(), shows("查看评价"));
        assertEquals(MyPingJiaListActivity.class, tap(R.id.zhifu).getClass());
        assertTrue(phone.screen(), shows("| 很好吃"));
    }

    @Test
    public void complaintIsKeptWithTheContactNumber() {
        // A refused order's detail offers a complaint. Submitting an empty complaint keeps the
        // form open with a prompt. A filled-in one is stored with the prefilled telephone, logs
        // 已投诉 and returns to the detail.
        Map<String, Object> o = order("3", "0");
        detail(o);
        assertTrue(phone.screen(), shows("商家已经拒绝接单"));
        assertEquals(TouSuActivity.class, tap(R.id.zhifu).getClass());
        assertEquals(TEL, ((TextView) phone.top().findViewById(R.id.et_lianxi)).getText().toString());
        tap(R.id.tv_ok);
        assertTrue(phone.screen(), shows("请输入您的建议"));
        phone.type(R.id.et_yjian, "商家不接单");
        tap(R.id.tv_ok);
        assertEquals(phone.screen(), DetailOrderActivity.class, phone.top().getClass());
        Map<String, Object> c = s.find("complaints", "orderSn", o.get("orderSn"));
        assertEquals("商家不接单 | " + TEL, c.get("content") + " | " + c.get("telephone"));
        assertEquals(Arrays.asList("已投诉"), log(o));
        tap(R.id.tv_statemore);
        // The status log's third bottom button leads to the refund list.
        assertEquals(MyTuiKuanActivity.class, tap(R.id.tv_bottom3).getClass());
    }

    @Test
    public void refundsListTheRefundStatesEachOpeningItsDetail() {
        // Orders in states "11", "12" and "13" stay off the orders tab, which lists only the paid
        // one. The refund list shows the three of them newest first: "13" as 退款失败, "12" as 退款成功,
        // and "11" with its refund time and total amount.
        order("11", "0").put("refundTime", "2026-12-17 13:00:00");
        order("12", "0");
        order("13", "0");
        order("1", "0");
        assertEquals(1, rows(ordersTab().listView));
        tap(R.id.radio3);
        assertEquals(MyTuiKuanActivity.class, tap(R.id.ll_tkdd).getClass());
        assertEquals(3, rows(list()));
        assertEquals("退款失败", text(row(list(), 0), R.id.tv_tkstate));
        assertEquals("退款成功", text(row(list(), 1), R.id.tv_tkstate));
        View applied = row(list(), 2);
        assertEquals("申请退款成功 | 申请退款时间2026-12-17 13:00:00 | 33.00",
                text(applied, R.id.tv_tkstate) + " | " + text(applied, R.id.tv_tktime) + " | " + text(applied, R.id.tv_tkmoney));
        assertEquals(DetailOrderActivity.class, click(applied).getClass());
        assertTrue(phone.screen(), shows("申请退款成功"));
        assertEquals(TouSuActivity.class, tap(R.id.zhifu).getClass());
    }

    @Test
    public void myReviewsShowTheirPhotosFullScreen() {
        // A comment with foodStar 5 and serviceStar 4 shows a rating of 4.5, the mean of the two.
        // Its stored paths reach the photo viewer prefixed with the server's base URL, and tapping
        // the second photo opens at 2/2.
        List<String> images = Arrays.asList(s.putFile(new byte[] {1}), s.putFile(new byte[] {2}));
        s.add("comments", Store.rec("shopUid", "s1", "orderSn", "T1", "memberUid", me.get("uid"), "memberName", TEL,
                "foodStar", 5, "serviceStar", 4, "content", "味道不错", "addTime", "2026-12-17 13:00:00", "reply", "谢谢",
                "imagePathList", images));
        launch();
        tap(R.id.radio3);
        assertEquals(MyPingJiaListActivity.class, tap(R.id.f48).getClass());
        View r = row(list(), 0);
        assertEquals("味道不错 | 谢谢 | 4.5", text(r, R.id.tv_plun) + " | " + text(r, R.id.tv_sjiacontent) + " | "
                + ((android.widget.RatingBar) r.findViewById(R.id.rb_plun)).getRating());
        Activity viewer = click(r.findViewById(R.id.iv_photo2));
        assertEquals(ViewPagerActivity.class, viewer.getClass());
        assertEquals(phone.server.baseUrl() + images.get(1), viewer.getIntent().getStringArrayExtra("imags")[1]);
        assertTrue(phone.screen(), shows("2/2"));
    }

    @Test
    public void thePhotoViewerClosedBeforeItsPhotosArriveLeavesQuietly() throws Exception {
        // A loopback socket that never accepts keeps the viewer's image load hanging, so the
        // viewer is torn down while its loading dialog still shows. Once the socket closes and the
        // load fails, that dialog must close within about five seconds and nothing may fail after
        // the activity is gone.
        try (ServerSocket slow = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String[] images = {"http://127.0.0.1:" + slow.getLocalPort() + "/a.png"};
            Robolectric.buildActivity(ViewPagerActivity.class, new Intent(phone.app, ViewPagerActivity.class)
                    .putExtra("imags", images)).setup().pause().stop().destroy();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } // the server that never answered goes away, and the load fails
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            pause(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachStateOffersItsOwnActionsInTheDetail() {
        // Each row holds a state, a payType and the cancel and zhifu labels the detail must show.
        // The state is the failure message, so a broken case names itself.
        String[][] expect = {{"0", "0", "取消订单", "立即支付"}, {"1", "3", "取消订单", "催单"}, {"2", "0", "再来一单", "催单"},
            {"6", "0", "再来一单", "去评价"}, {"12", "0", "再来一单", "投诉"}};
        for (String[] e : expect) {
            detail(order(e[0], e[1]));
            assertEquals(e[0], e[2] + " | " + e[3], text(phone.top().getWindow().getDecorView(), R.id.cancel) + " | "
                    + text(phone.top().getWindow().getDecorView(), R.id.zhifu));
            assertTrue(phone.screen(), shows(e[2] + " | " + e[3]));
            back();
        }
        // Each tapIn seeds a new order, opens its detail, taps one button and records which screen
        // opened.
        assertEquals(ChoosPayTypeActivity.class, tapIn(order("0", "0"), R.id.zhifu));
        assertEquals(PingJiaActivity.class, tapIn(order("6", "0"), R.id.zhifu));
        assertEquals(ShopActivity.class, tapIn(order("6", "0"), R.id.cancel));
        assertEquals(TouSuActivity.class, tapIn(order("11", "0"), R.id.zhifu));
        assertEquals(ShopActivity.class, tapIn(order("13", "0"), R.id.cancel));
        // A payType "3" order in state "1" can still be cancelled from the detail, and confirming
        // removes it from the store.
        Map<String, Object> cod = order("1", "3");
        detail(cod);
        tap(R.id.cancel);
        confirm();
        assertNull(s.find("orders", "orderSn", cod.get("orderSn")));
    }

    private Class<?> tapIn(Map<String, Object> o, int id) {
        detail(o);
        // Takes the class of the screen the tap led to before home() closes it, so the next detail
        // opens over the main screen again.
        Class<?> c = tap(id).getClass();
        home();
        return c;
    }

    @Test
    public void theStatusLogOffersARemindForAnAcceptedOrder() {
        // In state "2" the detail's zhifu button is disabled, yet the status log offers 催单, which
        // logs without changing the state.
        Map<String, Object> o = order("2", "0");
        detail(o);
        assertEquals(false, phone.top().findViewById(R.id.zhifu).isEnabled());
        tap(R.id.tv_statemore);
        assertTrue(phone.screen(), shows("再来一单 | 催单"));
        tap(R.id.tv_bottom2);
        assertTrue(phone.screen(), shows("催单成功"));
        assertEquals("2", state(o));
        assertEquals(Arrays.asList("催单"), log(o));
        // The state moves to "4" in the store while the log is open. Back on the detail the button
        // is enabled, which shows the detail reloads the order on return, and confirming gives
        // "5".
        o.put("orderState", "4");
        back();
        assertTrue(phone.top().findViewById(R.id.zhifu).isEnabled());
        tap(R.id.zhifu);
        assertEquals("5", state(o));
    }

    @Test
    public void theBackendRefusesActionsTheOrdersStateNoLongerAllows() {
        Map<String, Object> o = order("1", "0");
        detail(o);
        // The state changes under an open detail. The backend refuses the cancel with
        // 当前订单状态不能进行此操作, the order keeps "2", and the detail stays open.
        o.put("orderState", "2");
        tap(R.id.cancel);
        confirm();
        assertTrue(phone.screen(), shows("当前订单状态不能进行此操作"));
        assertEquals("2", state(o));
        assertEquals(DetailOrderActivity.class, phone.top().getClass());
        back();

        Map<String, Object> done = order("5", "0");
        detail(done);
        tap(R.id.zhifu);
        // The order is marked reviewed while its review form is open, so submitting is refused
        // with 该订单已评价, no comment is stored and the form stays up.
        done.put("isComment", "1");
        phone.type(R.id.et_pjia, "好");
        tap(R.id.tv_pj_submit);
        assertTrue(phone.screen(), shows("该订单已评价"));
        assertEquals(PingJiaActivity.class, phone.top().getClass());
        assertTrue(s.all("comments", "orderSn", done.get("orderSn")).isEmpty());
        home();

        Map<String, Object> other = order("4", "0");
        // A detail opened on another member's order gets 订单不存在 from the backend.
        other.put("memberUid", "someone else");
        detail(other);
        assertTrue(phone.screen(), shows("订单不存在"));
    }
}
