/*
 * Acts as the settings hub. On every resume it shows the stored phone number masked, and four rows
 * open the password, phone-binding, feedback and about screens. Logout empties the stored session
 * values, sends a HOMEBACK broadcast and brings MainActivity to the top of the task.
 */
package com.lormetor.feige.Setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.MainActivity;
import com.lormetor.feige.R;
import com.lormetor.utils.SharePreferenceUtil;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.setting_phone)
    public TextView setting_phone;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.setting_activity);
        //标题  后退键
        setTitleWithBack("设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read in onResume rather than onCreate, so returning from BangDingShouJiActivity shows
        // the newly bound number.
        String sPhone = SharePreferenceUtil.getSharedStringData(mcontext, "phone");
        // Only an 11-character value is displayed; any other length, including the empty value
        // written at logout, leaves the label as it was.
        if (sPhone.length() == 11) {
            // The first cut is 11 - 8 = 3 characters long, so "13812345678" becomes "138****5678".
            String sResult = sPhone.substring(0, sPhone.length() - sPhone.substring(3).length()) + "****" + sPhone.substring(7);
            setting_phone.setText(sResult);
        }
    }

    @Event(type = View.OnClickListener.class,
            value = {R.id.setting1, R.id.setting2, R.id.setting3, R.id.setting4})
    private void onSettingItemClick(View view) {
        switch (view.getId()) {
            case R.id.setting1:
                //修改密码
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
            case R.id.setting2:
                //绑定手机
                startActivity(new Intent(this, BangDingShouJiActivity.class));
                break;
            case R.id.setting3:
                //意见反馈
                startActivity(new Intent(this, YiJianFanKuiActivity.class));
                break;
            case R.id.setting4:
                //关于我们
                startActivity(new Intent(this, AboutAcitvity.class));
                break;
        }
    }

    /**
     * 退出登录
     */
    @Event(type = View.OnClickListener.class, value = R.id.submit)
    private void onSubmitClick(View view) {
        // Writes empty strings for six keys instead of removing them, so later reads get "" for
        // each key.
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_token", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopname", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", "");
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", "");
        Intent intent = new Intent();
        // Announces the logout through the HOMEBACK action to any registered receiver.
        intent.setAction("HOMEBACK");
        mcontext.sendBroadcast(intent);
        Intent backIntent = new Intent();
        backIntent.setClass(mcontext, MainActivity.class);
        // CLEAR_TOP finishes the activities above an existing MainActivity in the task, which
        // returns the user there; this activity does not call finish itself.
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(backIntent);

    }
}
