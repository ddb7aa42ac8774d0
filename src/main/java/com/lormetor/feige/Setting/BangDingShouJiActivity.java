/*
 * Rebinds the account's phone number in two steps that share the fields tel and step_now. In step
 * 1 the user asks for a code for the current number, which is prefilled from preferences, and
 * submits the code to checkCode. When that check succeeds, the screen clears its inputs and moves
 * to step 2. In step 2 a code is requested and checked for the new number, and then
 * changePhoneClick calls bindPhone, saves the number and closes the screen. TimeCount keeps the
 * get-code button disabled and shows the seconds left after each successful code request.
 */
package com.lormetor.feige.Setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.PhoneGetCodeBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.DesUtils;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class BangDingShouJiActivity extends BaseActivity {

    @ViewInject(R.id.tv_reg_getcode)
    public TextView tv_reg_getcode;
    @ViewInject(R.id.tv_next_ok)
    public TextView tv_next_ok;
    @ViewInject(R.id.et_reg_tel)
    public EditText et_reg_tel;
    @ViewInject(R.id.et_reg_code)
    public EditText et_reg_code;

    /**
     * Holds the number last validated in ongetCodeClick. onRegStepClick and changePhoneClick send
     * this value, not the current text of et_reg_tel, so editing the field after requesting a code
     * does not change what is checked or bound. It stays null until the first code request.
     */
    private String tel;   //手机号
    /**
     * Countdown from the most recent successful code request; onRegStepClick cancels it when step
     * 1 passes.
     */
    private TimeCount time;
    /**
     * Set true only just before the forced onFinish at the step 1 to 2 transition, so the button
     * reads "获取验证码" for the new number instead of "重新验证". onFinish resets it to false.
     */
    private boolean isTimerShowNew = false;

    /**
     * Only moves from 1 to 2, inside the success callback of onRegStepClick; nothing sets it back.
     */
    private int step_now = 1;//step_now:1--填写原手机号；2--输入新手机号

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.bangdingshouji_activity);
        //标题  后退键
        setTitleWithBack("绑定手机");
        // Prefilled from the saved "phone" value so that step 1 verifies the currently bound
        // number.
        et_reg_tel.setText(SharePreferenceUtil.getSharedStringData(mcontext, "phone"));
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_reg_getcode)
    private void ongetCodeClick(View view) {
        if (step_now == 1) {
            //step_now:1--填写原手机号；2--输入新手机号
            tel = et_reg_tel.getText().toString().trim();
            // Requires exactly 11 characters after trimming; for example, the 10-character
            // "1380013800" is rejected before any request is sent.
            if ("".equals(tel) || tel.length() != 11) {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            //用于传输参数
            Map<String, String> map = new HashMap<>();
            // Step 1 requests the code with type "forget", while step 2 uses "register"; otherwise
            // the two branches are identical.
            map.put("type", "forget");
            // Only the code request sends the number DES-encrypted; the later checkCode and
            // bindPhone calls send tel as typed.
            map.put("phone", DesUtils.encryptDESwithBase64(tel));//手机号，DES加密
            onLoading();
            BaseRequestParams params =
                    new BaseRequestParams(
                            Utils.BaseUrl + "api/member/getVerificationCode",//获取验证码
                            BangDingShouJiActivity.this, map);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    PhoneGetCodeBean phoneGetCodeBean =
                            Tools.getInstance().getGson().fromJson(result,
                                    PhoneGetCodeBean.class);
                    WinToast.toast(Utils.context, "发送成功");
                    //倒计时程序
                    time = new TimeCount(60 * 1000, 1000);
                    time.start();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // The loading indicator is dismissed before the base class handles the error,
                    // so it also closes on failure.
                    onLoadComplete();
                    super.onError(ex, isOnCallback);
                }

            });
        } else if (step_now == 2) {
            tel = et_reg_tel.getText().toString().trim();
            if ("".equals(tel) || tel.length() != 11) {
                Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            //用于传输参数
            Map<String, String> map = new HashMap<>();
            map.put("type", "register");
            map.put("phone", DesUtils.encryptDESwithBase64(tel));//手机号，DES加密
            onLoading();
            BaseRequestParams params =
                    new BaseRequestParams(
                            Utils.BaseUrl + "api/member/getVerificationCode",//获取验证码
                            BangDingShouJiActivity.this, map);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    PhoneGetCodeBean phoneGetCodeBean =
                            Tools.getInstance().getGson().fromJson(result,
                                    PhoneGetCodeBean.class);
                    WinToast.toast(Utils.context, "发送成功");
                    //倒计时程序
                    time = new TimeCount(60 * 1000, 1000);
                    time.start();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    onLoadComplete();
                    super.onError(ex, isOnCallback);
                }

            });
        }
    }

    /**
     * 手机验证码校验
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_next_ok)
    private void onRegStepClick(View view) {
        //用于传输参数
        Map<String, String> map = new HashMap<>();
        map.put("code", et_reg_code.getText().toString().trim());//验证码
        // Uses tel from the last code request, which is the old number in step 1 and the new
        // number in step 2.
        map.put("phone", tel);
        onLoading();
        BaseRequestParams params =
                new BaseRequestParams(
                        Utils.BaseUrl + "api/member/checkCode", BangDingShouJiActivity.this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                // step_now is read when the response arrives, so the same handler either advances
                // to step 2 or performs the bind.
                if (step_now == 1) {
                    //倒计时程序
                    if (time != null) {
                        isTimerShowNew = true;
                        // cancel() stops the ticks without calling onFinish, so onFinish is called
                        // directly to re-enable the button and reset its label.
                        time.cancel();
                        time.onFinish();
                    }
                    tv_next_ok.setText("确 定");
                    // The fields are cleared for entering the new number; tel keeps the old number
                    // until the next code request replaces it.
                    et_reg_tel.setText("");//清空
                    et_reg_code.setText("");//清空
                    step_now = 2;
                } else {
                    //进行换绑手机
                    changePhoneClick();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }

        });
    }

    //换绑手机
    private void changePhoneClick() {
        //用于传输参数
        Map<String, String> map = new HashMap<>();
        // The saved access_id identifies the account whose number is replaced.
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,
                "access_id"));
        map.put("phone", tel);
        onLoading();
        BaseRequestParams params =
                new BaseRequestParams(
                        Utils.BaseUrl + "api/member/bindPhone",
                        BangDingShouJiActivity.this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                //回调
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
                WinToast.toast(Utils.context, "成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onLoadComplete();
                super.onError(ex, isOnCallback);
            }

        });
    }

    //验证码的倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // The label is "获取验证码" after a forced finish at the step change and "重新验证" when the 60
            // seconds run out.
            if (isTimerShowNew) {
                tv_reg_getcode.setText("获取验证码");
            } else {
                tv_reg_getcode.setText("重新验证");
            }
            isTimerShowNew = false;
            tv_reg_getcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Disabled on every tick so the button stays unclickable for the whole countdown; only
            // onFinish makes it clickable again.
            tv_reg_getcode.setClickable(false);
            // Integer division drops the remainder; for example, 45300 ms left shows "45秒".
            tv_reg_getcode.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
