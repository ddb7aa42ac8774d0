/*
 * Drives the app's launch under Robolectric and checks which screen comes first, based on the
 * saved install flag, a saved login and the answers to the splash's permission request. Each test
 * gets a fresh Phone in on and switches it off in off, so no state carries over between tests. The
 * install flag and the GPS result are read back from the private preferences named feige.
 */
package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.lormetor.feige.login.InstallGalleryActivity;
import com.lormetor.feige.login.LoginActivity;
import com.lormetor.feige.login.StartUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start, as a phone launches the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Phone phone;

    @Before
    public void on() throws Exception {
        phone = new Phone();
    }

    @After
    public void off() {
        phone.off();
    }

    private SharedPreferences store() {
        return phone.app.getSharedPreferences("feige", Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchShowsTheGuideThenTheMainScreenWhichHandsOverToLogin() {
        assertEquals(InstallGalleryActivity.class, phone.launch().getClass());
        ViewPager pages = (ViewPager) phone.top().findViewById(R.id.viewpager_image);
        // Each click on the pager's first child view must move the current item on by one, from 0
        // to 1 and then from 1 to 2. The click after the loop must leave the guide for login.
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(0).performClick();
            assertEquals(i + 1, pages.getCurrentItem());
        }
        pages.getChildAt(0).performClick();
        assertEquals(LoginActivity.class, phone.idle().getClass());
        // The guide leaves isInstall as "1". The other tests save that value up front to skip the
        // guide.
        assertEquals("1", store().getString("isInstall", ""));
    }

    @Test
    public void laterLaunchWithoutLoginShowsLogin() {
        phone.saved("isInstall", "1");
        assertEquals(LoginActivity.class, phone.launch().getClass());
    }

    /** The phone answers the splash's permission request with what it holds, as the system would. */
    private Activity answer() {
        // The result codes come from checkSelfPermission, so the callback gets whatever the shadow
        // application grants at this moment. findFragmentByTag gives null when no fragment with
        // that tag is attached, and the call then throws.
        String[] asked = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] held = {phone.app.checkSelfPermission(asked[0]), phone.app.checkSelfPermission(asked[1])};
        phone.top().getFragmentManager().findFragmentByTag("XXPermissions").onRequestPermissionsResult(1, asked, held);
        return phone.idle();
    }

    @Test
    public void aDeniedPermissionIsAskedAgain_deniedForGoodTheSettingsLeadOnAndLaterCloses() {
        String tel = Manifest.permission.READ_PHONE_STATE;
        phone.saved("isInstall", "1");
        // A denial while a rationale should still be shown is a plain denial: the splash stays and
        // asks again. Once the permission is granted, the next answer opens login.
        shadowOf(phone.app).denyPermissions(tel);
        shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(tel, true);
        phone.launch();
        assertEquals(StartUpActivity.class, answer().getClass());
        shadowOf(phone.app).grantPermissions(tel);
        assertEquals(LoginActivity.class, answer().getClass());

        phone.closeAll();
        shadowOf(phone.app).denyPermissions(tel);
        // With no rationale left, the denial is for good, so a dialog leading to the settings
        // appears. Its positive button, a grant and a restart bring the launch on to login.
        shadowOf(phone.app.getPackageManager()).setShouldShowRequestPermissionRationale(tel, false);
        phone.launch();
        answer();
        assertTrue(phone.screen(), phone.screen().contains("开启权限引导"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.idle();
        shadowOf(phone.app).grantPermissions(tel);
        new Instrumentation().callActivityOnRestart(phone.top()); // back from the settings
        assertEquals(LoginActivity.class, phone.idle().getClass());

        phone.closeAll();
        shadowOf(phone.app).denyPermissions(tel);
        phone.launch();
        answer();
        // The negative button of the same dialog ends the app, so idling leaves no activity on
        // top.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(phone.idle());
    }

    @Test
    public void laterLaunchWithSavedLoginShowsTheFiveTabs() {
        phone.saved("isInstall", "1");
        // A saved login makes the launch skip the login screen and open the main screen.
        Accounts.login(phone, "13800138000", "123456");
        assertEquals(MainActivity.class, phone.launch().getClass());
        String screen = phone.screen();
        // the home title: the place nearest to the phone's position
        assertTrue(screen, screen.startsWith("MainActivity | 王府井百货大楼 | "));
        // The five tab labels must either end the screen text or end one of its lines.
        assertTrue(screen, screen.endsWith("| 首页 | 跑腿 | 订单 | 商城 | 我的") || screen.contains("| 首页 | 跑腿 | 订单 | 商城 | 我的\n"));
    }

    @Test
    public void theGpsPositionReachesTheLocationServiceAndIsStored() {
        // No install flag is saved here, so the guide shows. The position is checked in the
        // preferences whichever screen is up.
        phone.launch();
        assertEquals("39.915", store().getString("latitude", ""));
        assertEquals("116.404", store().getString("lontitude", ""));
        assertEquals("北京市", store().getString("city", ""));
    }
}
