/*
 * Robolectric tests that drive the real login, registration, password-reset, settings, referral-QR
 * and push-notification screens through a Phone helper. The helper opens activities, taps and
 * types into views, exposes the backend store as phone.server.store, and returns the top screen as
 * text. The tests expect that text to start with the activity name, to list view texts after "| "
 * and to end with the last toast as "[toast] ...". Each test gets a fresh Phone before it runs and
 * shuts it down afterwards. Most tests put members straight into the store with
 * AccountApi.addMember, then check both what the screens show and what the store holds.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import backend.AccountApi;
import backend.Store;

import com.lormetor.base.BaseApplication;
import com.lormetor.feige.Setting.AboutAcitvity;
import com.lormetor.feige.Setting.BangDingShouJiActivity;
import com.lormetor.feige.Setting.ChangePwdActivity;
import com.lormetor.feige.Setting.SettingActivity;
import com.lormetor.feige.Setting.TuiguangActivity;
import com.lormetor.feige.Setting.YiJianFanKuiActivity;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.order.DetailOrderActivity;
import com.lormetor.feige.center.order.OrderStateActivity;
import com.lormetor.feige.login.ForgetPwdActivity;
import com.lormetor.feige.login.LoginActivity;
import com.lormetor.feige.login.RegisterActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.xutils.image.AsyncDrawable;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Account, settings and push, through the app's own screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A valid 11-digit mobile number; the bad one used later has only 10 digits.
     */
    private static final String TEL = "13800138000";
    private Phone phone;

    @Before
    public void on() throws Exception {
        phone = new Phone();
        // Saved before every test; the launch tests then expect LoginActivity as the first screen.
        phone.saved("isInstall", "1");
    }

    @After
    public void off() {
        // JUnit runs this even after a failing test, so no Phone carries over into the next test.
        phone.off();
    }

    private Activity tap(int id) {
        return phone.tap(id);
    }

    /** A member logged in through the login screen, all screens then closed. */
    private void loggedIn() throws Exception {
        // The member is in the store before login, so the login screen's request can match the
        // phone and password.
        AccountApi.addMember(phone.server.store, TEL, "abc123");
        phone.open(new Intent(phone.app, LoginActivity.class));
        login(TEL, "abc123");
        // Leaves no screen open, so the caller then launches or opens the screen it needs.
        phone.closeAll();
    }

    /**
     * The same "feige" preferences file that SharePreferenceUtil writes.
     */
    private SharedPreferences store() {
        return phone.app.getSharedPreferences("feige", Context.MODE_PRIVATE);
    }

    /**
     * The member row found by phone, or null when there is none, as the registration and bind
     * tests expect.
     */
    private Map<String, Object> member(String tel) {
        return phone.server.store.find("members", "phone", tel);
    }

    private String text(int id) {
        return ((TextView) phone.top().findViewById(id)).getText().toString();
    }

    /** Asks for a code for the typed phone and types the one the SMS would bring. */
    private void code(int button, String tel) throws Exception {
        // The tap leads the backend to record a code under the phone in the codes table, and that
        // code is then read back and typed.
        tap(button);
        phone.type(R.id.et_reg_code, (String) phone.server.store.find("codes", "phone", tel).get("code"));
    }

    /**
     * Walks the whole registration: phone, code, next, both passwords and submit. It returns the
     * screen text after submit so callers can check where the app ended up and its last toast.
     */
    private String register(String tel, String pwd, String pwd2) throws Exception {
        tap(R.id.tv_register);
        phone.type(R.id.et_reg_tel, tel);
        code(R.id.tv_reg_getcode, tel);
        tap(R.id.bt_next);
        phone.type(R.id.et_reg_psd, pwd);
        phone.type(R.id.et_reg_psd2, pwd2);
        tap(R.id.submit);
        return phone.screen();
    }

    private Activity login(String tel, String pwd) throws Exception {
        phone.type(R.id.et_log_phone, tel);
        phone.type(R.id.et_log_psd, pwd);
        return tap(R.id.submit);
    }

    @Test
    public void registerThenTheLoginScreenShowsTheNewAccount() throws Exception {
        // With no stored login, launch lands on the login screen.
        assertEquals(LoginActivity.class, phone.launch().getClass());
        String screen = register(TEL, "abc123", "abc123");
        // After success the app is back on login, showing the success toast, with the phone and
        // password fields filled in for the new account.
        assertTrue(screen, screen.startsWith("LoginActivity") && screen.endsWith("[toast] 成功"));
        assertEquals(TEL, text(R.id.et_log_phone));
        assertEquals("abc123", text(R.id.et_log_psd));
        assertEquals("abc123", member(TEL).get("password"));
    }

    @Test
    public void registerRefusesBadPhoneWrongCodeUnequalPasswordsAndTakenPhone() throws Exception {
        AccountApi.addMember(phone.server.store, "13900139000", "x");
        phone.launch();
        tap(R.id.tv_register);
        // Ten digits are refused both when asking for a code and on next.
        phone.type(R.id.et_reg_tel, "1380013800");
        assertTrue(tap(R.id.tv_reg_getcode) instanceof RegisterActivity);
        assertTrue(phone.screen().endsWith("[toast] 请输入正确的手机号"));
        tap(R.id.bt_next);
        assertTrue(phone.screen().endsWith("[toast] 请输入正确的手机号"));
        tap(R.id.iv_common_back);

        // Unequal passwords fail at submit and leave registration open; the back tap returns to
        // login before the next attempt.
        assertTrue(register(TEL, "abc123", "abc124").endsWith("[toast] 两次密码不一致"));
        tap(R.id.iv_common_back);
        tap(R.id.tv_register);
        phone.type(R.id.et_reg_tel, TEL);
        tap(R.id.tv_reg_getcode);
        // Any code other than the stored one makes submit fail, and no member row is created.
        phone.type(R.id.et_reg_code, "wrong");
        tap(R.id.bt_next);
        phone.type(R.id.et_reg_psd, "abc123");
        phone.type(R.id.et_reg_psd2, "abc123");
        // The class name is put in front, so a failing assertion shows both the screen and its
        // last toast.
        String screen = tap(R.id.submit).getClass().getSimpleName() + phone.screen();
        assertTrue(screen, screen.startsWith("RegisterActivity") && screen.endsWith("[toast] 验证码错误"));
        assertNull(member(TEL));
        // A phone already in members is refused when the code is requested, before any submit.
        phone.type(R.id.et_reg_tel, "13900139000");
        tap(R.id.tv_reg_getcode);
        assertTrue(phone.screen().endsWith("[toast] 该手机号已注册"));
    }

    @Test
    public void loginStoresItOpensTheMainScreenAndReportsTheChannel_aWrongPasswordIsRefused() throws Exception {
        AccountApi.addMember(phone.server.store, TEL, "abc123");
        // A push token saved before login; a successful login must send it to the backend as the
        // member's channel_id.
        phone.saved("channel_id", "token-1");
        phone.launch();
        assertEquals(LoginActivity.class, login(TEL, "abc999").getClass());
        assertTrue(phone.screen().endsWith("[toast] 用户名或密码错误"));
        // A refused login stores no access_id.
        assertEquals("", store().getString("access_id", ""));

        assertEquals(MainActivity.class, login(TEL, "abc123").getClass());
        // The saved access_id must equal the one the backend holds for this member, and the saved
        // username must be the phone.
        assertEquals(member(TEL).get("access_id"), store().getString("access_id", ""));
        assertEquals(TEL, store().getString("username", ""));
        assertEquals("token-1", member(TEL).get("channel_id"));
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        AccountApi.addMember(phone.server.store, TEL, "old111");
        phone.launch();
        tap(R.id.tv_getpwd);
        phone.type(R.id.et_reg_tel, TEL);
        // Reset needs only the phone, the code and a new password; submitting returns to login
        // with the new password filled in.
        code(R.id.tv_reg_getcode, TEL);
        phone.type(R.id.et_reg_psd, "new222");
        assertEquals(LoginActivity.class, tap(R.id.tv_reg_next).getClass());
        assertEquals("new222", text(R.id.et_log_psd));
        // Once reset, the old password is refused.
        assertEquals(LoginActivity.class, login(TEL, "old111").getClass());
        assertTrue(phone.screen().endsWith("[toast] 用户名或密码错误"));
        assertEquals(MainActivity.class, login(TEL, "new222").getClass());

        // An unknown phone gets no code.
        phone.closeAll();
        // A fresh reset screen for the unregistered-phone case.
        phone.open(new Intent(phone.app, ForgetPwdActivity.class));
        phone.type(R.id.et_reg_tel, "13700137000");
        tap(R.id.tv_reg_getcode);
        assertTrue(phone.screen().endsWith("[toast] 该手机号未注册"));
    }

    /**
     * Logs in, relaunches, switches to the radio3 tab and taps settingicon; returns the settings
     * activity that opens.
     */
    private Activity settings() throws Exception {
        loggedIn();
        phone.launch();
        tap(R.id.radio3);
        return tap(R.id.settingicon);
    }

    @Test
    public void settingsShowTheMaskedPhoneOpenTheirScreensAndLogOut() throws Exception {
        Activity settings = settings();
        assertEquals(SettingActivity.class, settings.getClass());
        // The phone is shown as its first 3 and last 4 digits with four stars between, so
        // 13800138000 becomes 138****8000.
        assertTrue(phone.screen(), phone.screen().contains("| 138****8000"));
        assertEquals(ChangePwdActivity.class, tap(R.id.setting1).getClass());
        assertTrue(phone.screen().contains("| 修改密码"));
        tap(R.id.iv_common_back);
        assertEquals(BangDingShouJiActivity.class, tap(R.id.setting2).getClass());
        assertEquals(TEL, text(R.id.et_reg_tel));
        tap(R.id.iv_common_back);
        assertEquals(YiJianFanKuiActivity.class, tap(R.id.setting3).getClass());
        tap(R.id.iv_common_back);
        assertEquals(AboutAcitvity.class, tap(R.id.setting4).getClass());
        // The about screen shows its title and the version text 1.0.
        assertTrue(phone.screen().contains("| 关于我们") && phone.screen().contains("| 1.0"));
        tap(R.id.iv_common_back);

        // The main screen then hands over to login, as without a login.
        assertEquals(LoginActivity.class, tap(R.id.submit).getClass());
        // Logging out finishes the settings screen itself, not just hides it.
        assertTrue(settings.isDestroyed());
        // Both login fields must be empty.
        assertEquals("", text(R.id.et_log_phone) + text(R.id.et_log_psd));
        // With "x" as the default, the empty result holds only when all three keys are present and
        // set to "", not merely removed.
        assertEquals("", store().getString("access_id", "x") + store().getString("password", "x")
                + store().getString("phone", "x"));
    }

    @Test
    public void theBoundPhoneIsReplacedAndTheNewOneLogsIn() throws Exception {
        settings();
        tap(R.id.setting2);
        code(R.id.tv_reg_getcode, TEL);
        // The first step checks the current phone by its code; the screen then switches to the
        // second step, with the button text "确 定" and an empty phone field.
        tap(R.id.tv_next_ok);
        assertEquals("确 定", text(R.id.tv_next_ok));
        assertEquals("", text(R.id.et_reg_tel));
        phone.type(R.id.et_reg_tel, TEL);
        // The member's own phone counts as already registered, so the new phone must be another,
        // unregistered one.
        tap(R.id.tv_reg_getcode);
        assertTrue(phone.screen().endsWith("[toast] 该手机号已注册"));
        phone.type(R.id.et_reg_tel, "13900139000");
        code(R.id.tv_reg_getcode, "13900139000");
        assertEquals(SettingActivity.class, tap(R.id.tv_next_ok).getClass());
        assertTrue(phone.screen(), phone.screen().contains("| 139****9000"));
        // After the change, no member has the old phone.
        assertNull(member(TEL));

        phone.closeAll();
        phone.open(new Intent(phone.app, LoginActivity.class));
        // The old password works with the new phone, so the same member row changed only its
        // phone.
        assertEquals(MainActivity.class, login("13900139000", "abc123").getClass());
    }

    @Test
    public void feedbackIsStoredWithItsMember() throws Exception {
        settings();
        tap(R.id.setting3);
        phone.type(R.id.et_yjian, "配送太慢");
        tap(R.id.tv_ok);
        // Feedback text alone is refused; a contact is required.
        assertTrue(phone.screen().endsWith("[toast] 请输入您的联系方式"));
        phone.type(R.id.et_lianxi, "13900139000");
        assertEquals(SettingActivity.class, tap(R.id.tv_ok).getClass());
        assertTrue(phone.screen().endsWith("[toast] 提交成功，感谢您的反馈"));
        Map<String, Object> o = phone.server.store.table("opinions").get(0);
        // The single opinions row holds the text, the contact and the logged-in member's uid,
        // joined with | so one comparison checks all three.
        assertEquals("配送太慢|13900139000|" + member(TEL).get("uid"), o.get("content") + "|" + o.get("telephone") + "|" + o.get("memberUid"));
    }

    @Test
    public void theReferralQrCodeShowsAndIsSavedToPictures() throws Exception {
        loggedIn();
        phone.launch();
        tap(R.id.radio3);
        assertEquals(TuiguangActivity.class, tap(R.id.tv_tuiguang).getClass());
        String url = phone.top().getIntent().getStringExtra("url");
        // The referral screen receives the QR image path relative to the server, named by the
        // member's uid.
        assertEquals("qrcode/" + member(TEL).get("uid") + ".png", url);
        ImageView qr = (ImageView) phone.top().findViewById(R.id.iv_qrcode);
        // Waits up to about 2 s (100 × 20 ms) while xUtils still shows its AsyncDrawable, running
        // the main looper each time.
        for (int i = 0; i < 100 && qr.getDrawable() instanceof AsyncDrawable; i++) {
            Thread.sleep(20);
            phone.idle();
        }
        // The loaded image: xUtils shows its loading and failure pictures as other kinds of drawable.
        assertEquals("ReusableBitmapDrawable", qr.getDrawable().getClass().getSimpleName());
        tap(R.id.tv_save);
        // The same bounded wait, for the toast that the download thread posts after saving.
        for (int i = 0; i < 100 && !phone.screen().contains("图片已保存至"); i++) {
            Thread.sleep(20);
            phone.idle();
        }
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The Pictures directory must hold exactly this one download; on failure the message is
        // the screen text.
        assertTrue(phone.screen(), saved != null && saved.length == 1);
        // The saved file is byte-for-byte what the server serves at the same path.
        assertArrayEquals(served(url), Files.readAllBytes(saved[0].toPath()));
        BufferedImage png = ImageIO.read(saved[0]);
        int[] pixels = png.getRGB(0, 0, png.getWidth(), png.getHeight(), null, 0, png.getWidth());
        // Decoding the saved PNG's pixels as a QR code must give the member's uid.
        assertEquals(member(TEL).get("uid"), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(png.getWidth(), png.getHeight(), pixels)))).getText());
    }

    /**
     * Reads the image straight from the test server, without going through the app.
     */
    private byte[] served(String path) throws Exception {
        InputStream in = new URL(phone.server.baseUrl() + path).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Stops when read returns -1 at the end of the stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void thePushTokenIsReportedForALoggedInMemberOnly() throws Exception {
        BaseApplication app = (BaseApplication) phone.app;
        AccountApi.addMember(phone.server.store, TEL, "abc123");
        // A token refreshed before any login is not sent, so the member's channel_id stays null.
        app.onRefreshChneelId("token-0");
        phone.idle();
        assertNull(member(TEL).get("channel_id"));
        loggedIn();
        // After login, a refreshed token is sent and stored as the member's channel_id.
        app.onRefreshChneelId("token-2");
        phone.idle();
        assertEquals("token-2", member(TEL).get("channel_id"));
    }

    private Activity tapNotification(String custom) throws Exception {
        phone.closeAll();
        // Empties Robolectric's record of started activities, so the next one read is the one the
        // notification starts.
        while (shadowOf(phone.app).getNextStartedActivity() != null) {
            // Starts the closed screens made: Phone reads the application's own only when no screen shows.
        }
        // A notification message shaped like a server push; custom is set both in the JSON body
        // and on the field.
        UMessage msg = new UMessage(new JSONObject().put("msg_id", "m1").put("display_type", "notification")
                .put("body", new JSONObject().put("custom", custom)));
        msg.custom = custom;
        ((UmengNotificationClickHandler) PushAgent.getInstance(phone.app).getNotificationClickHandler())
                .dealWithCustomAction(phone.app, msg);
        // The activity the click opened, or null when none opened, as the last case expects.
        return phone.idle();
    }

    @Test
    public void aTappedNotificationOpensTheScreenItsTypeNamesForThatOrder() throws Exception {
        loggedIn();
        for (String sn : new String[] {"S1", "S2"}) {
            // Two orders of the logged-in member: S1 in state 1 and S2 in state 2.
            phone.server.store.add("orders", Store.rec("orderSn", sn, "memberUid", member(TEL).get("uid"), "shopUid", "s1",
                    "shopName", "店", "addTime", "2026-01-01 12:00", "totalAmount", "20.00", "orderState", sn.equals("S1") ? "1" : "2",
                    "payType", "1", "isComment", "0", "orderItem", new ArrayList<Object>()));
        }
        Activity a = tapNotification("{\"msgType\":\"shopReplyRemindOrder\",\"orderSn\":\"S1\",\"orderState\":\"1\","
                + "\"payType\":\"1\",\"phone\":\"01088886666\",\"shopUid\":\"s1\",\"shopName\":\"店\","
                + "\"orderAmount\":\"20.00\",\"isComment\":\"0\"}");
        // shopReplyRemindOrder opens the order-status screen.
        assertEquals(OrderStateActivity.class, a.getClass());
        // The status screen's extra key is "odersn"; the detail screen below uses "orderSn".
        assertEquals("S1", a.getIntent().getStringExtra("odersn"));
        // The status screen shows S1 with its refund and remind actions.
        assertTrue(phone.screen(), phone.screen().contains("| 订单号S1 | 申请退款 | 催单"));

        a = tapNotification("{\"msgType\":\"shopAcceptOrder\",\"orderSn\":\"S2\",\"orderState\":\"2\"}");
        // shopAcceptOrder opens the order detail, with orderSn and orderState passed as extras.
        assertEquals(DetailOrderActivity.class, a.getClass());
        assertEquals("S2|2", a.getIntent().getStringExtra("orderSn") + "|" + a.getIntent().getStringExtra("orderState"));
        assertTrue(phone.screen(), phone.screen().contains("| 订单号 | S2"));

        // shopReplyCommentOrder opens the member's comment list; order S3 is never added to the
        // store.
        assertEquals(MyPingJiaListActivity.class,
                tapNotification("{\"msgType\":\"shopReplyCommentOrder\",\"orderSn\":\"S3\"}").getClass());
        Activity none = tapNotification("{\"orderSn\":\"S4\"}");
        // A payload without msgType opens nothing; the screen text is used as the message only
        // when something did open.
        assertNull(none == null ? null : phone.screen(), none);
    }
}
