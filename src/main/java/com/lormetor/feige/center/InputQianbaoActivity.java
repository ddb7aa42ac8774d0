/*
 * Starts a wallet top-up: it checks the typed amount, posts it with the member's access_id to the
 * recharge endpoint, and hands the returned order number to the pay-type screen. The amount is
 * re-read from the text field at each step, including inside the network callback, so the pay
 * screen shows the string as typed. This screen finishes itself once the pay screen is started.
 */
package com.lormetor.feige.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.ChongzhiBean;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class InputQianbaoActivity extends BaseActivity {

	@ViewInject(R.id.et_money)
	private EditText et_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input);
		setTitleWithBack("充值");
	}

	@Event(type = View.OnClickListener.class, value = { R.id.btn_1 })
	private void onsubmitClick(View v) {
		// The pattern accepts digits with an optional fraction ("12", "12.", "12.5") or a
		// leading-dot fraction (".5"), so letters, signs and commas fall through to the toast
		// below.
		if (Utils.isStrCanUse(et_money.getText().toString().trim())
				&& et_money.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")) {
			// Zero, negative and partial amounts (a lone ".") get the same toast as empty input,
			// so only positive amounts are sent from this screen.
			if (Double.valueOf(et_money.getText().toString().trim()) > 0) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("access_id", access_id);
				// The trimmed text is sent as typed, so "12." goes out as "12." and not as a
				// normalised number.
				map.put("amount", et_money.getText().toString().trim());
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl
						+ "api/member/trade/recharge", mcontext, map);
				onLoading();
				XHttpUtils.getInstance().doHttpPost(params,
						new BaseRequestCallBack() {
							@Override
							public void successEnd(String resbonseInfo) {
								onLoadComplete();
								// The order number for payment comes only from the server reply's
								// result object.
								ChongzhiBean data = Tools.getInstance().getGson()
										.fromJson(resbonseInfo,
												ChongzhiBean.class);
								Intent intent = new Intent(mcontext,
										ChoosPayTypeActivity.class);
								intent.putExtra("orderSn", data.getResult()
										.getOrderSn());
								intent.putExtra("shopName", "充值");
								// The amount shown on the pay screen is the field's text, not a
								// value echoed back by the server.
								intent.putExtra("orderAmount", et_money.getText().toString().trim());
								startActivity(intent);
								// Closing here means Back from the pay screen skips this input
								// screen.
								finish();
							}
						});
			}else {
				WinToast.toast(mcontext, "请输入正确金额");
			}
		}else {
			WinToast.toast(mcontext, "请输入正确金额");
		}
	}

}
