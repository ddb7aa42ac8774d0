/*
 * Shows the log of one order as a vertical timeline, with up to three action buttons whose labels
 * depend on the order state code passed in the launching Intent. onCreate reads the order fields
 * from Intent extras, wires the click handlers and then sets each button's label from the state
 * code. Each handler later branches on the button's current label text, so the labels chosen in
 * onCreate decide what a click does. Every onResume and every pull-down posts the order number to
 * the order-log endpoint and replaces dataList, which MAdapter draws as the timeline rows.
 */
package com.lormetor.feige.center.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.OderstateListBean;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.tuikuan.MyTuiKuanActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinDia.OnCommonDiaClick;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class OrderStateActivity extends BaseActivity implements OnRefreshListener2<ListView> {
	private int currIndex = 1;
	@ViewInject(R.id.listView)
	public PullToRefreshListView listView;
	private MAdapter adapter;
	/**
	 * Shared by the request callbacks and MAdapter. It is cleared and refilled in place so the
	 * adapter keeps reading the same list, and setMoren and setDel look up row uids in it by
	 * position.
	 */
	private List<OderstateListBean.StateResult> dataList = new ArrayList<OderstateListBean.StateResult>();
	private View view;
	/**
	 * These defaults are replaced in onCreate by getStringExtra, which returns null for any extra
	 * the caller did not put.
	 */
	private String odersn = "";
	private String oderstate = "0";
	private String paytype = "";
	private String phone = "";
	private String shopuid;
	private String shopname;
	private String orderamount;
	private String iscomment;

	@ViewInject(R.id.iv_order_phone)
	private ImageView order_phone;
	@ViewInject(R.id.tv_bottom1)
	private TextView tv_bottom1;
	@ViewInject(R.id.tv_bottom2)
	private TextView tv_bottom2;
	@ViewInject(R.id.tv_bottom3)
	private TextView tv_bottom3;
	private int orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstate_activity);

		setTitleWithBack("订单状态");
		// Callers must use these exact extra keys, whose spelling and case vary, for example
		// "odersn" here but "shopUid" and "orderAmount" below.
		odersn = getIntent().getStringExtra("odersn");
		oderstate = getIntent().getStringExtra("oderstate");
		paytype = getIntent().getStringExtra("paytype");
		phone = getIntent().getStringExtra("phone");
		shopuid = getIntent().getStringExtra("shopUid");
		shopname = getIntent().getStringExtra("shopName");
		orderamount = getIntent().getStringExtra("orderAmount");
		iscomment = getIntent().getStringExtra("iscomment");
		// The handler checks its own label rather than the state code, so the text set in the
		// state branches below decides the action.
		tv_bottom1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String bn1 = tv_bottom1.getText().toString();
				if (bn1.equals("取消订单")) {
					// With pay type "3" the cancel goes to deleteOrder and with any other type to
					// cancelOrder. Both paths share the same prompt and the same dialog flow. This
					// mirrors state "1", where pay type "3" shows 取消订单 in place of 申请退款.
					if (paytype.equals("3")) {

						dialog("确定取消此订单么？", "api/member/order/deleteOrder");
					} else {
						dialog("确定取消此订单么？",
								"api/member/order/cancelOrder");
					}
				} else if (bn1.equals("申请退款")) {
					dialog("确定要申请退款么？",
							"api/member/order/applyForRefund");
				} else if (bn1.equals("再来一单")) {
					// Reordering opens the shop by uid and name without finishing this screen, so
					// Back returns here.
					Intent i=new Intent(mcontext, ShopActivity.class);
					i.putExtra("shopUid", shopuid);
					i.putExtra("shopName", shopname);
					startActivity(i);
				}
			}
		});
		tv_bottom2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Labels handled here come from the state branches: 立即支付 for "0", 催单 for "1" and
				// "2", 投诉 for "3" and "6", 确认送达 for "4", and 去评价 or 查看评价 for "5".
				String bn2 = tv_bottom2.getText().toString();
				if (bn2.equals("立即支付")) {
					// The payment screen opens on top of this one, and onResume reloads the log
					// when the user comes back.
					Intent intent = new Intent(mcontext,
							ChoosPayTypeActivity.class);
					intent.putExtra("orderSn", odersn);
					intent.putExtra("shopName", shopname);
					intent.putExtra("orderAmount", orderamount);
					startActivity(intent);
				} else if (bn2.equals("催单")) {
					// The reminder sends only the stored access_id and the order number. Unlike
					// 确认送达, it leaves the screen open after success.
					Map<String, String> params = new HashMap<>();
					params.put("access_id", SharePreferenceUtil
							.getSharedStringData(mcontext, "access_id"));
					params.put("orderSn", odersn);
					BaseRequestParams param = new BaseRequestParams(
							Utils.BaseUrl + "api/member/order/remindOrder",
							mcontext, params);
					// onLoading is paired with onLoadComplete in successEnd. Only successEnd is
					// overridden, so errors fall to BaseRequestCallBack's own handling.
					onLoading();
					XHttpUtils.getInstance().doHttpPost(param,
							new BaseRequestCallBack() {

								@Override
								public void successEnd(String result) {
									onLoadComplete();
									WinToast.toast(mcontext, "催单成功");
								}

							});
				} else if (bn2.equals("确认送达")) {
					Map<String, String> params = new HashMap<>();
					params.put("access_id", SharePreferenceUtil
							.getSharedStringData(mcontext, "access_id"));
					params.put("orderSn", odersn);
					BaseRequestParams param = new BaseRequestParams(
							Utils.BaseUrl + "api/member/order/deliverSuccess",
							mcontext, params);
					onLoading();
					XHttpUtils.getInstance().doHttpPost(param,
							new BaseRequestCallBack() {

								@Override
								public void successEnd(String result) {
									onLoadComplete();
									WinToast.toast(mcontext, "确认成功");
									// Closing after confirmation matters because the buttons are
									// set once in onCreate from the launch state and would not
									// change if the screen stayed open.
									finish();
								}

							});
				} else if (bn2.equals("投诉")) {
					Intent i = new Intent(mcontext, TouSuActivity.class);
					i.putExtra("orderSn", odersn);
					startActivity(i);
				} else if (bn2.equals("去评价")) {
					Intent i = new Intent(mcontext, PingJiaActivity.class);
					i.putExtra("orderSn", odersn);
					i.putExtra("name", shopname);
					startActivity(i);
				} else if (bn2.equals("查看评价")) {
					// Opens the general review list, with no order number passed.
					startActivity(new Intent(mcontext,
							MyPingJiaListActivity.class));
				}
			}
		});
		// The third button shows only in state 3, as 查看退款: it opens the refund list.
		tv_bottom3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mcontext, MyTuiKuanActivity.class));
			}
		});
		// The dialer opens only after the user confirms the prompt with the right-hand 确定 button.
		order_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WinDia.showCommenDialog(mcontext, "确定拨打商家电话？", null, null,
						"取消", "确定", new OnCommonDiaClick() {

							@Override
							public void onRightClick() {
								// ACTION_DIAL opens the dialer with the number, so no runtime
								// call-phone permission is needed.
								Intent inten = new Intent(
										Intent.ACTION_DIAL,
										Uri.parse("tel:" + phone));
								startActivity(inten);

							}

							@Override
							public void onleftClick() {

							}
						}, false);
			}
		});

		// Rows are inflated with an inflater taken from Utils.context, not from this activity.
		adapter = new MAdapter(Utils.context);

		listView.setAdapter(adapter);
		// Only pull-from-start is enabled, and onPullUpToRefresh is empty, so the list never
		// pages.
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);

		// In every handled state, tv_bottom1 gets white text and tv_bottom2 gets the statebn2
		// background. tv_bottom3 is hidden in every state except "3". A code outside "0" to "6"
		// matches no branch, so the buttons keep their layout defaults.
		if (oderstate.equals("0")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom1.setText("取消订单");
			tv_bottom2.setText("立即支付");

		} else if (oderstate.equals("1")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			// Example: state "1" with pay type "3" gives 取消订单 and 催单, while pay type "1" gives
			// 申请退款 and 催单.
			if (paytype.equals("3")) {
				tv_bottom1.setText("取消订单");
			} else {
				tv_bottom1.setText("申请退款");
			}
			tv_bottom2.setText("催单");

		} else if (oderstate.equals("2")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("催单");
		} else if (oderstate.equals("3")) {
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom3.setBackgroundResource(R.drawable.statebn2);

			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom3.setTextColor(Color.parseColor("#FFB81F"));

			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("投诉");
			tv_bottom3.setText("查看退款");
		} else if (oderstate.equals("4")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("确认送达");
		} else if (oderstate.equals("5")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom1.setText("再来一单");
			// iscomment "0" offers 去评价. Any other value offers 查看评价, which opens the review list.
			if (iscomment.equals("0")) {
				tv_bottom2.setText("去评价");
			} else {
				tv_bottom2.setText("查看评价");
			}
		} else if (oderstate.equals("6")) {
			tv_bottom3.setVisibility(View.GONE);
			tv_bottom2.setBackgroundResource(R.drawable.statebn2);
			tv_bottom1.setTextColor(Color.parseColor("#FFFFFF"));
			tv_bottom2.setTextColor(Color.parseColor("#FFB81F"));
			tv_bottom1.setText("再来一单");
			tv_bottom2.setText("投诉");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load too. Later it
		// refreshes the log after the user returns from payment, complaint or review screens.
		initLogData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		initLogData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Shows a confirm dialog and, on the right-hand 确定, posts the access_id and order number to
	 * Utils.BaseUrl plus path, for example "api/member/order/cancelOrder". The left-hand 取消 does
	 * nothing. On success it shows a generic toast and finishes, so the state-based buttons are
	 * never shown stale.
	 */
	public void dialog(String message, final String path) {
		WinDia.showCommenDialog(mcontext, message, null, null, "取消", "确定",
				new OnCommonDiaClick() {

					@Override
					public void onRightClick() {
						Map<String, String> params = new HashMap<>();
						params.put("access_id", SharePreferenceUtil
								.getSharedStringData(mcontext, "access_id"));
						params.put("orderSn", odersn);
						BaseRequestParams param = new BaseRequestParams(
								Utils.BaseUrl + path, mcontext, params);
						onLoading();
						XHttpUtils.getInstance().doHttpPost(param,
								new BaseRequestCallBack() {

									@Override
									public void successEnd(String result) {
										onLoadComplete();
										WinToast.toast(mcontext, "成功");
										finish();
									}

								});
					}

					@Override
					public void onleftClick() {

					}
				}, false);

	}

	/**
	 * 查询订单状态记录
	 */
	private void initLogData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.put("orderSn", odersn);

		BaseRequestParams param = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/order/getOrdersLog", mcontext, params);
		// onLoading is closed by onLoadComplete in successEnd, which also ends the pull-to-refresh
		// indicator.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(param, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				listView.onRefreshComplete();
				OderstateListBean bean = Tools.getInstance().getGson()
						.fromJson(result, OderstateListBean.class);
				// Clearing before addAll replaces the old log instead of appending to it.
				// notifyDataSetChanged then redraws with the new first and last rows.
				dataList.clear();
				dataList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

		});
	}

	/**
	 * Posts the uid of row i as addressUid to the set-default address endpoint and reloads the log
	 * on success. i must be a valid index into dataList at the time of the call.
	 */
	private void setMoren(final int i) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.put("addressUid", dataList.get(i).getUid());

		BaseRequestParams param = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/address/setDefault", mcontext, params);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(param, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				initLogData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

		});
	}

	/**
	 * Same pattern as setMoren but posts to the delete-address endpoint, shows a 删除成功 toast on
	 * success, then reloads the log.
	 */
	private void setDel(final int i) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_id",
				SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		params.put("addressUid", dataList.get(i).getUid());
		BaseRequestParams param = new BaseRequestParams(Utils.BaseUrl
				+ "api/member/address/deleteAddress", mcontext, params);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(param, new BaseRequestCallBack() {

			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.makeText(Utils.context, "删除成功").show();
				initLogData();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}

		});
	}

	/**
	 * Renders dataList from the enclosing activity as timeline rows. Each row has a state icon
	 * plus connector lines above (lt_line1) and below (lt_line2).
	 */
	class MAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored. Each row's line
			// visibility and icon therefore start from the layout defaults, and hidden lines never
			// carry over to other rows.
			View view = mInflater.inflate(R.layout.oderstate_item, null);
			ImageView iv_state = (ImageView) view.findViewById(R.id.iv_state);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			LinearLayout lt_line1 = (LinearLayout) view
					.findViewById(R.id.lt_line1);
			LinearLayout lt_line2 = (LinearLayout) view
					.findViewById(R.id.lt_line2);
			tv_state.setText(dataList.get(position).getTitle());
			tv_time.setText(dataList.get(position).getAddTime());
			tv_content.setText(dataList.get(position).getContent());

			// Example with three rows: row 0 hides its upper line, row 2 hides its lower line and
			// row 1 shows both. With a single row both checks apply and both lines are hidden.
			if (position == 0) { // 第一个条目上面的短线不显示
				lt_line1.setVisibility(View.INVISIBLE);

				if (dataList.size() == 1) {
					lt_line2.setVisibility(View.INVISIBLE);
				}
			}

			if (dataList.size() - 1 == position) { // 最后一个条目下面的短线不显示
				lt_line2.setVisibility(View.INVISIBLE);
				if (dataList.size()  == 1) {
					lt_line1.setVisibility(View.INVISIBLE);
				}
			}
			// userType "1" selects yhu, "2" selects sjia and "3" selects psong. The last row gets
			// the "1"-suffixed variant of its icon. Any other type keeps the layout's default
			// image.
			if (dataList.get(position).getUserType().equals("1")) {
				if (dataList.size() - 1 == position) {
					iv_state.setImageResource(R.drawable.yhu1);
				} else {
					iv_state.setImageResource(R.drawable.yhu);
				}
			} else if (dataList.get(position).getUserType().equals("2")) {
				if (dataList.size() - 1 == position) {
					iv_state.setImageResource(R.drawable.sjia1);
				} else {
					iv_state.setImageResource(R.drawable.sjia);
				}
			}

			if (dataList.get(position).getUserType().equals("3")) {
				if (dataList.size() - 1 == position) {
					iv_state.setImageResource(R.drawable.psong1);
				} else {
					iv_state.setImageResource(R.drawable.psong);
				}
			}

			// The row gets a click listener whose body is empty.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			return view;
		}

	}

}
