package com.lormetor.feige;

import android.content.Intent;

import backend.AccountApi;

import com.lormetor.feige.login.LoginActivity;

import java.util.Map;

/** A member known to the backend stand-in, logged in through the app's own login screen; returns the member's record. */
public class Accounts {
    public static Map<String, Object> login(Phone phone, String tel, String password) {
        Map<String, Object> member = AccountApi.addMember(phone.server.store, tel, password);
        phone.open(new Intent(phone.app, LoginActivity.class));
        phone.type(R.id.et_log_phone, tel);
        phone.type(R.id.et_log_psd, password);
        phone.tap(R.id.submit);
        for (int i = 0; i < 100 && phone.app.getSharedPreferences("feige", 0).getString("access_id", "").isEmpty(); i++) {
            phone.idle(); // the login's answer, on a loaded machine
        }
        phone.closeAll();
        return member;
    }
}
