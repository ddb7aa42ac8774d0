package com.lormetor.feige;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import com.lormetor.feige.login.InstallGalleryActivity;
import com.lormetor.feige.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(0).performClick();
            assertEquals(i + 1, pages.getCurrentItem());
        }
        pages.getChildAt(0).performClick();
        assertEquals(LoginActivity.class, phone.idle().getClass());
        assertEquals("1", store().getString("isInstall", ""));
    }

    @Test
    public void laterLaunchWithoutLoginShowsLogin() {
        phone.saved("isInstall", "1");
        assertEquals(LoginActivity.class, phone.launch().getClass());
    }

    @Test
    public void laterLaunchWithSavedLoginShowsTheFiveTabs() {
        phone.saved("isInstall", "1");
        Accounts.login(phone, "13800138000", "123456");
        assertEquals(MainActivity.class, phone.launch().getClass());
        String screen = phone.screen();
        // the home title: the place nearest to the phone's position
        assertTrue(screen, screen.startsWith("MainActivity | 王府井百货大楼 | "));
        assertTrue(screen, screen.endsWith("| 首页 | 跑腿 | 订单 | 商城 | 我的") || screen.contains("| 首页 | 跑腿 | 订单 | 商城 | 我的\n"));
    }

    @Test
    public void theGpsPositionReachesTheLocationServiceAndIsStored() {
        phone.launch();
        assertEquals("39.915", store().getString("latitude", ""));
        assertEquals("116.404", store().getString("lontitude", ""));
        assertEquals("北京市", store().getString("city", ""));
    }
}
