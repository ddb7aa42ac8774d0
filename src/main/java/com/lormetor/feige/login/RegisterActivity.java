/*
 * Runs a two-step phone flow that serves both sign-up and password reset, chosen by the "type"
 * intent extra (0 = register, 1 = reset). Step one requests an SMS code for an 11-character phone
 * and starts a 60-second countdown on the get-code button. "Next" checks that a phone and a code
 * were typed and swaps the step-one layout for the step-two layout. Submit checks that both
 * passwords match, posts the code and phone to checkCode, and only on success posts the phone and
 * password to register or resetPwd. Success stores the phone and password in shared preferences
 * and finishes.
 */
package com.lormetor.feige.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class RegisterActivity extends BaseActivity{
	


	@ViewInject(R.id.tv_regist_title)
	public TextView tv_regist;
	@ViewInject(R.id.et_reg_tel)
	public EditText et_reg_tel;
	@ViewInject(R.id.et_reg_code)
	public EditText et_reg_code;
	@ViewInject(R.id.et_reg_psd)
	public EditText et_reg_psd;
	@ViewInject(R.id.et_reg_psd2)
	public EditText et_reg_psd2;
	@ViewInject(R.id.tv_reg_getcode)
	public TextView tv_reg_getcode;
	@ViewInject(R.id.submit)
	public TextView submit;
	@ViewInject(R.id.ll_step_1)
	public LinearLayout ll_step_1;
	@ViewInject(R.id.ll_step_2)
	public LinearLayout ll_step_2;
	/**
	 * 0：注册页面进入 1：忘记密码进入
	 */
	private int regType=0;
	private String jingyingfanweiType;
	private String shopType;

	/**
	 * Set by both onNextClick and onRegCodeClick. Later requests send this field rather than
	 * re-reading the phone box, so the number from the most recent successful validation is the
	 * one used.
	 */
	private String tel;
	private String password;
    private String mcode="";
    private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		// The type defaults to 0 when the extra is absent. Any value other than 0 or 1 leaves the
		// layout's own title and button texts.
		regType = getIntent().getIntExtra("type", 0);
		
		if (regType == 0) {//注册
			setTitleWithBack("注册");
			tv_regist.setText("注册");
		}else if (regType == 1) {//忘记密码
			setTitleWithBack("找回密码");
			submit.setText("找回密码");
			tv_regist.setText("找回密码");
		}
	}
	
	
	@Event(value=R.id.btn_login_reg,type=View.OnClickListener.class)
	private void onLoginClick(View v){
		Intent intent = new Intent(mcontext,LoginActivity.class);
		// NEW_TASK with CLEAR_TOP brings an existing LoginActivity forward and clears the
		// activities above it, including this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
		startActivity(intent);
	}
	
	@Event(value=R.id.bt_next,type=View.OnClickListener.class)
	private void onNextClick(View v){
		tel = et_reg_tel.getText().toString().trim();
		if ("".equals(tel)||tel.length()!=11) { 
			Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
			return;
		}
			// Here the code is only checked for being non-empty; the server checks it at submit
			// through checkCode.
			String code = et_reg_code.getText().toString().trim();
			if ("".equals(code)) { 
				WinToast.toast(Utils.context, "请输入验证码");
				return;
			}
		// Step two replaces step one in place. The phone and code fields keep their text, and
		// submit reads them from there.
		ll_step_1.setVisibility(View.GONE);
		ll_step_2.setVisibility(View.VISIBLE);
	}
	
	@Event(value=R.id.submit,type=View.OnClickListener.class)
	private void onRegNextClick(View v){
		// The three checks run in order: first field empty, second field empty, then mismatch.
		// Values are compared after trimming, so "abc " and "abc" count as equal.
		if ("".equals(et_reg_psd.getText().toString().trim())) {
			Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
			LLog.v("et_reg_psd："+et_reg_psd.getText().toString().trim());
			return;
		}
		if ("".equals(et_reg_psd2.getText().toString().trim())) {
			Toast.makeText(this,"请输入重复密码",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!et_reg_psd.getText().toString().trim().equals(et_reg_psd2.getText().toString().trim())) {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The code is re-read from its field at submit time, while the phone comes from tel as
		// last validated.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("code", et_reg_code.getText().toString().trim());
		map.put("phone", tel);
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/checkCode", this, map);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String json) {
				onLoadComplete();
				
				// The password request starts only after the code check succeeds. The error path
				// just clears loading, so a wrong code stops the flow here.
				Reg_PsdClick();
			}
			
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				onLoadComplete();
				super.onError(e, isOnCallback);
			}
			
		});
	}
	
	
	private void Reg_PsdClick() {
		// The endpoint follows regType: 0 goes to register, 1 to resetPwd, and any other value
		// leaves the url empty.
		String url = "";
		if (regType == 0) { // 0：注册页面进入 
			url = Utils.BaseUrl + "api/member/register";
		}else if(regType == 1){// 忘记密码
			url = Utils.BaseUrl + "api/member/resetPwd";
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("password", et_reg_psd.getText().toString().trim());
		map.put("phone", tel);
		onLoading();
		BaseRequestParams params = new BaseRequestParams(url, this, map);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String json) {
				onLoadComplete();
				// Saving the phone and password lets LoginActivity.onResume prefill its fields
				// once this activity finishes.
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", tel);
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", et_reg_psd.getText().toString().trim());
				WinToast.toast(Utils.context, "成功");
				finish();
			}
			
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				onLoadComplete();
				super.onError(e, isOnCallback);
			}
		});
		
	}
		
		//--------------------------以上是注册的部分内容-----------------------
		//--------------------------以下是验证码的部分内容-----------------------
		@Event(value=R.id.tv_reg_getcode,type=View.OnClickListener.class)
		private void onRegCodeClick(View v){
			tel = et_reg_tel.getText().toString().trim();
			if ("".equals(tel)||tel.length()!=11) { 
				Toast.makeText(this,"请输入正确的手机号",Toast.LENGTH_SHORT).show();
				
				return;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// Type 4 is treated like registration and 1 like a reset. For other types the map
			// stays empty, so neither type nor phone is sent.
			if (regType == 0||regType == 4) { // 0：注册页面进入
				map.put("type", "register");
				// The phone is passed through DesUtils.encryptDESwithBase64 for this request only;
				// checkCode and register/resetPwd send tel unchanged.
				map.put("phone", DesUtils.encryptDESwithBase64(tel));
			} else if (regType == 1) {// 忘记密码
				map.put("type", "forget");
				map.put("phone", DesUtils.encryptDESwithBase64(tel));
			}

			onLoading();
			BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/getVerificationCode",this, map);
			XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
		
						@Override
						public void successEnd(String json) {
							onLoadComplete();
							PhoneGetCodeBean phoneGetCodeBean = Tools.getInstance()
									.getGson().fromJson(json,PhoneGetCodeBean.class);
							WinToast.toast(Utils.context, "发送成功");
							mcode = phoneGetCodeBean.getResult().getCode();// 获取验证码
							// A new timer is built on each successful code request: 60000 ms total
							// with a tick every 1000 ms. The button is disabled while it ticks and
							// re-enabled with new text on onFinish.
							time = new TimeCount(60 * 1000, 1000);
							time.start();
						}

						@Override
						public void onError(Throwable e, boolean isOnCallback) {
							onLoadComplete();
							super.onError(e, isOnCallback);
						}
					});
		}
		
		//--------------------------以上是验证码的部分内容-----------------------
				class TimeCount extends CountDownTimer {
					/**
					 * This is a non-static inner class, so it can reach the enclosing activity's
					 * tv_reg_getcode.
					 */
					public TimeCount(long millisInFuture, long countDownInterval) {
						super(millisInFuture, countDownInterval);
					}
			
					@Override
					public void onFinish() {//计时完毕
						tv_reg_getcode.setText("重新验证");
						tv_reg_getcode.setClickable(true);
					}
			
					@Override
					public void onTick(long millisUntilFinished) {//计时中
						tv_reg_getcode.setClickable(false);//防止重复点击
						// Integer division truncates the remaining time, e.g. 45800 ms gives 45,
						// which is shown with a seconds suffix.
						tv_reg_getcode.setText(millisUntilFinished / 1000+"秒");
					}
				}
}
