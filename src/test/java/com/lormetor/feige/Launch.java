package com.lormetor.feige;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the app as a phone does and prints the screen that shows with its visible text.
 * -Dlaunch=first (a new install, the default), later (the guide seen, no login) or login (a saved login of a
 * user registered at the backend stand-in, phone -Dlaunch.phone and password -Dlaunch.password).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        String mode = System.getProperty("launch", "first");
        if (!"first".equals(mode)) {
            phone.saved("isInstall", "1");
        }
        if ("login".equals(mode)) {
            Accounts.login(phone, System.getProperty("launch.phone", "13800138000"), System.getProperty("launch.password", "123456"));
        }
        phone.launch();
        System.out.println("\n==== the screen that shows ====\n" + phone.screen() + "\n");
        phone.off();
    }
}
