/*
 * Collects a complaint about one order and posts it together with the user's contact number.
 * onCreate takes the order number from the intent and pre-fills the contact field with the phone
 * number saved in shared preferences, if a usable one is stored. Submitting requires both the
 * complaint text and a contact. The trimmed values go out with the stored access_id, and success
 * shows a toast and closes the screen.
 */
package com.lormetor.feige.center.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class TouSuActivity extends BaseActivity {

	@ViewInject(R.id.et_yjian)
	public EditText et_yjian;
	@ViewInject(R.id.et_lianxi)
	public EditText et_lianxi;

	private String orderSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tousu_activity);
		setTitleWithBack("投诉");
		orderSn = getIntent().getStringExtra("orderSn");
		
		if(Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(
				mcontext, "phone"))){
			et_lianxi.setText(SharePreferenceUtil.getSharedStringData(
					mcontext, "phone"));
		}
		
		
	}

	/**
	 * 提交数据
	 */
	@Event(value = { 2131231311 }, type = View.OnClickListener.class)
	private void onSubmitClick(View view) {
		// Checks run in field order, so a missing complaint is reported before a missing contact.
		if (!Utils.isStrCanUse(et_yjian.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入您的建议");
			return;
		}

		if (!Utils.isStrCanUse(et_lianxi.getText().toString().trim())) {
			WinToast.toast(mcontext, "请输入您的联系方式");
			return;
		}

		// A plain form POST with no files attached.
		RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/order/saveComplain");
		params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.addBodyParameter("telephone", et_lianxi.getText().toString().trim());
		params.addBodyParameter("content", et_yjian.getText().toString().trim());
		params.addBodyParameter("orderSn", orderSn);

		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext, "投诉成功");
				finish();

			}

		});
	}
}
