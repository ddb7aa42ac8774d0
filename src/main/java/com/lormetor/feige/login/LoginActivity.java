/*
 * Logs a user in with an 11-character phone number and a password, then hands off to MainActivity.
 * The submit handler posts the credentials, the device id and fixed grant fields to the authorize
 * endpoint. On success it writes the returned token, account id, shop data, phone and the typed
 * password to shared preferences, and starts MainActivity. It then chains a second post that sends
 * the stored channel_id with the new access_id, and finishes this activity only when that request
 * succeeds. onResume refills both fields from the stored phone and password.
 */
package com.lormetor.feige.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.MainActivity;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.LoginResultBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoginActivity extends BaseActivity{
	
	
	@ViewInject(R.id.et_log_phone)
	public EditText et_log_phone;
	@ViewInject(R.id.et_log_psd)
	public EditText et_log_psd;
	private String device_id;
	private TextView tv_register;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		// setTitleWithBack sets the title first, and the title view is then overwritten directly
		// with a spaced variant; the null check lets layouts without that view pass.
		setTitleWithBack("登录");
		TextView tv_common_title = (TextView)findViewById(R.id.tv_common_title);
		if (tv_common_title!=null) {
			tv_common_title.setText("登  录");
		}
		ImageView iv_common_back = (ImageView)findViewById(R.id.iv_common_back);
		if (iv_common_back!=null) {
			iv_common_back.setVisibility(View.VISIBLE);
			// Back goes to MainActivity with CLEAR_TOP, so an existing MainActivity in the task is
			// brought forward and the activities above it are cleared, not stacked again.
			iv_common_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
					Intent intent=new Intent();
					intent.setClass(mcontext, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
		}
	}
	
	@Event(value=R.id.submit,type=View.OnClickListener.class)
	private void onSubmitClick(View v){
		String username = et_log_phone.getText().toString().trim();
		// Only the trimmed length is checked, so any 11 characters pass (e.g. "12345abcdef") and
		// 10 or 12 are rejected.
		if ("".equals(username)||username.length()!=11) {
			WinToast.toast(Utils.context,"请输入正确的手机号");
			return ;
		}
		String psd = et_log_psd.getText().toString().trim();
		if ("".equals(psd)) {
			WinToast.toast(Utils.context,"请输入密码");
			return ;
		}
		
		// The credentials are sent along with the device id from Utils.getDeviceId and the
		// grant_type/client fields the authorize endpoint expects.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("password", psd);
		map.put("device_id", Utils.getDeviceId(mcontext));
		map.put("grant_type", "password");
		map.put("client_id", "YOUR_CLIENT_ID");
		map.put("client_secret", "YOUR_CLIENT_SECRET");

		// Each onLoading here is paired with onLoadComplete in both the success and the error
		// callback, so the loading state is cleared on either outcome.
		onLoading();
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/authorize", this, map);
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			
			@Override
			public void successEnd(String json) {
				onLoadComplete();
				// The response is parsed with Gson into LoginResultBean, and each field of its
				// result is copied into shared preferences under fixed keys. "username" receives
				// the returned phone, not the text typed into the field.
				LoginResultBean loginResultBean = Tools.getInstance().getGson().fromJson(json, LoginResultBean.class);
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_token", loginResultBean.getResult().getAccess_token());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "password", psd);
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopname", loginResultBean.getResult().getShopName());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "shopimage", loginResultBean.getResult().getShopImage());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "access_id", loginResultBean.getResult().getAccess_id());// 由登录获取的唯一ID
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "phone", loginResultBean.getResult().getPhone());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "money", loginResultBean.getResult().getMoney());
				SharePreferenceUtil.setSharedStringData(getApplicationContext(), "username", loginResultBean.getResult().getPhone());
				// MainActivity is started before the channel refresh, and this activity stays
				// alive until onRefreshChneelId's success callback finishes it.
				Intent intent=new Intent();
				intent.setClass(mcontext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				onRefreshChneelId(loginResultBean.getResult().getAccess_id());
				
			}
			
			@Override
			public void onError(Throwable e, boolean isOnCallback) {
				// The base error handling runs first, then the loading state is cleared; nothing
				// is stored and the screen stays open.
				super.onError(e, isOnCallback);
				onLoadComplete();
			}
			
		});
	}
	
	/**
	 * 刷新channelid
	 */
	public void onRefreshChneelId(String access_id) {
		// Sends the channel_id saved in preferences together with the access_id from the login
		// response. Only successEnd is overridden, so on a failed request this activity is not
		// finished by this code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("access_id", access_id);
		map.put("channel_id", SharePreferenceUtil.getSharedStringData(mcontext,"channel_id"));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/common/refreshChannelId",mcontext, map);
		// Loading is shown again because the login callback already called onLoadComplete before
		// this second request.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String json) {
				onLoadComplete();
				finish();
			}
		});

	}



	@Event(value=R.id.tv_register,type=View.OnClickListener.class)
	private void onRegClick(View v){
		// A new RegisterActivity is started without the "type" extra, so it opens in its
		// registration mode (type 0).
		Intent intent=new Intent(this,RegisterActivity.class);
		startActivity(intent);
		}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after RegisterActivity finishes back here, so the phone and password
		// it saved on success appear in the fields. Only non-null, non-empty stored values
		// overwrite what is shown.
		String phone = SharePreferenceUtil.getSharedStringData(mcontext,"phone");
		String password = SharePreferenceUtil.getSharedStringData(mcontext,"password");
		
		if (phone != null&&!"".equals(phone)) {
			et_log_phone.setText(phone);	
			
		}
		if (password != null&&!"".equals(password)) {
			et_log_psd.setText(password);
			
		}
		
	}
	
	
	@Event(value=R.id.tv_getpwd,type=View.OnClickListener.class)
	private void onGetpwdClick(View v){
		// Opens ForgetPwdActivity; the password-reset mode of RegisterActivity is not used from
		// this screen.
		Intent intent=new Intent(this,ForgetPwdActivity.class);
		startActivity(intent);
	}
	
	
	
	
	
}
