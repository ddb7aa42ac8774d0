/*
 * Drives the errand and same-city service screens through the Phone helper, as a member logged in
 * by Accounts.login, with two of that member's addresses seeded in the server's store. Tests seed
 * store records, open screens by Intent or by tapping tab entries, then find views by their text,
 * work dialogs, and check toasts, computed amounts and the store's records afterwards. Every wait
 * helper polls phone.idle() for up to 150 rounds, because answers arrive asynchronously, and
 * throws an AssertionError that carries phone.screen(). The maps that store.add returns are the
 * records the app's requests change, so tests assert on them directly and change them to alter a
 * request's state under an open screen.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.lormetor.feige.center.SMDDActivity;
import com.lormetor.feige.center.myRelease.MyReleaseActivity;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.feige.center.sm.BPDActivity;
import com.lormetor.feige.center.sm.BWBActivity;
import com.lormetor.feige.center.sm.BWMActivity;
import com.lormetor.feige.center.sm.BWQActivity;
import com.lormetor.feige.center.sm.BWSActivity;
import com.lormetor.feige.tongchengservice.TongChengDaigouActivity;
import com.lormetor.feige.tongchengservice.TongChengDaijiaActivity;
import com.lormetor.feige.tongchengservice.TongChengFuwuActivity;
import com.lormetor.feige.tongchengservice.TongChengKuaiDiActivity;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Errands and same-city services. */
@RunWith(RobolectricTestRunner.class)
public class ErrandTest {
    /**
     * Created fresh for each test in on() and released in off(), so no screen or record carries
     * over between tests.
     */
    private Phone phone;
    private Store store;
    /**
     * The logged-in member's record from Accounts.login; its "uid" becomes memberUid on seeded
     * records, and tests change its "money" to set the balance that balance payment checks.
     */
    private Map<String, Object> me;

    @Before
    public void on() throws Exception {
        // saved(...) returns the Phone, so the preference is written before login opens any
        // screen.
        phone = new Phone().saved("isInstall", "1");
        store = phone.server.store;
        // The login must come before address(), which reads me's uid.
        me = Accounts.login(phone, "13800138000", "123456");
        // Two of my addresses 0.05° of latitude apart: 5.56 km.
        address("东城区", "39.9150");
        address("朝阳区", "39.9650");
    }

    @After
    public void off() {
        phone.off();
    }

    /**
     * Only the area name and latitude differ between the two addresses; the longitude is shared,
     * so their distance comes from latitude alone.
     */
    private void address(String area, String lat) {
        store.add("addresses", Store.rec("memberUid", me.get("uid"), "contact", "张三", "telephone", "13800138000", "sex", "1",
                "address", area, "addrDetail", "1号", "latitude", lat, "longitude", "116.4040", "isDefault", "0"));
    }

    /** A same-city request as the platform holds it once priced, in the given state. */
    private Map<String, Object> request(String type, String state, Object memberUid, String... kv) {
        // The order number and title are built from the state, so request("同城代驾", "0", ...) gives
        // the title "同城代驾0", the text later tests look for in lists. The price fields hold a 30.00
        // fee, less a 5.00 discount, for 25.00 paid.
        Map<String, Object> o = Store.rec("memberUid", memberUid, "type", type, "state", state, "orderSn", "HS" + state,
                "title", type + state, "addTime", "2026-01-0" + state, "serviceTime", "2026-02-01 10:00", "cityName", "北京市",
                "telephone", "13912345678", "typeName", "文件", "qrcodeMember", "qr.png", "deliveryFee", "30.00",
                "discountAmount", "5.00", "memberPayAmount", "25.00");
        // putAll runs after the defaults, so any key in kv replaces its default. The cast passes
        // kv as Store.rec's whole varargs array, not as one element.
        o.putAll(Store.rec((Object[]) kv));
        // Returns the stored map itself, which tests later edit to change the request's state
        // while a screen is open.
        return store.add("homeServices", o);
    }

    /**
     * Depth-first search in child order. It returns the first shown TextView whose text contains
     * the given text, or null when no such view exists.
     */
    private View find(View v, String text) {
        // isShown skips views that exist in the tree but are hidden, such as collapsed sections.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The newest shown dialog of the kind (an AlertDialog with a list, or without, or WinDia's list), waited for. */
    private Dialog dialog(int kind) {
        // Kinds: 0 is an AlertDialog with a list, 1 is an AlertDialog without one (the date-time
        // dialog), 2 is a dialog holding win_dia_list, 3 is a dialog holding win_dia_left.
        for (int round = 0; round < 150; round++) {
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            // Walks from the end of the shown list, so the latest dialog wins when older ones are
            // still open.
            for (int i = ds.size() - 1; i >= 0; i--) {
                Dialog d = ds.get(i);
                boolean alert = d instanceof AlertDialog;
                // isShowing is needed because dismissed dialogs stay in Robolectric's shown-dialog
                // list.
                if (d.isShowing() && (kind == 0 ? alert && ((AlertDialog) d).getListView() != null
                        : kind == 1 ? alert && ((AlertDialog) d).getListView() == null
                        : d.findViewById(kind == 2 ? R.id.win_dia_list : R.id.win_dia_left) != null)) {
                    return d;
                }
            }
            phone.idle();
        }
        // Reached only after 150 idle rounds without a match.
        throw new AssertionError("no dialog on " + phone.screen());
    }

    /** The view holding the text, in a shown dialog or on the screen, waited for. */
    private View view(String text) {
        // Shown dialogs are searched before the activity's window, so text inside a dialog wins
        // over the same text on the screen behind it.
        for (int round = 0; round < 150; round++) {
            List<Dialog> ds = ShadowDialog.getShownDialogs();
            for (int i = ds.size() - 1; i >= 0; i--) {
                // A dismissed dialog is skipped even though ShadowDialog still lists it.
                View v = ds.get(i).isShowing() ? find(ds.get(i).getWindow().getDecorView(), text) : null;
                if (v != null) {
                    return v;
                }
            }
            // Only the top activity is searched, not activities lower in the stack.
            View v = find(phone.top().getWindow().getDecorView(), text);
            if (v != null) {
                return v;
            }
            phone.idle();
        }
        throw new AssertionError(text + " not on " + phone.screen());
    }

    private Activity tap(int id) {
        return phone.tap(id);
    }

    /** Taps the dialog's left button (删除). */
    private void tapLeft() {
        // Kind 3 waits for the dialog that has the left button.
        dialog(3).findViewById(R.id.win_dia_left).performClick();
        phone.idle();
    }

    /** Taps the text, or the nearest row around it that listens. */
    private void tapText(String text) {
        // The matched view is often a label inside a list row, so the loop climbs to the first
        // ancestor that has a click listener.
        View v = view(text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        phone.idle();
    }

    private void longTap(String text) {
        View v = view(text);
        // Same climb as tapText, but up to the first long-clickable ancestor, which is where list
        // rows take long presses.
        while (!v.isLongClickable()) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        phone.idle();
    }

    /** Picks item pos of the type list (TypeSelector's or WinDia's). */
    private void pick(int kind, int pos) {
        Dialog d = dialog(kind);
        (kind == 0 ? ((AlertDialog) d).getListView() : (ListView) d.findViewById(R.id.win_dia_list)).performItemClick(null, pos, 0);
        phone.idle();
    }

    /** Confirms the date-time dialog (opened at now). */
    private void confirm() {
        ((AlertDialog) dialog(1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
    }

    /** The text of a view once it starts with prefix. */
    private String text(int id, String prefix) {
        // An empty prefix passes the first check, because every string starts with "", so text(id,
        // "") reads the view at once. The text is returned even when the prefix never appears, and
        // the caller's assertion then fails.
        for (int round = 0; round < 150 && !((TextView) phone.top().findViewById(id)).getText().toString().startsWith(prefix); round++) {
            phone.idle();
        }
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    private void toast(String text) {
        // Waits for the latest toast to equal the text, then asserts with the screen dump as the
        // failure message.
        for (int round = 0; round < 150 && !text.equals(ShadowToast.getTextOfLatestToast()); round++) {
            phone.idle();
        }
        assertEquals(phone.screen(), text, ShadowToast.getTextOfLatestToast());
    }

    private void submitSays(int id, String text) {
        // Clearing old toasts keeps an earlier toast with the same text from passing the wait.
        ShadowToast.reset();
        tap(id);
        toast(text);
    }

    /** The two addresses, picked from my addresses, time and the first type, on a send/fetch/buy screen. */
    private void route() {
        // Waits for the fee-rules text, so the rules are loaded before any field is filled.
        view("起步价");
        // The sender's address comes first, then the receiver's, then the time, and then item 0 of
        // the type list.
        tap(R.id.tv_sh_choose);
        tapText("东城区");
        tap(R.id.tv_shouh_choose);
        tapText("朝阳区");
        tap(R.id.tv_sh_date);
        confirm();
        tap(R.id.tv_sp_category);
        pick(0, 0);
    }

    private void paysScreen(String name, String amount) {
        // The amount is waited for before the class check, so the pay screen has loaded its data.
        // The screen is then finished so the test returns to the screen beneath it.
        view("￥" + amount);
        assertEquals(ChoosPayTypeActivity.class, phone.top().getClass());
        view(name);
        phone.top().finish();
        phone.idle();
    }

    @Test
    public void servicesTabOpensEachEntryAndShowsTheLatestRequests() {
        // The request belongs to another member, yet it still appears on the services tab with its
        // telephone masked.
        request("同城代驾", "0", "other", "typeName", "商务代驾");
        phone.launch();
        view("139****5678");
        String s = phone.screen();
        assertTrue(s, s.contains("139****5678 | 商务代驾 | 2026-02-01 10:00"));
        // entries[i] is expected to open screens[i]: five errand entries, then four same-city
        // service entries.
        int[] entries = {R.id.tv_21, R.id.tv_22, R.id.tv_23, R.id.tv_24, R.id.tv_started, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6};
        Class<?>[] screens = {BWSActivity.class, BWQActivity.class, BWMActivity.class, BPDActivity.class, BWBActivity.class,
                TongChengKuaiDiActivity.class, TongChengDaijiaActivity.class, TongChengFuwuActivity.class, TongChengDaigouActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i], tap(entries[i]).getClass());
            // Each opened screen is finished before the next entry is tapped.
            phone.top().finish();
            phone.idle();
        }
    }

    @Test
    public void sendErrandIsPricedFromDistanceAndWeightAndGoesToPay() {
        phone.launch();
        tap(R.id.tv_21);
        // The fee rules come from the server, so the wait is for their text to start with the
        // base-price clause.
        assertTrue(text(R.id.tv_sfbz, "起步价10元").startsWith("起步价10元（3公里内），超出后每1公里加收2元；5公斤内"));
        // Validation runs in a fixed order; with nothing filled, the address is asked for first.
        submitSays(R.id.tv_submit, "请选择发货地址");
        route();
        // The 0.05° latitude gap between the two seeded addresses gives 5.56 km.
        assertEquals("5.56", text(R.id.et_ps_distance, "5"));
        submitSays(R.id.tv_submit, "请输入商品名称");
        phone.type(R.id.et_sp_name, "合同");
        submitSays(R.id.tv_submit, "请输入商品重量");
        phone.type(R.id.et_sp_weight, "8");
        // 10 + ceil((6-3)/1)·2 + ceil((8-5)/2)·3
        assertEquals("22.00", text(R.id.tv_jine, ""));
        // Submitting stores a helpOrders record and moves to the pay screen showing the same
        // 22.00.
        tap(R.id.tv_submit);
        paysScreen("帮我送", "22.00");
        Map<String, Object> o = store.find("helpOrders", "memberUid", me.get("uid"));
        // Each stored address joins the area and the detail, "东城区" + "1号"; status "1" is the new
        // order's state.
        assertEquals("东城区1号|朝阳区1号|文件|1", o.get("addressFrom") + "|" + o.get("addressTo") + "|" + o.get("typeName") + "|" + o.get("status"));
    }

    @Test
    public void errandAmountWaitsForTheRulesAndForAWholeNumber() {
        // Screens and the field that drives each amount are paired by index; BWMActivity appears
        // twice, once for weight and once for the goods price.
        Class<?>[] screens = {BWSActivity.class, BWQActivity.class, BWMActivity.class, BWMActivity.class, BPDActivity.class, BWBActivity.class};
        int[] fields = {R.id.et_sp_weight, R.id.et_sp_weight, R.id.et_sp_weight, R.id.et_price, R.id.et_pd_time, R.id.et_fw_fy};
        for (int pass = 0; pass < 2; pass++) {
            // First the fee rules' request fails; then they come and a lone decimal point is typed.
            phone.network(pass == 1);
            for (int i = 0; i < screens.length; i++) {
                phone.open(new Intent(phone.app, screens[i]));
                String amount = text(R.id.tv_jine, "");
                // In pass 0 the rules never arrive and "8" is typed; in pass 1 the rules load and
                // a lone "." is typed. In both passes the amount must stay as it was.
                phone.type(fields[i], pass == 0 ? "8" : ".");
                // The screen's simple name is the failure message, so a failure names the screen.
                assertEquals(screens[i].getSimpleName(), amount, text(R.id.tv_jine, ""));
            }
        }
    }

    @Test
    public void fetchAndBuyErrandsChargeTheirOwnRulesAndBuyAddsTheGoods() {
        phone.open(new Intent(phone.app, BWQActivity.class));
        route();
        // Waits for the distance to be filled, so the weight typed next is priced with it.
        text(R.id.et_ps_distance, "5");
        phone.type(R.id.et_sp_name, "衣服");
        phone.type(R.id.et_sp_weight, "5");
        assertEquals("14.00", text(R.id.tv_jine, "")); // 8 + 3·2, no overweight
        tap(R.id.tv_submit);
        paysScreen("帮我取", "14.00");
        phone.open(new Intent(phone.app, BWMActivity.class));
        route();
        text(R.id.et_ps_distance, "5");
        phone.type(R.id.et_sp_name, "感冒药");
        phone.type(R.id.et_sp_weight, "11");
        // The buy screen also needs a goods price, asked for after the weight.
        submitSays(R.id.tv_submit, "请输入商品价格");
        phone.type(R.id.et_price, "30.5");
        // 12 + ceil((6-3)/2)·3 + ceil((11-5)/5)·2 = 22, plus the goods
        assertEquals("22.00|52.50", text(R.id.tv_jine, "") + "|" + text(R.id.tv_zj_value, ""));
        tap(R.id.tv_submit);
        // The pay screen charges fee plus goods: 22.00 + 30.50 = 52.50.
        paysScreen("帮我买", "52.50");
    }

    @Test
    public void buyErrandTotalsWhereTheDecimalMarkIsAComma() {
        // The default locale is saved and restored in finally, so later tests run in the usual
        // locale.
        java.util.Locale was = java.util.Locale.getDefault();
        // In the German locale the decimal mark is a comma. The expected "46,50" shows the goods
        // total formatted with the locale, while the fee "16.00" keeps a point.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        try {
            phone.open(new Intent(phone.app, BWMActivity.class));
            phone.type(R.id.et_sp_weight, "11");
            phone.type(R.id.et_price, "30.5");
            // 12 + ceil((11-5)/5)·2 with no distance yet, plus the goods
            assertEquals("16.00|46,50", text(R.id.tv_jine, "") + "|" + text(R.id.tv_zj_value, ""));
        } finally {
            java.util.Locale.setDefault(was);
        }
    }

    @Test
    public void queueAndDoErrandsAddTheDeposit() {
        phone.open(new Intent(phone.app, BPDActivity.class));
        // The queue screen starts at 20.00, the deposit, before any time is entered.
        assertEquals("20.00", text(R.id.tv_jine, "20"));
        tap(R.id.tv_sh_choose);
        tapText("东城区");
        tap(R.id.tv_sh_date);
        confirm();
        tap(R.id.tv_sp_category);
        // Item 1 of the type list is picked here, not item 0.
        pick(0, 1);
        submitSays(R.id.tv_submit, "请输入排队时长");
        // A 45-minute wait; the comment on the assertion below shows how the fee and the total
        // come from it.
        phone.type(R.id.et_pd_time, "45");
        assertEquals("25.00|45.00", text(R.id.et_sp_weight, "") + "|" + text(R.id.tv_jine, "")); // 15 + ceil(15/10)·5, + 20
        submitSays(R.id.tv_submit, "请输入您的其他要求");
        phone.type(R.id.et_remark, "挂专家号");
        tap(R.id.tv_submit);
        paysScreen("帮排队", "45.00");
        phone.open(new Intent(phone.app, BWBActivity.class));
        // The do-for-me screen starts at 10.00.
        text(R.id.tv_jine, "10");
        tap(R.id.tv_sh_choose);
        tapText("朝阳区");
        tap(R.id.tv_sh_date);
        confirm();
        tap(R.id.tv_sp_category);
        pick(0, 0);
        submitSays(R.id.tv_submit, "请输入服务费用");
        phone.type(R.id.et_fw_fy, "50");
        // 10 + the typed 50 service fee = 60.00.
        assertEquals("60.00", text(R.id.tv_jine, ""));
        tap(R.id.tv_submit);
        paysScreen("帮我办", "60.00");
        // The helpOrders record stored with type "4" carries the type name "餐厅取号".
        assertEquals("餐厅取号", store.find("helpOrders", "type", "4").get("typeName"));
    }

    @Test
    public void courierRequestFromTheTabIsSavedWithItsGoodsType() {
        phone.launch();
        tap(R.id.btn_3);
        // The courier form checks the time first.
        submitSays(R.id.submit, "请选择时间");
        tap(R.id.et_time);
        confirm();
        // Each field gets "x" plus its own id, so every value is distinct and non-empty.
        int[] ids = {R.id.et_fhaddr, R.id.et_fhren, R.id.et_fhtel, R.id.et_shaddr, R.id.et_shren, R.id.et_shtel};
        for (int id : ids) {
            phone.type(id, "x" + id);
        }
        submitSays(R.id.submit, "请选择物品类型");
        tap(R.id.et_wplxing);
        view("选择物品类型");
        // Item 1 of the goods-type list, whose name is stored as goodsTypeName "食品".
        pick(2, 1);
        phone.type(R.id.et_wpname, "蛋糕");
        phone.type(R.id.et_jge, "100");
        phone.type(R.id.et_zliang, "2");
        submitSays(R.id.submit, "成功");
        // A successful request closes the form and returns to MainActivity.
        assertEquals(MainActivity.class, phone.idle().getClass());
        Map<String, Object> o = store.find("homeServices", "memberUid", me.get("uid"));
        // cityName "北京市" is saved with the request, along with type, initial state "0", goods type
        // and title.
        assertEquals("同城快递|0|食品|蛋糕|北京市", o.get("type") + "|" + o.get("state") + "|" + o.get("goodsTypeName") + "|" + o.get("title") + "|" + o.get("cityName"));
    }

    @Test
    public void driverHomeServiceAndBuyRequestsAreMadeFromTheTab() {
        phone.launch();
        tap(R.id.btn_4);
        submitSays(R.id.submit, "请选择代驾类型");
        tap(R.id.tv_dajiatype);
        view("选择代驾类型");
        // Waits for both the title and a list entry, so the types have loaded before item 1 is
        // picked.
        view("酒后代驾");
        pick(2, 1);
        tap(R.id.et_time);
        confirm();
        phone.type(R.id.et_cfdi, "王府井");
        phone.type(R.id.et_mddi, "国贸");
        phone.type(R.id.et_clxhao, "大众");
        phone.type(R.id.et_lxfshi, "13800138000");
        submitSays(R.id.submit, "成功");
        assertEquals(MainActivity.class, phone.idle().getClass());
        tap(R.id.btn_5);
        tap(R.id.tv_sertype);
        view("选择服务类型");
        view("家政保洁");
        // The service form picks item 0, "家政保洁", which the assertions below find in the store.
        pick(2, 0);
        tap(R.id.et_time);
        confirm();
        phone.type(R.id.et_fwaddr, "东城区1号");
        phone.type(R.id.et_fwnrong, "打扫");
        submitSays(R.id.submit, "请输入服务要求");
        phone.type(R.id.et_fwyqiu, "两小时");
        phone.type(R.id.et_lxfshi, "13800138000");
        submitSays(R.id.submit, "成功");
        assertEquals(MainActivity.class, phone.idle().getClass());
        tap(R.id.btn_6);
        tap(R.id.et_time);
        confirm();
        tap(R.id.et_wplxing);
        view("选择商品类型");
        // The buy form's goods list also yields "食品" at item 1.
        pick(2, 1);
        int[] ids = {R.id.et_wpname, R.id.et_jge, R.id.et_gmaddr, R.id.et_shaddr, R.id.et_shren, R.id.et_shtel};
        String[] values = {"书", "40", "书店", "家", "张三", "13800138000"};
        for (int i = 0; i < ids.length; i++) {
            phone.type(ids[i], values[i]);
        }
        submitSays(R.id.submit, "成功");
        // store.find returns the first record whose field matches; each type appears once in this
        // test.
        Map<String, Object> buy = store.find("homeServices", "type", "同城代购");
        assertEquals("食品|书|40|0", buy.get("goodsTypeName") + "|" + buy.get("goodsName") + "|" + buy.get("worth") + "|" + buy.get("state"));
        assertEquals("商务代驾", store.find("homeServices", "type", "同城代驾").get("driverTypeName"));
        assertEquals("家政保洁|打扫", store.find("homeServices", "type", "同城服务").get("serviceTypeName") + "|"
                + store.find("homeServices", "type", "同城服务").get("content"));
    }

    /**
     * Passes the record's uid and state as extras, then waits for its service time, so the detail
     * has loaded before the test acts.
     */
    private void openRequest(Class<?> screen, Map<String, Object> o) {
        phone.open(new Intent(phone.app, screen).putExtra("uid", (String) o.get("uid")).putExtra("state", (String) o.get("state")));
        view((String) o.get("serviceTime"));
    }

    @Test
    public void publishedRequestIsEditedWhileUnacceptedThenPaidInEachWay() {
        // State "0" is an unaccepted request: the form can be edited and its submit button reads
        // "修改".
        Map<String, Object> buy = request("同城代购", "0", me.get("uid"), "goodsType", "g1", "goodsTypeName", "文件", "goodsName", "书",
                "worth", "40", "addressFrom", "书店", "addressTo", "家", "contactTo", "张三", "telephoneTo", "13800138000");
        openRequest(TongChengDaigouActivity.class, buy);
        assertEquals("修改|书", text(R.id.submit, "") + "|" + text(R.id.et_wpname, ""));
        phone.type(R.id.et_wpname, "字典");
        submitSays(R.id.submit, "成功");
        // The edit changes the stored record itself, so the seeded map shows the new name.
        assertEquals("字典", buy.get("goodsName"));

        // State "1" is the priced request: fields are disabled and the payment options appear.
        buy.put("state", "1");
        // A balance of 20.00 is below the 25.00 due, so balance payment is refused. With 30.00 it
        // succeeds, leaving 5.00 and moving the state to "2".
        me.put("money", "20.00");
        openRequest(TongChengDaigouActivity.class, buy);
        assertFalse(phone.top().findViewById(R.id.et_wpname).isEnabled());
        String s = phone.screen();
        assertTrue(s, s.contains("配送费 | 30.00 | 优惠 | 5.00 | 实付金额 | 25.00 | 线下支付 | 余额支付 | 在线支付"));
        submitSays(R.id.submit2, "余额不足");
        me.put("money", "30.00");
        submitSays(R.id.submit2, "支付成功");
        assertEquals("5.00|2|余额支付", me.get("money") + "|" + buy.get("state") + "|" + buy.get("payType"));

        Map<String, Object> drive = request("同城代驾", "1", me.get("uid"), "driverType", "d1");
        openRequest(TongChengDaijiaActivity.class, drive);
        // On the driver screen, submit in state "1" records offline payment of the 25.00 due.
        submitSays(R.id.submit, "成功");
        assertEquals("2|线下支付|25.00", drive.get("state") + "|" + drive.get("payType") + "|" + drive.get("payAmount"));

        Map<String, Object> serve = request("同城服务", "1", me.get("uid"), "serviceType", "v1");
        openRequest(TongChengFuwuActivity.class, serve);
        // submit3 starts online payment. It opens the pay screen and leaves the state at "1" until
        // payment is made.
        tap(R.id.submit3);
        paysScreen("同城服务", "25.00");
        assertEquals("1", serve.get("state"));
    }

    @Test
    public void onlinePayWaitsForTheRequestsDetail() {
        Map<String, Object> drive = request("同城代驾", "1", me.get("uid"), "driverType", "d1");
        Map<String, Object> serve = request("同城服务", "1", me.get("uid"), "serviceType", "v1");
        // With the network off the detail never loads, so online pay must keep the user on the
        // same screen.
        phone.network(false);
        Object[] screens = {TongChengDaijiaActivity.class, drive, TongChengFuwuActivity.class, serve};
        // screens holds class and record pairs, so the loop steps by two.
        for (int i = 0; i < screens.length; i += 2) {
            phone.open(new Intent(phone.app, (Class<?>) screens[i]).putExtra("uid", (String) ((Map) screens[i + 1]).get("uid"))
                    .putExtra("state", "1"));
            tap(R.id.submit3);
            assertEquals(screens[i], phone.top().getClass());
        }
    }

    @Test
    public void acceptedRequestShowsItsQrCodeAndFinishedOneIsDeleted() {
        Map<String, Object> o = request("同城快递", "3", me.get("uid"), "goodsName", "蛋糕");
        openRequest(TongChengKuaiDiActivity.class, o);
        // In state "3" the submit button is hidden and the QR code is shown.
        assertEquals(View.GONE, phone.top().findViewById(R.id.submit).getVisibility());
        assertEquals(View.VISIBLE, phone.top().findViewById(R.id.iv_erweima).getVisibility());
        o.put("state", "4");
        openRequest(TongChengKuaiDiActivity.class, o);
        // In state "4" submit offers deletion, confirmed through the dialog's left button.
        tap(R.id.submit);
        tapLeft();
        toast("成功");
        // After deletion no homeServices record has the uid.
        assertNull(store.find("homeServices", "uid", o.get("uid")));
    }

    @Test
    public void eachStateAllowsOnlyItsOwnActions() {
        Map<String, Object> o = request("同城代驾", "0", me.get("uid"), "driverType", "d1", "driverTypeName", "酒后代驾",
                "addressFrom", "a", "addressTo", "b", "carType", "c");
        openRequest(TongChengDaijiaActivity.class, o);
        o.put("state", "1"); // priced by the platform while the screen is open
        // The screen still shows state "0", but the submit is checked against the current state
        // and refused.
        submitSays(R.id.submit, "已接单，不能修改");
        openRequest(TongChengDaijiaActivity.class, o);
        o.put("state", "2"); // paid elsewhere meanwhile
        // Likewise, payment is refused once the state has become "2".
        submitSays(R.id.submit, "当前状态不能支付");
        // State "3" is listed under rb_3, where deletion is refused and the record stays as it
        // was.
        o.put("state", "3");
        phone.open(new Intent(phone.app, MyReleaseActivity.class));
        tap(R.id.rb_3);
        longTap("同城代驾0");
        // Cleared so only a toast from the delete can satisfy the wait.
        ShadowToast.reset();
        tapLeft();
        toast("服务进行中，不能删除");
        assertEquals(o, store.find("homeServices", "uid", o.get("uid")));
    }

    @Test
    public void myReleasesListEachStateOpenEachKindAndDelete() {
        // Five requests of mine, one per state "0" to "4", and one of another member's, which must
        // not appear.
        request("同城快递", "0", me.get("uid"));
        request("同城代购", "1", me.get("uid"));
        request("同城服务", "2", me.get("uid"));
        request("同城代驾", "3", me.get("uid"));
        request("同城代驾", "4", me.get("uid"));
        request("同城快递", "0", "other");
        phone.open(new Intent(phone.app, MyReleaseActivity.class));
        view("同城快递0");
        String s = phone.screen();
        // The first tab lists only state "0", and my request appears once even though the other
        // member's has the same title.
        assertTrue(s, s.contains("同城快递0 | 未接单 | 同城快递 | 发布时间：2026-01-00") && !s.contains("同城代购1") && s.indexOf("同城快递0") == s.lastIndexOf("同城快递0"));
        // rb_3 lists states "2" and "3", shown as paid and as accepted by a courier.
        tap(R.id.rb_3);
        view("同城服务2");
        s = phone.screen();
        assertTrue(s, s.contains("已支付") && s.contains("配送员已接单") && !s.contains("同城快递0"));
        tapText("同城代驾3");
        assertEquals(TongChengDaijiaActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.idle();
        // rb_2 lists state "1"; its row opens the buy screen.
        tap(R.id.rb_2);
        tapText("同城代购1");
        assertEquals(TongChengDaigouActivity.class, phone.top().getClass());
        phone.top().finish();
        phone.idle();
        // rb_4 lists state "4", which can be deleted with a long press.
        tap(R.id.rb_4);
        longTap("同城代驾4");
        tapLeft();
        // Deletion reaches the store asynchronously, so this polls until the record is gone.
        for (int i = 0; i < 150 && store.find("homeServices", "title", "同城代驾4") != null; i++) {
            phone.idle();
        }
        assertNull(store.find("homeServices", "title", "同城代驾4"));
        assertFalse(phone.screen(), phone.screen().contains("同城代驾4"));
    }

    @Test
    public void errandOrdersAreListedByState() {
        String[] st = {"1", "2", "3", "4"};
        for (int i = 0; i < st.length; i++) {
            // Statuses "1" to "4" with types 1 to 4; deliveryFee builds from the status, so status
            // "2" gives "12.00", and qrcodeMember ends with the status digit.
            store.add("helpOrders", Store.rec("memberUid", me.get("uid"), "orderSn", "HM00000" + st[i], "type", String.valueOf(i + 1),
                    "typeName", "件" + st[i], "serviceTime", "2026-02-0" + st[i], "addressFrom", "东城区1号", "addressTo", "朝阳区1号",
                    "deliveryFee", "1" + st[i] + ".00", "distance", "5.56", "weight", "2", "status", st[i], "qrcodeMember", "80808" + st[i]));
        }
        phone.open(new Intent(phone.app, SMDDActivity.class));
        // The first page shows statuses "2" and "3" but not "1". The QR text of the status "3"
        // order appears there.
        view("帮我买000003件3");
        String s = phone.screen();
        assertTrue(s, s.contains("帮我取000002件2 | 2026-02-02 | 起 | 东城区1号 | 终 | 朝阳区1号 | 12.00元 | 5.56公里 | 2公斤")
                && s.contains("808083") && !s.contains("件1"));
        ((ViewPager) phone.top().findViewById(R.id.view_pager)).setCurrentItem(2);
        view("帮排队000004件4");
        s = phone.screen();
        assertTrue(s, s.contains("帮排队000004件4 | 2026-02-04 | 起 | 东城区1号 | 14.00元"));
    }
}
