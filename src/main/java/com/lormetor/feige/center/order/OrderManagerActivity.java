/*
 * Shows a paged, pull-to-refresh list of the member's orders filtered by one order state, and lets
 * each row act on its order. initData posts the stored access_id, page number, page size and state
 * to the order-list endpoint; its success callback either replaces or extends dataList and then
 * notifies MAdapter. Both pull gestures set currIndex before calling initData, so that shared
 * field decides both the requested page and whether old rows are cleared. MAdapter labels each
 * row's two buttons by the order's state string and routes clicks to cancel, remind or
 * confirm-delivery requests or to other screens. A cancel removes its row locally, while a
 * delivery confirmation reloads from page 1.
 */
package com.lormetor.feige.center.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.OrderListBean;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderManagerActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

	@ViewInject(R.id.listView)public PullToRefreshListView listView;
	/**
	 * 1-based page number sent as pageNumber; when it is 1 the response replaces dataList, and any
	 * higher value appends to it.
	 */
	private int currIndex = 1;
	private int pageSize = 10;
	/**
	 * Stays 0 when the intent carries no extras; it is sent as the orderState filter and picks the
	 * title.
	 */
	private int orderType;
	private MAdapter adapter;
	/**
	 * Backs MAdapter: a row's position is its index here, and the click handlers look orders up by
	 * that index.
	 */
	private List<OrderListBean.OderResult> dataList = new ArrayList<>();
	private List list = new ArrayList();
	private View view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment3);

		if (getIntent().getExtras()!=null){
			orderType = getIntent().getExtras().getInt("orderType");
		}

		adapter = new MAdapter(Utils.context);
		listView.setAdapter(adapter);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled by the callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		// Each orderType the me tab sends (0, 1, 3, 4, 5) sets a title.
		switch (orderType){
			case 0:
				setTitleWithBack("待支付");
				break;
			case 1:
				setTitleWithBack("已付款");
				break;
			case 3:
				setTitleWithBack("拒绝接单");
				break;
			case 4:
				setTitleWithBack("配送中");
				break;
			case 5:
				setTitleWithBack("已完成");
				break;
		}
		initData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reset before loading so the success handler clears dataList instead of appending to it.
		currIndex=1;
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; for example, with pages 1 and 2 shown,
		// currIndex goes from 2 to 3 and page 3 is appended.
		currIndex++;
		initData();
	}


	/**
	 * Requests page currIndex of the orders in state orderType, showing the loading indicator
	 * until the reply arrives.
	 */
	private void initData(){
		final Map map = new HashMap();
		map.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("pageNumber", currIndex+"");
		map.put("pageSize", pageSize+"");
		map.put("orderState",orderType+"");
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/order/getMyOrderList", mcontext, map);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				Log.e("orderlistBystatesss", result);
				// Ends the pull animation started by either gesture.
				listView.onRefreshComplete();
				OrderListBean orderListBean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
				if(currIndex==1){
					dataList.clear();
				}
				// On later pages an empty or unusable result only raises a no-data toast; rows
				// already shown stay.
				if (currIndex>1){
					if(Utils.isListCanUse(orderListBean.getResult())){
					}else {
						WinToast.toast(mcontext, getString(R.string.nodata_name));
					}
				}
				dataList.addAll(orderListBean.getResult());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				// A failed pull-up gives its page back, so the next pull-up asks for it again.
				if (currIndex > 1) {
					currIndex--;
				}
			}
		});
	}

	/**
	 * Posts a cancel for orderSn; on success the row at position is removed locally without a
	 * reload, so position must still point to that order when the reply arrives.
	 */
	private void QuxiaoOrder(String orderSn, final int position){
		final Map map = new HashMap();
		map.put("access_id",SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("orderSn", orderSn);
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/order/cancelOrder", mcontext, map);
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				WinToast.toast(mcontext,"成功");
				dataList.remove(position);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);

			}
		});
	}

	class MAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private Context context;

		public MAdapter(Context context) {
			this.context=context;
			mInflater = LayoutInflater.from(context);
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call, so any text or color that the state branches
			// below don't set keeps the layout's default.
			View view = mInflater.inflate(R.layout.fragment3_item, null);
			// The zhifu view's label and click action both follow the order state; in state 0 it
			// keeps its layout text and its click falls to the payment branch.
			TextView dafen = (TextView) view.findViewById(R.id.zhifu);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			TextView tv_stitle = (TextView) view.findViewById(R.id.tv_stitle);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
			TextView tv_qxiao = (TextView) view.findViewById(R.id.tv_qxiao);
			ImageView iv_shop = (ImageView) view.findViewById(R.id.iv_shop);

			// Loads the shop image into iv_shop through xUtils, using imageOptions.
			x.image().bind(iv_shop,dataList.get(position).getShopImage(),imageOptions);

			tv_time.setText(dataList.get(position).getAddTime());
			tv_title.setText(dataList.get(position).getShopName());
			tv_price.setText("￥"+dataList.get(position).getTotalAmount()+"");
			// The subtitle shows only the first item's food name, and only when the item list is
			// usable.
			if(Utils.isListCanUse(dataList.get(position).getOrderItem()))
            	tv_stitle.setText(dataList.get(position).getOrderItem().get(0).getFoodName());
			// States are compared as strings "0" to "6"; "2" and "6" set only the state text, so
			// both buttons keep their default labels.
			if(dataList.get(position).getOrderState().equals("0")){
				tv_state.setText("待支付");
				tv_state.setTextColor(getResources().getColor(R.color.text_red));
			}else if(dataList.get(position).getOrderState().equals("1")){
				tv_state.setText("已付款");
				dafen.setText("催单");
				tv_qxiao.setText("再来一单");
				tv_state.setTextColor(getResources().getColor(R.color.text_blue));
			}else if(dataList.get(position).getOrderState().equals("2")){
				tv_state.setText("已接单");
			}else if(dataList.get(position).getOrderState().equals("3")){
				tv_state.setText("拒绝接单");
				tv_qxiao.setText("再来一单");
				dafen.setText("投诉");
			}else if(dataList.get(position).getOrderState().equals("4")){
				tv_state.setText("配送中");
				tv_qxiao.setText("再来一单");
				dafen.setText("确认送达");
				tv_state.setTextColor(Color.parseColor("#FFB81F"));
			}else if(dataList.get(position).getOrderState().equals("5")){
				tv_state.setText("已完成");
				tv_qxiao.setText("再来一单");
				// An isComment of "0" offers a new review; any other value offers to view existing
				// reviews, matching the click handler below.
				if(dataList.get(position).getIsComment().equals("0")){
					dafen.setText("去评价");
				}else {
					dafen.setText("查看评价");
				}
			}else if(dataList.get(position).getOrderState().equals("6")){
				tv_state.setText("拒绝接收");
			}

			tv_qxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// State "0" asks for confirmation and then cancels; every other state reorders
					// by opening ShopActivity with this order's shop uid and name.
					if(dataList.get(position).getOrderState().equals("0")) { //取消订单
						WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
							@Override
							public void onRightClick() {
								// Uses the position captured when this row was built, which
								// QuxiaoOrder later removes from dataList.
								QuxiaoOrder(dataList.get(position).getOrderSn(), position);
							}

							@Override
							public void onleftClick() {

							}
						}, false);
					}else{//再来一单
						Intent intent = new Intent(mcontext,ShopActivity.class);
						intent.putExtra("shopUid",dataList.get(position).getShopUid());
						intent.putExtra("shopName",dataList.get(position).getShopName());
						startActivity(intent);



					}
				}
			});

			dafen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This dispatch mirrors the labels set above: "5" handles reviews, "1"
					// reminds, "4" confirms delivery, "3" complains, and any other state opens the
					// payment chooser.
					if(dataList.get(position).getOrderState().equals("5")){
						if(dataList.get(position).getIsComment().equals("0")) {
							//去评价
							Intent intent = new Intent(mcontext, PingJiaActivity.class);
							intent.putExtra("orderSn", dataList.get(position).getOrderSn());
							intent.putExtra("name", dataList.get(position).getShopName());
							startActivity(intent);
						}else {
							//查看评价
							Intent intent = new Intent(mcontext, MyPingJiaListActivity.class);
							startActivity(intent);
						}
					}
					else if(dataList.get(position).getOrderState().equals("1")) { //催单
						Map map = new HashMap();
						map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						map.put("orderSn", dataList.get(position).getOrderSn());
						BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder", mcontext, map);
						onLoading();
						XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
							@Override
							public void successEnd(String result) {
								onLoadComplete();
								WinToast.toast(mcontext, "催单成功");
							}
						});
					}else if(dataList.get(position).getOrderState().equals("4")){   //确认送达
						Map map = new HashMap();
						map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						map.put("orderSn", dataList.get(position).getOrderSn());
						BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess", mcontext, map);
						onLoading();
						XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
							@Override
							public void successEnd(String result) {
								onLoadComplete();
								WinToast.toast(mcontext, "确认成功");
								// After confirming delivery, the list reloads from page 1 so each
								// row's state comes from the server again.
								currIndex=1;
								initData();
							}
						});
					}else if(dataList.get(position).getOrderState().equals("3")) { //投诉
						Intent intent = new Intent(mcontext, TouSuActivity.class);
						intent.putExtra("orderSn",dataList.get(position).getOrderSn());
						startActivity(intent);
					}else { //去支付
						Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
						intent.putExtra("orderSn",dataList.get(position).getOrderSn());
						intent.putExtra("shopName",dataList.get(position).getShopName());
						intent.putExtra("orderAmount",dataList.get(position).getTotalAmount()+"");
						startActivity(intent);
					}
				}
			});

			// Tapping anywhere else on the row opens the order detail screen with the order number
			// and its state string.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext,DetailOrderActivity.class);
					intent.putExtra("orderSn",dataList.get(position).getOrderSn());
					intent.putExtra("orderState",dataList.get(position).getOrderState());
					startActivity(intent);
				}
			});
			return view;
		}

	}
}
