/*
 * Shows the change-password layout under a back-enabled title; it has no input handling of its
 * own.
 */
package com.lormetor.feige.Setting;

import android.os.Bundle;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;

public class ChangePwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.changepwd_activity);
        //标题  后退键
        setTitleWithBack("修改密码");
    }

}
