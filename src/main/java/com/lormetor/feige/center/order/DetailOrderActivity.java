/*
 * Shows the detail screen for one order. It reads the order number and state from the launching
 * Intent and fetches the order detail from the server on every resume. The response fills the
 * price, delivery, status, promotion and item views. The parsed response is kept in deatailbean,
 * and the click handlers read it to decide what the two state buttons do, so they rely on a
 * finished fetch. A map is shown only for states 4 and 5; it is centred on the stored location,
 * and a tap on it opens the delivery track screen. The screen's lifecycle calls are passed on to
 * the map view.
 */
package com.lormetor.feige.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.lormetor.baidu.trackshow.TrackActivity;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.DealdetailBean;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DetailOrderActivity extends BaseActivity {

	@ViewInject(R.id.iv_qrcode)
	private ImageView iv_qrcode;// 取货二维码

	/**
	 * Subtotal rebuilt in getDetailOrder from the food amount, the borne delivery fee and the
	 * packing amount minus the discount, then passed through Utils.get2Dec.
	 */
	private Double money;
	/**
	 * Food amount taken from the response; it is shown as the cart price and is the base for
	 * money.
	 */
	private Double allMoney;

	@ViewInject(R.id.tv_state1)
	private TextView tv_state1;
	@ViewInject(R.id.tv_state2)
	private TextView tv_state2;
	@ViewInject(R.id.tv_ddhao)
	private TextView tv_ddhao;
	@ViewInject(R.id.tv_shxxi)
	private TextView tv_shxxi;// 送货信息
	@ViewInject(R.id.tv_bzxxi)
	private TextView tv_bzxxi;// 备注信息
	@ViewInject(R.id.lt_psong)
	private LinearLayout lt_psong;// 配送方
	@ViewInject(R.id.tv_psfang)
	private TextView tv_psfang;

	@ViewInject(R.id.lt_paytype)
	private LinearLayout lt_paytype;// 付款方式
	@ViewInject(R.id.tv_zffangshi)
	private TextView tv_zffangshi;

	@ViewInject(R.id.lt_psongtime)
	private LinearLayout lt_psongtime;// 配送时间
	@ViewInject(R.id.tv_pssjian)
	private TextView tv_pssjian;

	@ViewInject(R.id.tv_hopetime)
	private TextView tv_hopetime;// 期望送达时间

	@ViewInject(R.id.lt_linezhifu)
	private LinearLayout lt_linezhifu;
	/**
	 * Left state button; getDetailOrder sets its label and oncancelClick picks its action from the
	 * order state.
	 */
	@ViewInject(R.id.cancel)
	private TextView tv_statebn1;
	/**
	 * Right state button; its label comes from getDetailOrder, its action from onzhifuClick, and
	 * it is disabled only in state 2.
	 */
	@ViewInject(R.id.zhifu)
	private TextView tv_statebn2;

	@ViewInject(R.id.tv_yjsjian)
	private TextView tv_yjsjian;

	@ViewInject(R.id.lt_qrcode)
	private LinearLayout lt_qrcode;

	@ViewInject(R.id.tv_dbaoprice)
	private TextView tv_dbaoprice;
	@ViewInject(R.id.tv_psongprice)
	private TextView tv_psongprice;
	@ViewInject(R.id.tv_subprice)
	private TextView tv_subprice;// 实付款

	@ViewInject(R.id.tv_yh)
	private TextView tv_yh;// 优惠

	@ViewInject(R.id.lt_zffshi)
	private LinearLayout lt_zffshi;// 在线支付

	@ViewInject(R.id.tv_cartprice)
	private TextView tv_cartprice;

	@ViewInject(R.id.linear_orddetailactivity)
	private LinearLayout linear_activity;

	@ViewInject(R.id.tv_shopname)
	private TextView tv_shopname;

	@ViewInject(R.id.lt_cartitem)
	private LinearLayout lt_cartitem;

	/**
	 * Created on the first QR-code tap and reused on later taps, so dialogView is attached to only
	 * one dialog.
	 */
	private AlertDialog alertDialog; // 弹窗
	/**
	 * Inflated once in onCreate and installed as the QR dialog's content by onQrcodeClick.
	 */
	private View dialogView; // 弹窗布局

	/**
	 * State passed in by the caller, used only to decide whether the map is visible; the buttons
	 * use the userOrderState from the response instead.
	 */
	private String orderState;
	@ViewInject(R.id.tv_peisongfang)
	private TextView tv_peisongfang;
	private String orderSn;
	/**
	 * Stays null until the first detail response arrives, and is replaced on every resume.
	 */
	private DealdetailBean deatailbean;

	@ViewInject(R.id.bmapView)
	private MapView bmapView;

	PlanNode startNode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		setTitleWithBack("订单详情");

		// Inflated with no parent, so it can later be set as the dialog window's content.
		dialogView = LayoutInflater.from(this).inflate(R.layout.choospaytype_activity_pop, null);

		orderSn = getIntent().getStringExtra("orderSn");
		// The caller must supply orderState: a missing extra gives null, and the equals call below
		// would then throw.
		orderState = getIntent().getStringExtra("orderState");

		// The map is visible only while the order is delivering (4) or completed (5), the states
		// that have a delivery track.
		if (orderState.equals("4")|| orderState.equals("5")) {
			bmapView.setVisibility(View.VISIBLE);
		} else {
			bmapView.setVisibility(View.GONE);
		}

		// The listener is set whatever the visibility, but taps do nothing until deatailbean has
		// been loaded.
		bmapView.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				if (deatailbean != null) {
					Intent it = new Intent(mcontext, TrackActivity.class);
					// The track entity is "d_" followed by the delivery man's uid, for example uid
					// 42 gives "d_42". The track window runs from the deliver time to the confirm
					// time.
					it.putExtra("entityName", "d_" + deatailbean.getResult().getOrderInfo().getDeliveryManUid());
					it.putExtra("startTime", deatailbean.getResult().getOrderInfo().getDeliverTime());
					it.putExtra("endTime", deatailbean.getResult().getOrderInfo().getConfirmTime());
					startActivity(it);
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps unhandled by this screen.
				return false;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Utils.context is shared static state, so code that reads it now gets this activity.
		Utils.context=this;
		bmapView.onResume();
		// The detail is fetched again on each resume, so changes made on the pay, rate or
		// complaint screens show on return. The request is asynchronous, so the map setup below
		// runs before the response arrives.
		getDetailOrder();
		// Utils.getLat and getLon return strings; Double.parseDouble throws on null or non-numeric
		// text.
		double slat = Double.parseDouble(Utils.getLat(mcontext));
		double slon = Double.parseDouble(Utils.getLon(mcontext));

		// 初始化地图数据
		LatLng point = new LatLng(slat, slon);
		 // Zoom level 18 is a close street view around the stored location.
		 MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 18f);
		bmapView.getMap().animateMapStatus(u);
		bmapView.showZoomControls(false);
		// The marker is placed on the stored location, not on the order's address.
		BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);

		MarkerOptions option = new MarkerOptions().position(point).icon(mCurrentMarker).zIndex(9).draggable(true);
		// 在地图上添加Marker，并显示
		bmapView.getMap().addOverlay(option);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Baidu MapView needs the activity's pause and resume passed on to it to stop and
		// restart rendering.
		bmapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map's resources together with the activity.
		bmapView.onDestroy();
	}

	/**
	 * The left button's action follows the labels set in getDetailOrder. Every state but 0 and 1
	 * ("再来一单") reopens the shop. State 0 cancels the order. State 1 deletes a cash-on-delivery
	 * order or applies for a refund on an online-paid one. It reads deatailbean, so it relies on
	 * the detail response having arrived.
	 */
	@Event(value = { R.id.cancel }, type = View.OnClickListener.class)
	private void oncancelClick(View v) {
		// Reading deatailbean before the first response arrives would throw, because it is still
		// null.
		String userOrderState = deatailbean.getResult().getOrderInfo().getUserOrderState();
		// For example, state "4" reaches this branch and opens the shop with its uid and name,
		// matching the "再来一单" label.
		if (!userOrderState.equals("0") && !userOrderState.equals("1")) {
			Intent it = new Intent(mcontext, ShopActivity.class);
			it.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
			it.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
			startActivity(it);
		} else {
			if (userOrderState.equals("0")) {
				// Only the right ("确定") button sends the cancel request; the left one only closes
				// the dialog.
				WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
					@Override
					public void onRightClick() {
						// 确定取消此订单
						Map<String, Object> map = new HashMap<>();
						map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
						map.put("orderSn", orderSn);
						BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/cancelOrder",
								mcontext, map);
						// onLoadComplete is called only in successEnd here; what a failure does is
						// left to BaseRequestCallBack.
						onLoading();
						XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
							@Override
							public void successEnd(String result) {
								onLoadComplete();
								WinToast.toast(mcontext, "成功");
								// The screen closes after success, so it is not left showing a
								// state that is now out of date.
								finish();
							}
						});
					}

					@Override
					public void onleftClick() {
					}
				}, false);
			} else if (userOrderState.equals("1")) { // 或者申请退款
				// payType "3" is the cash-on-delivery case (getDetailOrder labels it "货到付款").
				// Nothing has been paid, so the order is deleted instead of refunded.
				if (deatailbean.getResult().getOrderInfo().getPayType().equals("3")) {
					WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {

						@Override
						public void onRightClick() {
							Map<String, Object> map = new HashMap<>();
							map.put("access_id",
									SharePreferenceUtil.getSharedStringData(mcontext,
											"access_id"));
							map.put("orderSn", orderSn);
							BaseRequestParams params = new BaseRequestParams(
									Utils.BaseUrl + "api/member/order/deleteOrder", mcontext,
									map);
							onLoading();
							XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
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
				} else {
					// An online-paid order in state 1 has money to return, so the same button asks
					// for a refund.
					WinDia.showCommenDialog(mcontext, "确定要申请退款么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
						@Override
						public void onRightClick() {
							// 申请退款
							Map<String, Object> map = new HashMap<>();
							map.put("access_id",
									SharePreferenceUtil.getSharedStringData(mcontext,
											"access_id"));
							map.put("orderSn", orderSn);
							BaseRequestParams params = new BaseRequestParams(
									Utils.BaseUrl + "api/member/order/applyForRefund", mcontext,
									map);
							onLoading();
							XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
								@Override
								public void successEnd(String result) {
									onLoadComplete();
									WinToast.toast(mcontext, "申请成功");
									finish();
								}
							});
						}

						@Override
						public void onleftClick() {
						}
					}, false);
				}

			}
		}
	}

	/**
	 * The right button's action also follows the state labels. States 5 and 6 open the rating screen or
	 * the rating list, depending on isComment. States 1 and 2 send a reminder and stay on this
	 * screen. State 4 confirms delivery and closes the screen. States 3, 11-13 open a complaint. Any
	 * state not matched above opens the payment screen with memberPayAmount.
	 */
	@Event(value = { R.id.zhifu }, type = View.OnClickListener.class)
	private void onzhifuClick(View v) {
		// States 5 and 6 both branch on isComment, even though state 6 is always labelled "去评价".
		if (Arrays.asList("5", "6").contains(deatailbean.getResult().getOrderInfo().getUserOrderState())) {
			// isComment "0" means not yet rated; any other value opens the user's rating list.
			if (deatailbean.getResult().getOrderInfo().getIsComment().equals("0")) {
				Intent it = new Intent(mcontext, PingJiaActivity.class);
				it.putExtra("orderSn", orderSn);
				it.putExtra("name", deatailbean.getResult().getShopInfo().getShopName());
				startActivity(it);
			} else {
				Intent it = new Intent(mcontext, MyPingJiaListActivity.class);
				startActivity(it);
			}

		} else {
			// A reminder keeps the screen open. In state 2 the button is disabled, so in practice
			// only state 1 reaches this by a tap.
			if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")
					|| deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")) { // 催单

				Map<String, Object> map = new HashMap<>();
				map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
				map.put("orderSn", orderSn);
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder",
						mcontext, map);
				onLoading();
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						onLoadComplete();
						WinToast.toast(mcontext, "催单成功");
					}
				});

			} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")) {
				// 确认订单送达
				Map<String, Object> map = new HashMap<>();
				map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
				map.put("orderSn", orderSn);
				BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess",
						mcontext, map);
				// Confirming delivery changes the order's state, so the screen closes after
				// success instead of showing the old state.
				onLoading();
				XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
					@Override
					public void successEnd(String result) {
						onLoadComplete();
						WinToast.toast(mcontext, "确认成功");
						finish();
					}
				});
			} else if (Arrays.asList("3", "11", "12", "13").contains(deatailbean.getResult().getOrderInfo().getUserOrderState())) {
				// Rejected (3) and refund states (11, 12, 13) label this button "投诉", so it opens
				// the complaint screen.
				Intent it = new Intent(mcontext, TouSuActivity.class);
				it.putExtra("orderSn", orderSn);
				startActivity(it);
			} else {
				// The fallback covers state 0 ("立即支付") and any state the checks above do not
				// match.
				Intent it = new Intent(mcontext, ChoosPayTypeActivity.class); // 去支付
				it.putExtra("orderSn", orderSn);
				it.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
				// Appending "" turns the amount into a string extra, for example 25.5 becomes
				// "25.5".
				it.putExtra("orderAmount", deatailbean.getResult().getOrderInfo().getMemberPayAmount() + "");
				startActivity(it);
			}
		}

	}

	/**
	 * Opens the shop for a repeat order in the same way as the left button, and likewise needs
	 * deatailbean to be loaded.
	 */
	@Event(value = 2131230901, type = View.OnClickListener.class)
	private void ongetoneoderClick(View v) {
		Intent it = new Intent(mcontext, ShopActivity.class);
		it.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
		it.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
		startActivity(it);
	}

	@Event(value = { R.id.tv_statemore }, type = View.OnClickListener.class)
	private void onStateMoreClick(View v) {
		// Passes a snapshot of the current order fields; the key spellings such as "odersn" must
		// match what OrderStateActivity reads.
		Intent it = new Intent(mcontext, OrderStateActivity.class);
		it.putExtra("odersn", orderSn);
		it.putExtra("oderstate", deatailbean.getResult().getOrderInfo().getUserOrderState());
		it.putExtra("paytype", deatailbean.getResult().getOrderInfo().getPayType());
		it.putExtra("phone", deatailbean.getResult().getShopInfo().getPhone());
		it.putExtra("shopUid", deatailbean.getResult().getShopInfo().getUid());
		it.putExtra("shopName", deatailbean.getResult().getShopInfo().getShopName());
		it.putExtra("orderAmount", deatailbean.getResult().getOrderInfo().getMemberPayAmount() + "");
		it.putExtra("iscomment", deatailbean.getResult().getOrderInfo().getIsComment());
		startActivity(it);
	}

	/**
	 * Posts the access_id, order number and current location to getOrderDetail. On success it
	 * parses the JSON into deatailbean and fills every order view from it. It runs on every
	 * resume, so each render has to replace the views from the previous response rather than add
	 * to them.
	 */
	private void getDetailOrder() {
		// Promotion rows are cleared before the request is sent, so a new response does not add
		// them twice; the item rows are cleared later, in the callback.
		linear_activity.removeAllViews();// 清空以前优惠信息
		Map<String, Object> map = new HashMap<>();
		map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
		map.put("orderSn", orderSn);
		map.put("longitude", Utils.getLon(mcontext));
		map.put("latitude", Utils.getLat(mcontext));
		BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getOrderDetail", mcontext,
				map);
		// Shows the loading indicator, which successEnd closes.
		onLoading();
		XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
			@Override
			public void successEnd(String result) {
				onLoadComplete();
				Log.e("--result--", result);
				// Gson's fromJson returns null for null input, and the two checks below skip all
				// rendering in that case.
				deatailbean = Tools.getInstance().getGson().fromJson(result, DealdetailBean.class);
				if (deatailbean != null) {
					allMoney = deatailbean.getResult().getOrderInfo().getFoodAmount();
					// Packing and delivery fees are shown as stored, prefixed with ￥, with no
					// rounding.
					tv_dbaoprice.setText("￥" + deatailbean.getResult().getOrderInfo().getPackingAmount());
					tv_psongprice.setText("￥" + deatailbean.getResult().getShopInfo().getDeliveryFee());
					tv_cartprice.setText("￥" + allMoney);
					tv_ddhao.setText(deatailbean.getResult().getOrderInfo().getOrderSn());
					tv_shxxi.setText(deatailbean.getResult().getOrderInfo().getContact() + " "
							+ deatailbean.getResult().getOrderInfo().getTelephone() + " "
							+ deatailbean.getResult().getOrderInfo().getAddress());
					tv_bzxxi.setText(deatailbean.getResult().getOrderInfo().getRemark());

					// Views hidden in this block are never made visible again by this method.
					if (!Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliveryType())) {
						lt_psong.setVisibility(View.GONE);
					}

					if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getPayType())) {
						// "3" is shown as cash on delivery, and every other non-empty pay type as
						// online payment.
						if (deatailbean.getResult().getOrderInfo().getPayType().equals("3")) {
							tv_zffangshi.setText("货到付款");
						} else {
							tv_zffangshi.setText("在线支付");
						}
					} else {
						lt_paytype.setVisibility(View.GONE);
					}
					

					if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getDeliverTime())) {
						tv_pssjian.setText(deatailbean.getResult().getOrderInfo().getDeliverTime());
					} else {
						lt_psongtime.setVisibility(View.GONE);
					}
					
					// A hope time of "0" means deliver as soon as possible, so "立即配送" is shown
					// instead of a time.
					if (deatailbean.getResult().getOrderInfo().getHopeArriveTime().equals("0")) {
						tv_hopetime.setText("立即配送");
					} else {
						tv_hopetime.setText(deatailbean.getResult().getOrderInfo().getHopeArriveTime());
					}

					// Each state sets its own status texts and button labels. A state not listed
					// leaves the texts from the layout or from the previous response. The right
					// button is enabled again here, as only state 2 disables it.
					tv_statebn2.setEnabled(true);
					if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("0")) { // 待付款
						// An unpaid order hides both payment-info rows, since nothing has been
						// paid yet.
						lt_linezhifu.setVisibility(View.GONE);
						lt_zffshi.setVisibility(View.GONE);
						tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
						tv_state1.setText("待支付");
						tv_state2.setText("请在提交订单15分钟内完成支付");
						tv_statebn2.setText("立即支付");
						tv_statebn1.setText("取消订单");
						tv_statebn2.setTextColor(Color.RED);
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("1")) { // 已支付
						tv_state1.setText("订单已支付，等待商家接单");
						tv_state2.setText("10分钟内商家未接单，将自动取消");
						// The left label follows the branch oncancelClick will take: cancel for
						// cash on delivery, refund for online payment.
						if (deatailbean.getResult().getOrderInfo().getPayType().equals("3")) {
							tv_statebn1.setText("取消订单");
						} else {
							tv_statebn1.setText("申请退款");
						}
						tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
						tv_statebn2.setText("催单");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("2")) { // 商家已确认
						tv_state1.setText("商家已经确认接单");
						tv_state2.setText("正在为您准备商品");
						tv_statebn2.setText("催单");
						tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
						tv_statebn1.setText("再来一单");
						// The reminder button stays visible but disabled while the shop is
						// preparing the order.
						tv_statebn2.setEnabled(false);
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("3")) {
						tv_state1.setText("商家已经拒绝接单");
						tv_state2.setText("商家已经拒绝接单");
						tv_yjsjian.setText("商家已经拒绝接单");
						tv_statebn1.setText("再来一单");
						tv_statebn2.setText("投诉");
						lt_qrcode.setVisibility(View.GONE);
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("4")) {
						tv_state1.setText("商家已经配送");
						tv_yjsjian.setText("预计配送" + deatailbean.getResult().getPredictArriveTime() + "到达");
						tv_state2.setText("正在配送");
						tv_statebn1.setText("再来一单");
						tv_statebn2.setText("确认送达");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("5")) {
						// Finished states remove the compound icons from the arrival-time text.
						tv_yjsjian.setCompoundDrawables(null, null, null, null);
						lt_qrcode.setVisibility(View.GONE);
						tv_yjsjian.setText("已完成");
						tv_state1.setText("订单已完成");
						tv_state2.setText("期待您的下一次光临");
						// The label matches the branch onzhifuClick takes on isComment.
						if (deatailbean.getResult().getOrderInfo().getIsComment().equals("0")) {
							tv_statebn2.setText("去评价");
						} else {
							tv_statebn2.setText("查看评价");
						}
						tv_statebn1.setText("再来一单");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("6")) {
						tv_yjsjian.setCompoundDrawables(null, null, null, null);
						lt_qrcode.setVisibility(View.GONE);
						tv_yjsjian.setText("拒绝接收");
						tv_state1.setText("拒绝接收");
						tv_state2.setText("期待您的下一次光临");
						tv_statebn2.setText("去评价");
						tv_statebn1.setText("再来一单");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("11")) {
						tv_yjsjian.setText("申请退款成功");
						tv_state1.setText("申请退款成功");
						tv_state2.setText("申请退款成功");
						tv_statebn1.setText("再来一单");
						tv_statebn2.setText("投诉");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("12")) {
						tv_yjsjian.setText("退款成功");
						tv_state1.setText("退款成功");
						tv_state2.setText("期待您的下次光临");
						tv_statebn1.setText("再来一单");
						tv_statebn2.setText("投诉");
					} else if (deatailbean.getResult().getOrderInfo().getUserOrderState().equals("13")) {
						tv_yjsjian.setText("退款失败");
						tv_state1.setText("退款失败");
						tv_state2.setText("期待您的下次光临");
						tv_statebn1.setText("再来一单");
						tv_statebn2.setText("投诉");
					}
					// 取货二维码
					if (Utils.isStrCanUse(deatailbean.getResult().getOrderInfo().getQrcodeMember())) {
						x.image().bind(iv_qrcode, Utils.BaseImgUrl+deatailbean.getResult().getOrderInfo().getQrcodeMember(), imageOptions2);
					} else {
						lt_qrcode.setVisibility(View.GONE);
					}

					// 实付款
					Double discount = deatailbean.getResult().getOrderInfo().getDiscountAmount();
					// For example, food 30.0, borne delivery fee 5.0, packing 2.0 and discount 8.0
					// give 30.0 + 5.0 + 2.0 − 8.0 = 29.0.
					money = Utils.get2Dec(allMoney
							+ deatailbean.getResult().getOrderInfo().getDeliveryFeeBorne()
							+ deatailbean.getResult().getOrderInfo().getPackingAmount() - discount);
					// The paid-amount label shows memberPayAmount from the server, not the money
					// computed above.
					tv_subprice.setText("￥" + deatailbean.getResult().getOrderInfo().getMemberPayAmount());
					// discount is a Double, so it prints with a decimal, for example "-￥8.0".
					tv_yh.setText("-￥" + discount);

					// 活动优惠
					if (deatailbean.getResult().getOrderInfo().getOrderActivityList().size() > 0) {
						for (int i = 0; i < deatailbean.getResult().getOrderInfo().getOrderActivityList().size(); i++) {
							RelativeLayout activityRow = (RelativeLayout) LayoutInflater.from(mcontext).inflate(
									R.layout.activity_order_item, null);

							TextView tv_newuserjian = (TextView) activityRow.findViewById(R.id.tv_newuserjian);
							ImageView tv_icon = (ImageView) activityRow.findViewById(R.id.tv_icon);
							TextView tv_activityname = (TextView) activityRow.findViewById(R.id.tv_activityname);
							TextView tv_money = (TextView) activityRow.findViewById(R.id.tv_money);
							// Type 1 (new user) and type 2 (full reduction) show a cut amount,
							// type 3 (gift) shows no amount, and any other type shows an amount
							// with an empty label.
							if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i)
									.getActivityType() == 1) {
								tv_newuserjian.setText("新用户优惠");
								tv_icon.setBackgroundResource(R.drawable.icon_shou);
								tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo()
										.getOrderActivityList().get(i).getCutFee());
							} else if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i)
									.getActivityType() == 2) {
								tv_newuserjian.setText("满减优惠");
								tv_icon.setBackgroundResource(R.drawable.pic_iconjian);
								tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo()
										.getOrderActivityList().get(i).getCutFee());
							} else if (deatailbean.getResult().getOrderInfo().getOrderActivityList().get(i)
									.getActivityType() == 3) {
								tv_newuserjian.setText("满赠优惠");
								tv_icon.setBackgroundResource(R.drawable.pic_iconzeng);
								tv_money.setText("");
							} else {
								tv_newuserjian.setText("");
								tv_money.setText("-￥" + deatailbean.getResult().getOrderInfo()
										.getOrderActivityList().get(i).getCutFee());
							}

							tv_activityname.setText(deatailbean.getResult().getOrderInfo()
									.getOrderActivityList().get(i).getName());
							// Rows are added to linear_activity, which was emptied at the start of
							// getDetailOrder.
							linear_activity.addView(activityRow);
						}
					}

					tv_shopname.setText(deatailbean.getResult().getShopInfo().getShopName());
				}

				if (deatailbean != null) {
					// Item rows are cleared here, once the response arrives, so a fetch repeated
					// on resume replaces the list rather than adding to it.
					lt_cartitem.removeAllViews();
					for (int i = 0; i < deatailbean.getResult().getOrderInfo().getOrderItemList().size(); i++) {
						Double packingCost = 0.0;
						// The per-item packing cost is quantity times unit packing price, for
						// example 2 × 1.5 = 3.0, then passed through Utils.get2Dec.
						packingCost = deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingAmount()
								* deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getPackingPrice();
						packingCost = Utils.get2Dec(packingCost);
						
						LinearLayout itemRow = (LinearLayout) LayoutInflater.from(mcontext)
								.inflate(R.layout.suboder_cartitem, null);
						TextView tv_name = (TextView) itemRow.findViewById(R.id.tv_name);
						TextView tv_num = (TextView) itemRow.findViewById(R.id.tv_num);
						TextView tv_price = (TextView) itemRow.findViewById(R.id.tv_price);
						TextView tv_itemzhekou = (TextView) itemRow.findViewById(R.id.tv_itemzhekou);

						// A food discount of 0 means none, and the discount view is hidden. Any
						// other value is shown in full-width parentheses followed by "折".
						if (deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodDiscount() != 0) {
							tv_itemzhekou.setVisibility(View.VISIBLE);
							tv_itemzhekou.setText("（" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i)
									.getFoodDiscount() + "折）");
						} else {
							tv_itemzhekou.setVisibility(View.GONE);
						}
						tv_name.setText(deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodName());
						tv_num.setText("x" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodNum());
						tv_price.setText("￥" + deatailbean.getResult().getOrderInfo().getOrderItemList().get(i).getFoodPrice());
						lt_cartitem.addView(itemRow);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Errors get only the base callback's handling; the views keep what the previous
				// response put there.
				super.onError(ex, isOnCallback);
			}

		});

	}

	@Event(value = { R.id.lt_qrcode }, type = View.OnClickListener.class)
	private void onQrcodeClick(View v) {
		// The dialog is built on the first tap and only shown again on later taps, so dialogView
		// is never given to a second dialog.
		if (alertDialog == null) {
			dialogView.setBackgroundResource(R.drawable.button_pure_gray);
			alertDialog = new AlertDialog.Builder(this).create();
			// show() has to come before the window changes below. The AlertDialog installs its own
			// content when first shown, and a setContentView made earlier would be replaced.
			alertDialog.show();

			Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
			WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();

			// Integer arithmetic multiplies before it divides, so a 1080-pixel-wide screen gives
			// 1080 × 3 / 4 = 810 pixels.
			lp.width = d.getWidth() * 3 / 4; // 宽度为屏幕宽度的3/4
			alertDialog.getWindow().setAttributes(lp);

			Window window = alertDialog.getWindow();
			window.setContentView(dialogView);
		} else {
			alertDialog.show();
		}

	}

}
