/*
 * Shows the member card screen and the recharge discount for each membership level. onCreate sets
 * the layout and title, then posts the saved access_id to the membership level discount endpoint.
 * On success, it inflates one row for each returned level and appends the rows to linear_level.
 * Tapping the recharge view opens InputQianbaoActivity.
 */
package com.lormetor.feige.center.myvipcard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.LevelDiscountBean;
import com.lormetor.feige.center.InputQianbaoActivity;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 会员卡界面
 */
public class MyVipCardActivity extends BaseActivity {

	/**
	 * Container that receives one inflated row for each discount level. Rows are only appended,
	 * never cleared, so each call to initLevalDiscount adds a full set.
	 */
	@ViewInject(R.id.linear_level)
	private LinearLayout linear_level;
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		setContentView(R.layout.myvipcard_activity);
		setTitleWithBack("我的会员卡");
		// Runs after setContentView so the response handler has the layout whose linear_level it
		// fills.
		initLevalDiscount();
	}

	@Event(value = R.id.tv_chongzhi, type = View.OnClickListener.class)
	private void onChongzhiClick(View view) {
		Intent intent = new Intent(this, InputQianbaoActivity.class);
		startActivity(intent);
	}

	/**
	 *  获取会员等级折扣数据
	 */
	private void initLevalDiscount(){
		Map<String,String> infoMap = new HashMap<>();
		// The access_id saved in shared preferences is the only form field sent.
		infoMap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,"access_id"));

		BaseRequestParams baseRequestParams = new BaseRequestParams(
				Utils.BaseUrl +
				// 会员等级折扣
				"api/member/trade/getMembershipLevalDiscount", mcontext, infoMap);
		XHttpUtils.getInstance().doHttpPost(baseRequestParams,
				new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						Log.e("----leveldiscount-----",result);
						LevelDiscountBean levelDiscountBean = Tools.getInstance().getGson().fromJson(result,LevelDiscountBean.class);

						// Adds rows in the order the response lists them. An empty result list
						// leaves the container empty.
						for(int i =0 ;i<levelDiscountBean.getResult().size();i++){
							LinearLayout itemView = (LinearLayout) LayoutInflater.from(mcontext)
									.inflate(R.layout.activity_level_item, null);

							TextView tv_descriptest=(TextView)itemView.findViewById(R.id.tv_descriptest);
							TextView tv_level_money=(TextView)itemView.findViewById(R.id.tv_level_money);
							TextView tv_levle_discount=(TextView)itemView.findViewById(R.id.tv_levle_discount);

							// Type "1" labels the threshold as cumulative recharge. Any other
							// value, for example "2", shows it as a single recharge ("一次充值满").
							if(levelDiscountBean.getResult().get(i).getMembershipType().equals("1")){
								tv_descriptest.setText("累计充值满");
							}else{
								tv_descriptest.setText("一次充值满");
							}

							tv_level_money.setText(levelDiscountBean.getResult().get(i).getLimitAmount());
							// Appending "" turns the discount into a String, so setText takes it
							// as text and not as a resource id, which is how an int argument would
							// be read.
							tv_levle_discount.setText(levelDiscountBean.getResult().get(i).getDiscount()+"");
							linear_level.addView(itemView);
						}


					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						super.onError(ex, isOnCallback);
					}
				});

	}
}
