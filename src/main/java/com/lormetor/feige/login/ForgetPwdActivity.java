/*
 * Resets a forgotten password in three server steps driven by two buttons. The get-code button
 * checks the phone number, requests a verification code and, on success, starts a 60-second
 * countdown that keeps the button disabled. The next button checks the phone, code and new
 * password locally, then posts the phone and code to checkCode. Only when that check succeeds does
 * Reg_PsdClick post the new password. When that request succeeds, the phone and password are
 * written to shared preferences and the screen closes. tel is shared between the handlers and
 * holds the number from the latest click.
 */
package com.lormetor.feige.login;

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
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity {

  @ViewInject(R.id.et_reg_tel)
  public EditText et_reg_tel; // 手机号码
  @ViewInject(R.id.et_reg_code)
  public EditText et_reg_code; // 验证码
  @ViewInject(R.id.et_reg_psd)
  public EditText et_reg_psd; // 密码
  @ViewInject(R.id.tv_regist_title)
  public TextView tv_regist;
  @ViewInject(R.id.tv_reg_getcode)
  public TextView tv_reg_getcode;// 获取验证码
  @ViewInject(R.id.submit)
  public TextView submit;// 确定

  /**
   * Replaced by a new countdown each time a code is sent successfully.
   */
  private TimeCount time;
  private String mcode = "";
  /**
   * Selects the endpoint in Reg_PsdClick: 0 posts to register and 1 posts to resetPwd. It stays 1
   * in this screen.
   */
  private int regType = 1; // 1重置密码
  private String tel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_pwd);
    // The back arrow closes the screen without sending any request.
    findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   *  获取验证码
   */
  @Event(value = {R.id.tv_reg_getcode}, type = View.OnClickListener.class)
  private void onRegCodeClick(View view) {
    tel = et_reg_tel.getText().toString().trim();
    // Requires exactly 11 characters after trimming. For example, a 10-digit entry shows the toast
    // and sends nothing.
    if ("".equals(tel) || tel.length() != 11) {
      Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
      return;
    }
    Map<String, Object> mapParams = new HashMap<String, Object>();
    mapParams.put("type", "forget");
    // The number is DES-encrypted and Base64-encoded for this request, while checkCode and the
    // reset request carry it as typed.
    mapParams.put("phone", DesUtils.encryptDESwithBase64(tel));

    onLoading();
    BaseRequestParams params =  new BaseRequestParams(Utils.BaseUrl + "api/member/getVerificationCode", this, mapParams);
    XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){

      @Override
      public void successEnd(String result)
      {
        onLoadComplete();
        PhoneGetCodeBean bean = Tools.getInstance().getGson().fromJson(result, PhoneGetCodeBean.class);
        WinToast.toast(Utils.context,"发送成功");
        mcode = bean.getResult().getCode();
        // 60000 ms in total with a tick every 1000 ms, so the button counts down about 60 times
        // before onFinish.
        time = new TimeCount(60000, 1000);
        time.start();
      }
      @Override
      public void onError(Throwable ex, boolean isOnCallback)
      {
        onLoadComplete();
        super.onError(ex, isOnCallback);
      }
    });
  }

  /**
   * 校验验证码后重置密码
   */
  @Event(value = {R.id.tv_reg_next}, type = View.OnClickListener.class)
  private void onRegNextClick(View v) {
	  //验证手机号
    tel = et_reg_tel.getText().toString().trim();
    if ("".equals(tel) || tel.length() != 11) {
      Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
      return;
    }
    //验证验证码
    String codestr = et_reg_code.getText().toString().trim();
    if (codestr.equals("")) {
      WinToast.toast(Utils.context,"请输入验证码");
      return;
    }
    // An empty password shows the field's own hint text as the message.
    if ("".equals(et_reg_psd.getText().toString().trim())) {
      Toast.makeText(this, et_reg_psd.getHint().toString(), Toast.LENGTH_SHORT).show();
      LLog.v("et_reg_psd：" + et_reg_psd.getText().toString().trim());
      return;
    }
    //检测用户的验证码
    Map<String, Object> mapParams = new HashMap<String, Object>();
    mapParams.put("code", et_reg_code.getText().toString().trim());
    mapParams.put("phone", tel);

    onLoading();
    BaseRequestParams params =  new BaseRequestParams(Utils.BaseUrl + "api/member/checkCode", this, mapParams);
    XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){

      @Override
      public void successEnd(String result)
      {
        onLoadComplete();
        // Only a successful check reaches the password request, so a rejected code stops the flow
        // at this step.
        Reg_PsdClick();
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback)
      {
        onLoadComplete();
        super.onError(ex, isOnCallback);
      }

    });
  }

  //注册或重置密码
  private void Reg_PsdClick() {
    String url = "";

    if(regType == 0){
      url = Utils.BaseUrl + "api/member/register";
    } else if(regType == 1){
      url = Utils.BaseUrl + "api/member/resetPwd";
    }

    Map<String,Object> mapParams = new HashMap<String,Object>();
    mapParams.put("password",et_reg_psd.getText().toString().trim());
    mapParams.put("phone",tel);

    onLoading();
    BaseRequestParams params =  new BaseRequestParams(url, this, mapParams);
    XHttpUtils.getInstance().doHttpPost(params,new BaseRequestCallBack(){

      @Override
      public void successEnd(String result)
      {
        onLoadComplete();
        // Saved under the keys phone and password; the password is read again from the field at
        // this point.
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone",tel);
        SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password",et_reg_psd.getText().toString().trim());
        WinToast.toast(Utils.context,"成功");
        finish();
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback)
      {
        onLoadComplete();
        super.onError(ex, isOnCallback);
      }
    });
  }

  class TimeCount extends CountDownTimer {

    public TimeCount(long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
    }

    @Override
    public void onFinish() {
      // Re-enables the button that onTick disabled and changes its text so another code can be
      // requested.
      tv_reg_getcode.setText("重新验证");
      tv_reg_getcode.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {

      tv_reg_getcode.setClickable(false);
      // Shows whole seconds by integer division. For example, 59400 ms left shows 59.
      tv_reg_getcode.setText((millisUntilFinished / 1000) + "秒");
    }
  }
}
