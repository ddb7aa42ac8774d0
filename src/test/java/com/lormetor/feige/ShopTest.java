/*
 * Drives the shop screens end to end through Phone, against the in-process backend whose Store
 * each test seeds before opening a screen and inspects afterwards. Each test gets a fresh Phone
 * with the install flag saved and a logged-in member, me, whose money and scores the tests set
 * before the screens load and read back after paying. Helpers open screens as the app would and
 * find list rows by their visible text. They poll (see, rows, until) because answers come back on
 * HTTP threads and may land after an idle pass. Assertions check both the text Phone.screen()
 * gathers and the Store tables the backend wrote.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lormetor.feige.center.address.AddAddressActivity;
import com.lormetor.feige.center.address.MyAddressActivity;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.feige.center.order.SubmitOrderActivity;
import com.lormetor.feige.shop.GoodsDetailActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.feige.shop.ShopFragment2;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's menu, cart, reviews and info, the order screen, payment and addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private Phone phone;
    private Store store;
    /**
     * The member map from login; tests put money and scores on it and later read money back, so
     * they rely on it being the record the backend itself uses.
     */
    private Map<String, Object> me;

    @Before
    public void on() throws Exception {
        // The saved flag marks a user who has already seen the guide, so launching does not stop
        // there.
        phone = new Phone().saved("isInstall", "1");
        store = phone.server.store;
        // Login comes before any screen, so the carts, addresses and orders each test adds can
        // carry me's uid.
        me = Accounts.login(phone, "13800138000", "123456");
    }

    @After
    public void off() {
        // Closes every screen and then stops the backend; the next test's Phone starts its own
        // server on a new port.
        phone.off();
    }

    /** Opens a shop as the shop list does. */
    private void openShop(String uid) {
        Intent i = new Intent(phone.app, ShopActivity.class);
        i.putExtra("shopUid", uid);
        i.putExtra("shopName", "蜀香小厨");
        // The distance extra is what the info tab later shows as 0.3km.
        i.putExtra("distance", "0.3");
        phone.open(i);
    }

    private Map<String, Object> address(String contact, double lat, double lon, String isDefault) {
        // Coordinates are stored as strings ("" + lat) and isDefault as "1" or "0"; the returned
        // record is the stored one, so its uid can be compared with the order's addressUid.
        return store.add("addresses", Store.rec("memberUid", me.get("uid"), "contact", contact, "telephone", "13800138001",
                "sex", "1", "address", contact + "路", "addrDetail", "1号", "latitude", "" + lat, "longitude", "" + lon, "isDefault", isDefault));
    }

    /** A cart of 宫保鸡丁 and 米饭 (20.00) at s1, with one address near the shop, then 去结算. */
    private void checkout(String money) {
        // Money is a two-decimal string because the balance test reads back "82.00" after 18.00 is
        // paid from 100.00.
        me.put("money", money);
        address("近家", 39.915, 116.404, "1");
        // f11 is 宫保鸡丁 at 18.0 and f13 is 米饭 at 2.0, one each: 18.0 + 2.0 gives the 共￥20.0 checked
        // next.
        store.table("carts").add(Store.rec("memberUid", me.get("uid"), "shopUid", "s1", "foodUid", "f11", "foodNum", 1));
        store.table("carts").add(Store.rec("memberUid", me.get("uid"), "shopUid", "s1", "foodUid", "f13", "foodNum", 1));
        openShop("s1");
        // Waiting for the total keeps the 去结算 tap from racing the cart load.
        see("共￥20.0");
        tap(R.id.goodsJieSubmit);
        assertEquals(SubmitOrderActivity.class, phone.top().getClass());
    }

    private int inCart(String foodUid) {
        // A missing cart row means the food is not in the cart, for example after clearing, so it
        // counts as 0; casting to Number accepts any numeric type the record holds.
        Map<String, Object> l = store.find("carts", "foodUid", foodUid);
        return l == null ? 0 : ((Number) l.get("foodNum")).intValue();
    }

    /** The list row (or the view itself) holding a text. */
    private static View find(View v, String text) {
        // Only an exact, shown match counts, so rows of a hidden category or closed popup are
        // skipped; the search is depth-first and returns the first match in child order.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View row(View root, String text) {
        View v = find(root, text);
        // Climbs until the parent is the list, so the result is the whole row and findViewById on
        // it reaches that row's own buttons; the text must be shown inside a list.
        while (!(v.getParent() instanceof AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private View screenRow(String text) {
        return row(phone.top().getWindow().getDecorView(), text);
    }

    private View popup() {
        // The popup window the app showed last, which here is the cart popup opened from the cart
        // button.
        return shadowOf(phone.app).getLatestPopupWindow().getContentView();
    }

    /** The screen once it shows all the texts (answers may be slow to come). */
    private String see(String... texts) {
        // Up to 60 rounds of a 350 ms sleep plus an idle pass, at least 21 s in all.
        for (int i = 0; i < 60; i++) {
            String s = phone.screen();
            boolean all = true;
            for (String x : texts) {
                // A text starting with "!" must be absent: see("!东单") waits until nothing on
                // screen contains 东单.
                all &= x.startsWith("!") ? !s.contains(x.substring(1)) : s.contains(x);
            }
            if (all) {
                return s;
            }
            pause();
            phone.idle();
        }
        // On timeout the screen is returned anyway, and the caller's assertion prints it.
        return phone.screen();
    }

    private static void pause() {
        try {
            // Sleeping the test thread gives the HTTP threads and the backend wall-clock time,
            // which idling the looper alone does not.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private void tap(int id) {
        phone.tap(id);
    }

    private void click(View v) {
        phone.click(v);
    }

    @Test
    public void menuAddsAndRemovesFoodsAndChecksOut() {
        openShop("s1");
        String s = see("招牌菜 | 主食", "宫保鸡丁", "还差20.0元");
        assertTrue(s, s.contains("招牌菜 | 主食") && s.contains("还差20.0元"));
        // One add gives 18.0, a second gives 36.0, and one removal brings it back to 18.0 with a
        // single row in the cart.
        click(screenRow("宫保鸡丁").findViewById(R.id.addgoods));
        see("共￥18.0");
        click(screenRow("宫保鸡丁").findViewById(R.id.addgoods));
        assertTrue(phone.screen(), see("共￥36.0").contains("共￥36.0"));
        click(screenRow("宫保鸡丁").findViewById(R.id.jiangoods));
        see("共￥18.0");
        assertEquals(1, inCart("f11"));
        // Tapping the category row shows its foods, so 米饭 becomes visible to find.
        click(screenRow("主食"));
        click(screenRow("米饭").findViewById(R.id.addgoods));
        s = see("共￥20.0", "去结算");
        assertTrue(s, s.contains("共￥20.0") && s.contains("去结算"));
        tap(R.id.goodsJieSubmit);
        s = see("宫保鸡丁 | x1", "米饭 | x1");
        assertTrue(s, s.startsWith("SubmitOrderActivity") && s.contains("宫保鸡丁 | x1") && s.contains("米饭 | x1"));
        // back at the shop the menu reloads at its first category
        phone.top().finish();
        // Phone.idle closes the finished order screen and resumes the shop, which must reload its
        // menu.
        see("招牌菜", "宫保鸡丁");
        click(screenRow("宫保鸡丁"));
        assertEquals("宫保鸡丁", ((TextView) phone.top().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void cartPopupClearsTheCartAndTheShopIsFavourited() {
        openShop("s1");
        see("宫保鸡丁");
        click(screenRow("宫保鸡丁").findViewById(R.id.addgoods));
        see("共￥18.0");
        tap(R.id.goodsCart);
        // The popup row has its own add button; it raises f11 to 2, that is 2 × 18.0 = 36.0.
        click(row(popup(), "宫保鸡丁").findViewById(R.id.addgoods));
        see("共￥36.0");
        assertEquals(2, inCart("f11"));
        click(popup().findViewById(R.id.tvclearAll));
        assertTrue(phone.screen(), see("购物车空空哒").contains("购物车空空哒"));
        assertEquals(0, inCart("f11"));

        tap(R.id.cb_scang);
        assertTrue(phone.screen(), see("[toast] 收藏成功").endsWith("[toast] 收藏成功"));
        // Closing and reopening makes the checkbox take its state from the backend's collects
        // table, not from the old screen.
        phone.closeAll();
        openShop("s1");
        see("宫保鸡丁");
        assertTrue(((CheckBox) phone.top().findViewById(R.id.cb_scang)).isChecked());
        tap(R.id.cb_scang);
        assertTrue(phone.screen(), see("[toast] 已取消收藏").endsWith("[toast] 已取消收藏"));
        assertTrue(store.table("collects").isEmpty());
    }

    @Test
    public void foodDetailCountsReachTheCartAndTheMenu() {
        openShop("s1");
        see("宫保鸡丁");
        click(screenRow("宫保鸡丁"));
        assertEquals(GoodsDetailActivity.class, phone.top().getClass());
        // One add on the detail screen, then two adds and one removal in the popup: 1 + 2 − 1 = 2,
        // so 36.0.
        tap(R.id.iv_jia);
        tap(R.id.goodsCartLayout);
        click(row(popup(), "宫保鸡丁").findViewById(R.id.addgoods));
        click(row(popup(), "宫保鸡丁").findViewById(R.id.addgoods));
        click(row(popup(), "宫保鸡丁").findViewById(R.id.jiangoods));
        see("共￥36.0");
        // An extra idle lets the last removal reach the store before the count is read.
        phone.idle();
        assertEquals(2, inCart("f11"));
        tap(R.id.imgLeftLayout);
        String s = see("ShopActivity", "共￥36.0");
        assertTrue(s, s.startsWith("ShopActivity") && s.contains("宫保鸡丁") && s.contains("共￥36.0"));
        click(screenRow("宫保鸡丁"));
        tap(R.id.goodsCartLayout);
        click(popup().findViewById(R.id.tvclearAll));
        assertEquals(0, inCart("f11"));
    }

    @Test
    public void reviewsFilterAndPage() {
        // Ten reviews with text and 4 stars, on top of the three seeded ones: that makes 全部(13),
        // and 好评 counts 10 + 1 = 11.
        for (int i = 0; i < 10; i++) {
            store.table("comments").add(Store.rec("shopUid", "s1", "memberName", "客" + i, "headImage", "", "addTime",
                    "2026-11-0" + (i % 9 + 1) + " 10:00:00", "content", "好吃" + i, "foodStar", 4, "serviceStar", 4,
                    "imagePathList", new java.util.ArrayList<Object>()));
        }
        openShop("s1");
        tap(R.id.top2);
        String s = see("全部(13)");
        assertTrue(s, s.contains("全部(13) | 好评(11) | 中评(1) | 差评(1)") && s.contains("小张 | 2026-12-03 19:00:00 | 太咸了"));
        ListView list = ((PullToRefreshListView) phone.top().findViewById(R.id.pulllistView)).getRefreshableView();
        // The first page holds 10 of the 13 reviews.
        assertEquals(10, rows(list, 10));
        tap(R.id.tv_zping);
        assertEquals(1, rows(list, 1));
        tap(R.id.cb_onlytext);
        assertEquals(0, rows(list, 0));
        tap(R.id.tv_cping);
        assertEquals(1, rows(list, 1));
        assertTrue(phone.screen().contains("太咸了"));
        tap(R.id.tv_qping);
        assertEquals(10, rows(list, 10));
        ShopFragment2 f = null;
        // Scans the activity's fragments for the review tab; if several match, the last one wins.
        for (Fragment x : ((FragmentActivity) phone.top()).getSupportFragmentManager().getFragments()) {
            f = x instanceof ShopFragment2 ? (ShopFragment2) x : f;
        }
        PullToRefreshListView pull = (PullToRefreshListView) phone.top().findViewById(R.id.pulllistView);
        // With the network off, a pull-down refresh must still end its 正在刷新 state after the
        // request fails.
        phone.network(false);
        pull.setRefreshing();
        phone.idle();
        assertFalse(phone.screen(), phone.screen().contains("正在刷新"));
        // A page load that fails offline must not stop the next page from loading once the
        // connection is back.
        f.onPullUpToRefresh(pull);
        phone.idle();
        phone.network(true);
        f.onPullUpToRefresh(null);
        // the review without text (小李) is left out
        assertEquals(12, rows(list, 12));
        tap(R.id.cb_onlytext);
        assertEquals(10, rows(list, 10));
        tap(R.id.tv_cping);
        assertEquals(1, rows(list, 1));
    }

    /** Waits a while for a record to hold a value. */
    private void until(Map<String, Object> r, String key, Object value) {
        // Up to 30 rounds, about 10.5 s; it returns quietly on timeout and the assertions that
        // follow report it.
        for (int i = 0; i < 30 && !value.equals(r.get(key)); i++) {
            pause();
            phone.idle();
        }
    }

    /** The list's rows once there are n of them (or after a while). */
    private int rows(ListView list, int n) {
        // Counts data rows only: the pull-to-refresh list adds header and footer views to its
        // adapter.
        for (int i = 0; i < 30 && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() != n; i++) {
            pause();
            phone.idle();
        }
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void shopInfoTab() {
        openShop("s1");
        tap(R.id.top3);
        String s = see("平台配送");
        // ￥20.0 is the same minimum order as on the menu's 还差20.0元, ￥3.0 the delivery fee, and
        // 0.3km the distance extra.
        assertTrue(s, s.contains("蜀香小厨") && s.contains("￥20.0") && s.contains("￥3.0") && s.contains("平台配送") && s.contains("0.3km"));
    }

    @Test
    public void balancePayPaysTheOrderOnlyWhenTheBalanceCoversIt() {
        // A balance of 10.00 is short of the 18.0 due.
        checkout("10.00");
        // 20 of food, 5 off for a first order, 3 delivery
        String s = see("近家路1号", "新用户首单减5元", "需付￥18.0", "￥10.00");
        assertTrue(s, s.contains("近家路1号") && s.contains("新用户首单减5元") && s.contains("需付￥18.0"));
        tap(R.id.cb_yepay);
        tap(R.id.tv_suboder);
        assertTrue(phone.screen(), see("[toast] 当前余额不足").endsWith("[toast] 当前余额不足，请选择其他支付方式。"));
        // A refused balance payment must create no order.
        assertTrue(store.table("orders").isEmpty());

        // Clears the earlier cart and address, since checkout adds both again.
        phone.closeAll();
        store.table("addresses").clear();
        store.table("carts").clear();
        checkout("100.00");
        see("需付￥18.0", "￥100.00");
        tap(R.id.cb_yepay);
        tap(R.id.tv_suboder);
        see("[toast] 提交成功");
        // 100.00 − 18.00 leaves 82.00, the order is stored as paid ("1"), and the cart is emptied.
        Map<String, Object> o = store.table("orders").get(0);
        assertEquals("1", o.get("orderState"));
        assertEquals("18.00", o.get("totalAmount"));
        assertEquals("82.00", me.get("money"));
        assertTrue(store.table("carts").isEmpty());
    }

    @Test
    public void onlinePayEndsUnpaidAndThePayScreenClosesOnAPaidResult() {
        checkout("0.00");
        see("需付￥18.0", "近家路1号");
        phone.type(R.id.et_bzhu, "不要辣");
        tap(R.id.tv_suboder);
        String s = see("ChoosPayTypeActivity", "￥18.00");
        assertTrue(s, s.startsWith("ChoosPayTypeActivity") && s.contains("￥18.00"));
        // Online payment stores the order unpaid ("0") before the pay screen shows, together with
        // the remark typed here.
        Map<String, Object> o = store.table("orders").get(0);
        assertEquals("0", o.get("orderState"));
        assertEquals("不要辣", o.get("remark"));
        tap(R.id.btn_submit);
        assertTrue(phone.screen(), see("支付未完成").startsWith("ChoosPayTypeActivity") && phone.screen().endsWith("支付未完成"));
        ((CheckBox) phone.top().findViewById(R.id.cbweixin)).setChecked(true);
        // Clearing toasts makes the next 支付未完成 come from this second attempt and not the first.
        ShadowToast.reset();
        tap(R.id.btn_submit);
        assertTrue(phone.screen(), see("支付未完成").startsWith("ChoosPayTypeActivity") && phone.screen().endsWith("支付未完成"));
        // The WeChat attempt leaves a prepay record for the same orderSn, while the order stays
        // unpaid.
        assertEquals(o.get("orderSn"), store.table("prepays").get(0).get("orderSn"));
        assertEquals("0", o.get("orderState"));

        // A YGPAYRESULT broadcast with resulttype 0, aimed at this app's package, must close the
        // pay screen.
        phone.app.sendBroadcast(new Intent("YGPAYRESULT").putExtra("resulttype", 0).setPackage(phone.app.getPackageName()));
        assertFalse(phone.idle() instanceof ChoosPayTypeActivity);
    }

    @Test
    public void pointsComeOffTheTotalAndOnlinePayStillOpensThePayScreen() throws Exception {
        store.table("carts").add(Store.rec("memberUid", me.get("uid"), "shopUid", "s1", "foodUid", "f11", "foodNum", 1));
        store.table("carts").add(Store.rec("memberUid", me.get("uid"), "shopUid", "s1", "foodUid", "f13", "foodNum", 1));
        openShop("s1");
        see("共￥20.0");
        tap(R.id.goodsJieSubmit);
        // no address yet, so no fee answer: points cannot be used
        tap(R.id.cb_hdfkuan);
        // With no address there is no fee answer, so the points box stays unchecked.
        assertFalse(((CheckBox) phone.top().findViewById(R.id.cb_hdfkuan)).isChecked());
        phone.closeAll();
        store.table("carts").clear();
        // 500 points at 100 a yuan are worth 5.
        me.put("scores", "500");
        checkout("0.00");
        see("需付￥18.0", "近家路1号");
        // the shop's offers answer after the fee's, as on a slow network
        java.lang.reflect.Method offers = SubmitOrderActivity.class.getDeclaredMethod("initActivityData");
        offers.setAccessible(true);
        // Calls the offers load again once the fee has arrived; the total must stay at 18.0 either
        // way.
        offers.invoke(phone.top());
        phone.idle();
        assertTrue(phone.screen(), phone.screen().contains("需付￥18.0"));
        tap(R.id.cb_hdfkuan);
        // 500 points at 100 a yuan take 5 off
        String s = see("需付￥13.0");
        assertTrue(s, s.contains("需付￥13.0") && s.contains("已用500积分抵扣5元"));
        tap(R.id.tv_suboder);
        assertTrue(phone.screen(), see("ChoosPayTypeActivity").startsWith("ChoosPayTypeActivity"));
    }

    @Test
    public void anotherAddressIsPickedFromTheListUnlessOutOfRange() {
        // The far address is not the default, so checkout still picks the near one.
        address("远家", 40.05, 116.30, "0");
        checkout("0.00");
        see("近家路1号", "需付￥18.0");
        tap(R.id.tv_select);
        assertEquals(MyAddressActivity.class, phone.top().getClass());
        see("远家路 1号");
        click(screenRow("远家路 1号"));
        String s = see("超出商家配送范围");
        // Picking an address outside the delivery range keeps the previous address and shows
        // 超出商家配送范围 as a toast.
        assertTrue(s, s.startsWith("SubmitOrderActivity") && s.contains("近家路1号") && s.endsWith("超出商家配送范围"));
        Map<String, Object> other = address("公司", 39.92, 116.41, "0");
        tap(R.id.tv_select);
        see("公司路 1号");
        click(screenRow("公司路 1号"));
        assertTrue(phone.screen(), see("公司路1号").contains("公司路1号"));
        tap(R.id.tv_suboder);
        see("ChoosPayTypeActivity");
        // The order is placed with the nearby address picked last.
        assertEquals(other.get("uid"), store.table("orders").get(0).get("addressUid"));
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() {
        phone.open(new Intent(phone.app, MyAddressActivity.class));
        tap(R.id.btn_add_address);
        assertEquals(AddAddressActivity.class, phone.top().getClass());
        phone.type(R.id.et_name, "张三");
        phone.type(R.id.et_sjhao, "12345");
        phone.type(R.id.et_xxdzhi, "3单元");
        tap(R.id.tv_select);
        see("天安门广场");
        click(screenRow("天安门广场"));
        tap(R.id.tv_addaddress);
        // The 5-digit number is refused with a toast, and the screen stays on the form.
        assertTrue(phone.screen(), phone.screen().startsWith("AddAddressActivity") && phone.screen().endsWith("[toast] 请输入正确的手机号"));
        phone.type(R.id.et_sjhao, "13912345678");
        tap(R.id.tv_addaddress);
        assertTrue(phone.screen(), see("张三  13912345678 | 东城区东长安街 3单元").contains("张三  13912345678 | 东城区东长安街 3单元"));
        tap(R.id.btn_add_address);
        phone.type(R.id.et_name, "李四");
        phone.type(R.id.et_sjhao, "13912345679");
        phone.type(R.id.et_xxdzhi, "5号");
        // Typing into tv_select sets the location text directly instead of picking it from the
        // list.
        phone.type(R.id.tv_select, "东单");
        tap(R.id.tv_addaddress);
        see("东单 5号");
        Map<String, Object> first = store.find("addresses", "contact", "张三");
        Map<String, Object> second = store.find("addresses", "contact", "李四");
        // The first address saved becomes the default, and the second does not.
        assertEquals("1", first.get("isDefault"));
        assertEquals("0", second.get("isDefault"));

        // Making the second address default must clear the first; the records change in place, so
        // until polls the map itself.
        click(screenRow("东单 5号").findViewById(R.id.rb_moren));
        until(second, "isDefault", "1");
        assertEquals("0", first.get("isDefault"));
        assertEquals("1", second.get("isDefault"));
        click(screenRow("东单 5号").findViewById(R.id.tv_bianji));
        assertTrue(phone.screen(), phone.screen().contains("编辑地址"));
        phone.type(R.id.et_name, "李四四");
        tap(R.id.tv_addaddress);
        until(second, "contact", "李四四");
        assertEquals("李四四", second.get("contact"));
        assertEquals(2, store.table("addresses").size());

        click(screenRow("东单 5号").findViewById(R.id.tv_shanchu));
        // Deleting asks for confirmation in a dialog, so the test taps its 确定.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        see("!东单");
        assertNull(store.find("addresses", "uid", second.get("uid")));
        // Deleting the default leaves the remaining address as the default.
        assertEquals("1", first.get("isDefault"));
        assertFalse(phone.screen().contains("东单"));
        assertTrue(phone.screen(), phone.screen().endsWith("[toast] 删除成功"));
    }

    @Test
    public void aLandlineOrAnotherMobilePrefixIsSaved() {
        phone.open(new Intent(phone.app, MyAddressActivity.class));
        // A landline with an area code and a 177 mobile number must both be accepted and listed.
        for (String tel : new String[] {"0571-87654321", "17712345678"}) {
            tap(R.id.btn_add_address);
            phone.type(R.id.et_name, "王五");
            phone.type(R.id.et_sjhao, tel);
            phone.type(R.id.et_xxdzhi, "5号");
            phone.type(R.id.tv_select, "东单");
            tap(R.id.tv_addaddress);
            assertTrue(phone.screen(), see("王五  " + tel).contains("王五  " + tel));
        }
    }
}
