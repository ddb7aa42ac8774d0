/*
 * Runs a logged-in member through the mall, the me tab, the wallet and the account centre screens.
 * Each test seeds the backend Store directly, then checks both the shown text and the rows that
 * the app's requests leave in the store. on saves the install flag, takes the Phone's server store
 * and logs a member in. The tests read that member's map me after the app edits it, so it is
 * expected to be the member's live record. tap, row and back idle the phone so queued work runs.
 * has retries a few idles because answers can arrive after a screen is shown.
 */
package com.lormetor.feige;

import static backend.Store.rec;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import backend.Store;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.lormetor.feige.Setting.SettingActivity;
import com.lormetor.feige.Setting.TuiguangActivity;
import com.lormetor.feige.center.AccountActivity;
import com.lormetor.feige.center.BalanceDetailActivity;
import com.lormetor.feige.center.GPActivity;
import com.lormetor.feige.center.InputQianbaoActivity;
import com.lormetor.feige.center.InvitationActivity;
import com.lormetor.feige.center.MyIncomeFragment;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.MyTimActivity;
import com.lormetor.feige.center.OtcActivity;
import com.lormetor.feige.center.QianBaoActivity;
import com.lormetor.feige.center.SMDDActivity;
import com.lormetor.feige.center.TJPSYActivity;
import com.lormetor.feige.center.TJSJActivity;
import com.lormetor.feige.center.TixianActivity;
import com.lormetor.feige.center.address.MyAddressActivity;
import com.lormetor.feige.center.myRelease.MyReleaseActivity;
import com.lormetor.feige.center.myvipcard.MyVipCardActivity;
import com.lormetor.feige.center.order.OrderManagerActivity;
import com.lormetor.feige.center.shoucang.MyShouCangActivity;
import com.lormetor.feige.center.tuikuan.MyTuiKuanActivity;
import com.lormetor.feige.center.youhuiquan.MyYouHuiQuanActivity;
import com.lormetor.feige.shop.ShopActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The mall, the me tab, wallet and account centre. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private Phone phone;
    /**
     * The backend's tables: add seeds them before a screen opens, and the assertions read them
     * back afterwards.
     */
    private Store store;
    private Map<String, Object> me;

    @Before
    public void on() throws Exception {
        phone = new Phone().saved("isInstall", "1");
        store = phone.server.store;
        me = Accounts.login(phone, "13800138000", "123456");
    }

    @After
    public void off() {
        phone.off();
    }

    /** The shown screen has these texts, once the answers still on their way have come (a few more idles). */
    private void has(String... texts) {
        // Reads the screen at most five times with one idle between reads. A text still missing on
        // the fifth read (i == 4) fails with the texts and the screen. For example, texts that
        // appear after two idles return at i = 2. With no texts, all stays true and the method
        // returns at once.
        for (int i = 0; ; i++) {
            String screen = phone.screen();
            boolean all = true;
            for (String t : texts) {
                all &= screen.contains(t);
            }
            if (all) {
                return;
            }
            assertTrue(java.util.Arrays.toString(texts) + " not in " + screen, i < 4);
            phone.idle();
        }
    }

    private void tap(int id) {
        phone.tap(id);
    }

    /** Launches the app and shows a tab of the main screen. */
    private void tab(int radio) {
        // Launches first, so each call starts the app again from its launch screen.
        phone.launch();
        tap(radio);
    }

    private void back() {
        // Idling after finish lets the screen below resume before the next tap.
        phone.top().finish();
        phone.idle();
    }

    private void row(int list, int i) {
        ((ViewGroup) phone.top().findViewById(list)).getChildAt(i).performClick();
        phone.idle();
    }

    private void add(String table, Object... kv) {
        // kv alternates keys and values, as in "orderSn", "R1". Map.put then sets memberUid to the
        // logged-in member, replacing any memberUid passed, so the row belongs to me.
        Map<String, Object> r = rec(kv);
        r.put("memberUid", me.get("uid"));
        store.add(table, r);
    }

    @Test
    public void mallCategoryDetailAndOrderEndUnpaid() {
        tab(R.id.radio_sc);
        // The mall tab lists goods with their GP bonus. The jjyg category must hold the 9.9 goods
        // and leave out the 59.00 lunch box.
        has("手工红糖 500g", "赠10GP");
        tap(R.id.jjyg);
        has("9.9元购", "手工红糖 500g", "竹纤维抹布 5条装", "赠10GP");
        assertFalse(phone.screen().contains("保温饭盒"));
        row(R.id.recycler, 0);
        assertEquals(MallDetailActivity.class, phone.top().getClass());
        has("9.90", "赠10GP");
        tap(R.id.tv_now);
        assertEquals(PayTypeActivity.class, phone.top().getClass());
        has("手工红糖 500g", "￥9.90");
        // No payment completes in the test, so submitting leaves the pay screen with a toast. The
        // extra idle comes first because endsWith cannot retry the way has does.
        tap(R.id.tv_submit);
        phone.idle();
        assertTrue(phone.screen(), phone.screen().endsWith("[toast] 支付未完成"));
        assertEquals(PayTypeActivity.class, phone.top().getClass());
        // The order is stored before payment, with the amount as text "9.90" and payState "0" for
        // unpaid.
        Map<String, Object> o = store.table("mallOrders").get(0);
        assertEquals(me.get("uid"), o.get("memberUid"));
        assertEquals("9.90", o.get("amount"));
        assertEquals("0", o.get("payState"));
    }

    @Test
    public void payTypeBoxesSwitchAndWechatEndsUnpaid() {
        // The pay screen is opened directly with these extras rather than through a detail screen.
        Intent intent = new Intent(phone.app, PayTypeActivity.class).putExtra("gp", "60").putExtra("uid", "g3")
                .putExtra("price", "59.00").putExtra("name", "保温饭盒");
        phone.launch();
        phone.open(intent);
        CheckBox wx = (CheckBox) phone.top().findViewById(R.id.cbweixin);
        CheckBox ali = (CheckBox) phone.top().findViewById(R.id.cbzhifubao);
        // The two boxes act as one choice. Tapping the checked Alipay box again keeps it checked,
        // so one box stays chosen.
        tap(R.id.cbweixin);
        assertTrue(wx.isChecked() && !ali.isChecked());
        tap(R.id.cbzhifubao);
        assertTrue(ali.isChecked() && !wx.isChecked());
        tap(R.id.cbzhifubao);
        assertTrue(ali.isChecked() && !wx.isChecked());
        tap(R.id.cbweixin);
        tap(R.id.tv_submit);
        assertTrue(phone.screen(), phone.screen().endsWith("[toast] 支付未完成"));
        assertEquals(PayTypeActivity.class, phone.top().getClass());
        // The WeChat attempt leaves a prepay row that carries the same orderSn as the unpaid
        // order.
        String sn = (String) store.table("mallOrders").get(0).get("orderSn");
        assertEquals(sn, store.table("prepays").get(0).get("orderSn"));
    }

    @Test
    public void mallDetailOfAGoneGoodSaysSo() {
        phone.launch();
        // g9 names no good in the store, so the detail screen shows a toast, and buying does
        // nothing.
        phone.open(new Intent(phone.app, MallDetailActivity.class).putExtra("detailsId", "g9"));
        has("[toast] 商品不存在");
        tap(R.id.tv_now);
        assertEquals(MallDetailActivity.class, phone.top().getClass());
    }

    private AlertDialog dialog() {
        // The cast throws ClassCastException when the latest dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static EditText editText(View v) {
        // Searches depth-first for the first EditText in the view tree and gives null when there
        // is none. The loop stops at once for a view that is not a ViewGroup.
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void meTabShowsAndChangesNicknameAndAvatar() throws Exception {
        tab(R.id.radio3);
        has("13800138000");
        tap(R.id.tv_nicheng);
        // A blank name is refused, and the member's name keeps its first value, the phone number.
        editText(dialog().getWindow().getDecorView()).setText("  ");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        has("[toast] 输入不能为空！");
        assertEquals("13800138000", me.get("memberName"));
        tap(R.id.tv_nicheng);
        // The name is saved trimmed, as "小飞" without the spaces.
        editText(dialog().getWindow().getDecorView()).setText(" 小飞 ");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        has("[toast] 成功");
        assertEquals("小飞", me.get("memberName"));

        // Any bytes would do here: the check is that the upload stores them unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = new File(phone.app.getCacheDir(), "me.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png);
        out.close();
        tap(R.id.userheadimage);
        // This picks the second entry of the dialog's list. The test then answers the pick as if a
        // file had been chosen.
        dialog().getListView().performItemClick(null, 1, 1);
        Activity main = phone.top();
        // receiveResult only finds a request that the activity started, so this intent must match
        // the one the pick started.
        shadowOf(main).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The upload finishes after the result, so the test idles up to five times while headImage
        // is still empty, as addMember leaves it.
        for (int i = 0; i < 5 && "".equals(me.get("headImage")); i++) {
            phone.idle();
        }
        assertArrayEquals(png, store.file((String) me.get("headImage")));

        // A fresh launch must load the changed name again.
        phone.closeAll();
        tab(R.id.radio3);
        has("小飞");
    }

    @Test
    public void meTabEntriesOpenTheirScreensAndTheHotline() {
        tab(R.id.radio3);
        // Pairs of a tapped view id and the screen class it must open, stepped through two at a
        // time. Both ll_tkdd and f44 lead to MyTuiKuanActivity.
        Object[] entries = {R.id.ll_account, AccountActivity.class, R.id.ll_tim, MyTimActivity.class,
                R.id.ll_apply, InvitationActivity.class, R.id.tv_tuiguang, TuiguangActivity.class,
                R.id.ll_smdd, SMDDActivity.class, R.id.ll_tkdd, MyTuiKuanActivity.class, R.id.ll_tjsj, TJSJActivity.class,
                R.id.ll_tjpsy, TJPSYActivity.class, R.id.om1, OrderManagerActivity.class, R.id.f41, MyAddressActivity.class,
                R.id.f42, MyYouHuiQuanActivity.class, R.id.f43, QianBaoActivity.class, R.id.f44, MyTuiKuanActivity.class,
                R.id.f45, MyVipCardActivity.class, R.id.f46, MyReleaseActivity.class, R.id.f47, MyShouCangActivity.class,
                R.id.f48, MyPingJiaListActivity.class, R.id.settingicon, SettingActivity.class};
        for (int i = 0; i < entries.length; i += 2) {
            tap((Integer) entries[i]);
            assertEquals(entries[i + 1], phone.top().getClass());
            back();
        }
        tap(R.id.ll_partner);
        // ll_partner opens no screen and instead turns the main pager to its fourth page (item 3).
        assertEquals(3, ((ViewPager) phone.top().findViewById(R.id.main_viewpage)).getCurrentItem());
        tap(R.id.rt_call);
        has("确定拨打客服热线？");
        // Confirming the hotline dialog with the call right granted starts ACTION_CALL with the
        // number.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_dia_right).performClick();
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
        tap(R.id.radio3);
    }

    @Test
    public void meTabWaitsForTheMemberAndDialsWithoutTheCallRight() {
        // With the network off, the member never loads, so the promotion entry opens nothing and
        // the main screen stays on top.
        phone.network(false);
        tab(R.id.radio3);
        tap(R.id.tv_tuiguang);
        assertEquals(MainActivity.class, phone.top().getClass());
        // Without CALL_PHONE the confirm starts ACTION_DIAL, which needs no permission, for the
        // same number.
        shadowOf(phone.app).denyPermissions("android.permission.CALL_PHONE");
        tap(R.id.rt_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.win_dia_right).performClick();
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:10000000000", call.getDataString());
    }

    @Test
    public void accountShowsBalancesAndEachLedgerWithdrawOpens() {
        // The balances are set on the live member record before the account screen loads them.
        me.put("money", "88.50");
        me.put("gp", "60");
        me.put("scores", "5");
        add("trades", "orderSn", "R1", "type", "充值", "tradeType", "1", "addTime", "2026-01-01 10:00:00", "money", "100.00", "amount", "100.00");
        // tradeType "2" is consumption, and its row shows the money with a minus sign.
        add("trades", "orderSn", "T2", "type", "消费", "tradeType", "2", "addTime", "2026-01-02 10:00:00", "money", "11.50", "amount", "11.50");
        add("incomes", "orderSn", "T8", "type", "推荐奖励", "addTime", "2026-01-03 09:00:00", "money", "2.00", "fromUid", "y");
        add("incomes", "orderSn", "T9", "type", "推荐奖励", "addTime", "2026-01-03 10:00:00", "money", "3.00", "fromUid", "x");
        add("mallOrders", "orderSn", "M1", "gp", "60", "payState", "1", "addTime", "2026-01-04 10:00:00");
        // The GP list must show only paid orders, so M2 with payState "0" is left out.
        add("mallOrders", "orderSn", "M2", "gp", "10", "payState", "0", "addTime", "2026-01-05 10:00:00");
        add("scoreLog", "type", "签到", "addTime", "2026-01-06 10:00:00", "integral", "10", "num", "10");
        add("scoreLog", "type", "兑换", "addTime", "2026-01-07 10:00:00", "integral", "-5", "num", "-5");
        tab(R.id.radio3);
        tap(R.id.ll_account);
        has("88.50", "60", "5");
        tap(R.id.tv_detail);
        assertEquals(BalanceDetailActivity.class, phone.top().getClass());
        // Each ledger row is as tall as its text, so the older rows show below the newest.
        has("消费-单号T2", "-11.50", "充值-单号R1");
        ((ViewPager) phone.top().findViewById(R.id.view_pager)).setCurrentItem(1);
        phone.idle();
        has("推荐奖励-单号T9", "+3.00", "推荐奖励-单号T8");
        back();
        tap(R.id.ll_gp);
        assertEquals(GPActivity.class, phone.top().getClass());
        has("单号：M1");
        assertFalse(phone.screen().contains("M2"));
        back();
        tap(R.id.ll_jf);
        assertEquals(OtcActivity.class, phone.top().getClass());
        // The score log shows signed amounts, with the exchange as -5.
        has("兑换", "-5", "签到");
        back();
        tap(R.id.tv_tx);
        assertEquals(TixianActivity.class, phone.top().getClass());
    }

    @Test
    public void incomeListShowsEachIncome() {
        add("incomes", "orderSn", "T9", "type", "推荐奖励", "addTime", "2026-01-03 10:00:00", "money", "3.00", "fromUid", "x");
        FragmentActivity host = (FragmentActivity) phone.launch();
        // commitNow attaches the fragment at once, so its request is already queued when has
        // idles.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyIncomeFragment()).commitNow();
        has("推荐奖励", "2026-01-03 10:00:00", "3.00");
    }

    @Test
    public void walletShowsLedgerAndRechargeMakesAnUnpaidOrder() {
        me.put("money", "20.00");
        add("trades", "orderSn", "R1", "type", "充值", "tradeType", "1", "addTime", "2026-01-01 10:00:00", "money", "20.00", "amount", "20.00");
        tab(R.id.radio3);
        tap(R.id.f43);
        has("￥20.00", "充值-交易单号R1");
        tap(R.id.tv_qianbao_chongzhi);
        assertEquals(InputQianbaoActivity.class, phone.top().getClass());
        // "." and "0" are both refused, and neither may leave a recharge row.
        phone.type(R.id.et_money, ".");
        tap(R.id.btn_1);
        has("[toast] 请输入正确金额");
        phone.type(R.id.et_money, "0");
        tap(R.id.btn_1);
        has("[toast] 请输入正确金额");
        assertTrue(store.table("recharges").isEmpty());
        phone.type(R.id.et_money, "50");
        tap(R.id.btn_1);
        // The next screen's text starts with its class name, and a recharge of 50 is stored as
        // "50.00" and unpaid.
        has("ChoosPayTypeActivity", "充值", "50");
        Map<String, Object> r = store.table("recharges").get(0);
        assertEquals("50.00", r.get("amount"));
        assertEquals("0", r.get("payState"));
    }

    @Test
    public void walletLogStartsAgainAtPageOneOnReturn() {
        // Twelve trades fill more than the first page. The loaded page shows 10 rows, and the
        // pull-up loads the remaining 2.
        for (int i = 1; i <= 12; i++) {
            add("trades", "orderSn", "R" + i, "type", "充值", "tradeType", "1", "addTime", "2026-01-01 10:00:00", "money", "1.00", "amount", "1.00");
        }
        tab(R.id.radio3);
        tap(R.id.f43);
        QianBaoActivity wallet = (QianBaoActivity) phone.top();
        // The pull-up is called directly on the list to load the next page.
        wallet.onPullUpToRefresh(wallet.listView);
        phone.idle();
        ListView rows = wallet.listView.getRefreshableView();
        assertEquals(12, rows.getAdapter().getCount());
        tap(R.id.tv_qianbao_chongzhi);
        // Returning from the recharge screen reloads only page one, so the count drops from 12 to
        // 10.
        back();
        // the first page again, with no row twice
        assertEquals(10, rows.getAdapter().getCount());
    }

    @Test
    public void inviteOpensTheShareDialogWhichNeedsWechat() {
        tab(R.id.radio3);
        tap(R.id.ll_apply);
        tap(R.id.rl_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The share to friends needs WeChat, which the test phone does not have, so only the toast
        // shows.
        share.findViewById(R.id.ll_friend).performClick();
        phone.idle();
        has("[toast] 请先安装微信");
    }

    @Test
    public void teamHasBothLevelsAndRecommendedShopsAndCouriers() {
        // a is referred by me and b by a. That gives one member on each level, each shown as "1人".
        Map<String, Object> a = store.add("members", rec("phone", "13900000001", "memberName", "阿一", "referrer", me.get("uid"), "addTime", "2026-01-01"));
        store.add("members", rec("phone", "13900000002", "memberName", "阿二", "referrer", a.get("uid"), "addTime", "2026-01-02"));
        // a's consumption of 30.00 and the 3.00 team reward from a appear on a's row in the first
        // level.
        store.add("trades", rec("memberUid", a.get("uid"), "type", "消费", "money", "30.00"));
        add("incomes", "orderSn", "T1", "type", "团队奖励", "money", "3.00", "fromUid", a.get("uid"));
        // The kind field decides which screen lists a referral: shop rows go to TJSJ and delivery
        // rows go to TJPSY.
        store.add("referrals", rec("referrer", me.get("uid"), "kind", "shop", "phone", "13700000001", "addTime", "2026-01-03", "money", "20.00"));
        store.add("referrals", rec("referrer", me.get("uid"), "kind", "delivery", "phone", "13600000001", "addTime", "2026-01-04", "money", "8.00"));
        tab(R.id.radio3);
        tap(R.id.ll_tim);
        has("阿一", "￥3.00", "￥30.00", "1人");
        assertFalse(phone.screen().contains("阿二"));
        tap(R.id.rb_2);
        has("阿二", "1人");
        assertFalse(phone.screen().contains("阿一"));
        back();
        tap(R.id.ll_tjsj);
        has("13700000001", "￥20.00", "20.00");
        back();
        tap(R.id.ll_tjpsy);
        has("13600000001", "￥8.00");
    }

    @Test
    public void vipCardListsTheLevels() {
        tab(R.id.radio3);
        tap(R.id.f45);
        // The card levels come from store data that this test does not add.
        has("一次充值满", "200", "9.8", "累计充值满", "5000", "9");
    }

    @Test
    public void favouriteShopsAreTheOnesCollectedAndOpenTheShop() {
        phone.launch();
        phone.open(new Intent(phone.app, ShopActivity.class).putExtra("shopUid", "s2").putExtra("distance", "1.00"));
        // cb_scang collects shop s2, which must leave exactly one collect row.
        tap(R.id.cb_scang);
        phone.closeAll();
        tab(R.id.radio3);
        tap(R.id.f47);
        String name = (String) store.find("shops", "uid", "s2").get("shopName");
        has(name);
        List<Map<String, Object>> collects = store.table("collects");
        assertEquals(1, collects.size());
        ListView rows = ((PullToRefreshListView) phone.top().findViewById(R.id.listView)).getRefreshableView();
        // The row is built through the adapter and clicked off the list, so the click must come
        // from a listener that the adapter sets on the row view itself.
        rows.getAdapter().getView(0, null, rows).performClick();
        phone.idle();
        assertEquals(ShopActivity.class, phone.top().getClass());
        assertEquals("s2", phone.top().getIntent().getStringExtra("shopUid"));
    }
}
