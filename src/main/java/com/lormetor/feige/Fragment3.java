/*
 * Shows the signed-in user's orders as a paged list with pull-to-refresh, and lets each row act on
 * its order according to its state code. onResume checks for a stored access_id. With one, it
 * builds a fresh adapter and loads page 1; without one, it closes the host activity and opens the
 * login screen. getdataOrder posts the current page number and size. Page 1 replaces dataList and
 * later pages append to it. The inner adapter reads dataList directly, and its row buttons either
 * call the cancel, delete, refund, remind or delivery endpoints or open other screens. On success
 * they remove the row or reload page 1.
 */
package com.lormetor.feige;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.OrderListBean;
import com.lormetor.feige.center.MyPingJiaListActivity;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.feige.center.order.DetailOrderActivity;
import com.lormetor.feige.center.order.PingJiaActivity;
import com.lormetor.feige.center.order.TouSuActivity;
import com.lormetor.feige.login.LoginActivity;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The annotations name the layout and the list view field for xUtils view binding. The fragment
 * serves as its own listener for both pull directions, and the host activity is always treated as
 * a MainActivity.
 */
@ContentView(R.layout.fragment3)
public class Fragment3 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View view;
    @ViewInject(R.id.listView)
    public PullToRefreshListView listView;
    /**
     * Replaced with a new instance on every onResume, so only the adapter from the latest resume
     * is attached to listView.
     */
    private MAdapter adapter;
    /**
     * One-based page number, sent as pageNumber. The value 1 also tells the response handler to
     * clear dataList before adding rows.
     */
    private int currIndex = 1;
    /**
     * Number of orders asked for per request; it does not change.
     */
    private int pageSize = 20;
    private List list = new ArrayList();
    /**
     * Rows currently shown. The adapter, all request callbacks and the click handlers index into
     * it by row position, so removing an entry shifts every later position down by one.
     */
    private List<OrderListBean.OderResult> dataList = new ArrayList<>();
    /**
     * Set in onAttach and used as the Context for the detail and review screens.
     */
    private MainActivity mainActivity;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // A usable stored access_id is taken as being signed in; every request below sends the
        // same stored value.
        if (Utils.isStrCanUse(access_id)) {
            adapter = new MAdapter(getActivity());
            listView.setAdapter(adapter);
            // BOTH enables pull-down and pull-up, which arrive as onPullDownToRefresh and
            // onPullUpToRefresh on this fragment.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(this);
            // Reset so that the first response replaces any rows left over from an earlier load
            // instead of appending to them.
            currIndex = 1;
            getdataOrder();
        } else {
            // Without a usable access_id, the host is closed before LoginActivity is started with
            // FLAG_ACTIVITY_CLEAR_TOP.
            getActivity().finish();
            Intent intent = new Intent();
            intent.setClass(mcontext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

    }

    /**
     * Posts one page request to getMyOrderList with the stored access_id, currIndex, pageSize and
     * a fixed orderState of -1. It shows the host's loading state until either callback ends it.
     */
    private void getdataOrder() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("pageNumber", "" + currIndex);
        params.put("pageSize", "" + pageSize);
        params.put("orderState", "-1");
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/getMyOrderList", mcontext, params);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("---orderlist---", result);
                ((MainActivity) getActivity()).onLoadComplete();
                // Both callbacks end the pull indicator; otherwise the list would stay in its
                // refreshing state and could not be pulled again.
                listView.onRefreshComplete();
                // The response body is parsed with Gson into OrderListBean, and its result list
                // supplies the new rows.
                OrderListBean orderListBean = Tools.getInstance().getGson().fromJson(result, OrderListBean.class);
                // currIndex is read when the response arrives. For example, a pull-down sets it to
                // 1, so the list is cleared and up to 20 rows are added. A pull-up then sets it to
                // 2, and up to 20 more are appended, for at most 40 rows.
                if (currIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(orderListBean.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ((MainActivity) mcontext).onLoadComplete();
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Posts orderSn to cancelOrder. On success it removes the row at position and redraws, without
     * reloading. It is reached from the confirm dialog of a state "0" row, with position taken
     * from the row when its view was built.
     */
    private void QuxiaoOrder(String orderSn, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("orderSn", orderSn);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/cancelOrder", mcontext, params);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ((MainActivity) getActivity()).onLoadComplete();
                WinToast.toast(mcontext, "成功");
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ((MainActivity) mcontext).onLoadComplete();
            }
        });
    }

    /**
     * Same flow as QuxiaoOrder but against deleteOrder. It is reached from a state "1" row whose
     * payType is "3".
     */
    private void DelOrder(String orderSn, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("orderSn", orderSn);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deleteOrder", mcontext, params);
        ((MainActivity) getActivity()).onLoading();
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ((MainActivity) getActivity()).onLoadComplete();
                WinToast.toast(mcontext, "成功");
                dataList.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                ((MainActivity) mcontext).onLoadComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at page 1, so the response replaces the whole list.
        currIndex = 1;
        getdataOrder();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The increment happens before the request. For example, with currIndex at 1, a pull-up
        // asks for page 2, and its rows are appended after the first 20.
        currIndex++;
        getdataOrder();
    }

    /**
     * List adapter backed directly by the outer dataList, so any change to dataList must be
     * followed by notifyDataSetChanged. Each row gets three click handlers: the tv_qxiao button,
     * the zhifu button and the row itself.
     */
    class MAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public MAdapter(Context context) {
            this.context = context;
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
            // Item ids are simply row positions, so they change whenever a row before them is
            // removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused; each row is inflated fresh. Texts not set in the state
            // branches below therefore keep their layout defaults, as for state "0".
            View view = mInflater.inflate(R.layout.fragment3_item, null);
            TextView zhifu = (TextView) view.findViewById(R.id.zhifu);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
            TextView tv_stitle = (TextView) view.findViewById(R.id.tv_stitle);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
            TextView tv_qxiao = (TextView) view.findViewById(R.id.tv_qxiao);
            ImageView iv_shop = (ImageView) view.findViewById(R.id.iv_shop);
            // xUtils loads the shop image into iv_shop asynchronously, using imageOptions.
            x.image().bind(iv_shop, dataList.get(position).getShopImage(), imageOptions);
            tv_time.setText(dataList.get(position).getAddTime());
            tv_title.setText(dataList.get(position).getShopName());
            // The total amount is shown after a currency sign, exactly as the bean returns it.
            tv_price.setText("￥" + dataList.get(position).getTotalAmount());
            // Only the first order item's food name is shown. With no usable item list, tv_stitle
            // keeps its layout text.
            if (Utils.isListCanUse(dataList.get(position).getOrderItem())) {
                tv_stitle.setText(dataList.get(position).getOrderItem().get(0).getFoodName());
            }

            // Captured once per row build. The row click at the end of this method passes this
            // value, while the two button handlers read the state from dataList again when
            // clicked.
            final String state = dataList.get(position).getOrderState();
            // Codes "0" to "6" each set a status label. Any other code leaves all three texts at
            // their layout defaults, and such a row then behaves like state "0" when zhifu is
            // clicked.
            if (state.equals("0")) {
                tv_state.setText("待支付");
            } else if (state.equals("1")) {
                tv_state.setText("已付款");
                // For state "1", payType "3" gets a different tv_qxiao label from other pay types.
                // This matches the click handler, where "3" goes to DelOrder and any other value
                // goes to applyForRefund.
                if ("3".equals(dataList.get(position).getPayType())) {
                    tv_qxiao.setText("取消订单");
                    zhifu.setText("催单");
                } else {
                    tv_qxiao.setText("申请退款");
                    zhifu.setText("催单");
                }
            } else if (state.equals("2")) {
                tv_state.setText("已接单");
                tv_qxiao.setText("再来一单");
                zhifu.setText("催单");
            } else if (state.equals("3")) {
                tv_state.setText("拒绝接单");
                tv_qxiao.setText("再来一单");
                zhifu.setText("投诉");
            } else if (state.equals("4")) {
                tv_state.setText("配送中");
                tv_qxiao.setText("再来一单");
                zhifu.setText("确认送达");
            } else if (state.equals("5")) {
                tv_state.setText("已完成");
                tv_qxiao.setText("再来一单");
                // isComment "0" picks the label for the branch that opens PingJiaActivity. Any
                // other value picks the label for the branch that opens MyPingJiaListActivity.
                if (dataList.get(position).getIsComment().equals("0")) {
                    zhifu.setText("去评价");
                } else {
                    zhifu.setText("查看评价");

                }
            } else if (state.equals("6")) {
                tv_state.setText("拒绝接收");
                tv_qxiao.setText("再来一单");
                zhifu.setText("投诉");
            }
            Log.e("=====", "" + String.valueOf(dataList));

            // tv_qxiao handler with three branches. State "0" confirms and then cancels. State "1"
            // confirms and then deletes or asks for a refund, depending on payType. Every other
            // state opens the shop so the order can be placed again.
            tv_qxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataList.get(position).getOrderState().equals("0")) {
                        // In every dialog here, the left button does nothing. Only the right
                        // button starts the request.
                        WinDia.showCommenDialog(mcontext, "确定取消此订单么？", null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                            @Override
                            public void onleftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                QuxiaoOrder(dataList.get(position).getOrderSn(), position);
                            }
                        }, false);
                    } else if (dataList.get(position).getOrderState().equals("1")) {
                        // With a null payType, the message stays empty. The right button then
                        // takes the refund path, because "3".equals(null) is false.
                        String text = "";
                        if (dataList.get(position).getPayType() != null) {
                            if (dataList.get(position).getPayType().equals("3")) {
                                text = "确定取消此订单么？";
                            } else {
                                text = "确定要申请退款么？";
                            }
                        }
                        WinDia.showCommenDialog(mcontext, text, null, null, "取消", "确定", new WinDia.OnCommonDiaClick() {
                            @Override
                            public void onleftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                if ("3".equals(dataList.get(position).getPayType())) {
                                    DelOrder(dataList.get(position).getOrderSn(), position);
                                } else {
                                    // The refund request is built inline with the same access_id
                                    // and orderSn parameters as the cancel and delete helpers.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                                    params.put("orderSn", dataList.get(position).getOrderSn());
                                    BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/applyForRefund", mcontext, params);
                                    ((MainActivity) getActivity()).onLoading();
                                    XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
                                        @Override
                                        public void successEnd(String result) {
                                            ((MainActivity) getActivity()).onLoadComplete();
                                            WinToast.toast(mcontext, "申请成功");
                                            // A successful refund request removes the row locally,
                                            // just as cancel and delete do.
                                            dataList.remove(position);
                                            adapter.notifyDataSetChanged();
                                        }

                                        @Override
                                        public void onError(Throwable ex, boolean isOnCallback) {
                                            super.onError(ex, isOnCallback);
                                            ((MainActivity) mcontext).onLoadComplete();
                                        }
                                    });
                                }
                            }
                        }, false);
                    } else {
                        // The shop uid and name are all that ShopActivity receives for ordering
                        // again; the order's items are not passed.
                        Intent intent = new Intent(mcontext, ShopActivity.class);
                        intent.putExtra("shopUid", dataList.get(position).getShopUid());
                        intent.putExtra("shopName", dataList.get(position).getShopName());
                        startActivity(intent);
                    }
                }
            });
            // zhifu handles five cases. State "5" leads to reviewing or viewing reviews, "1" and
            // "2" send a reminder, "4" confirms delivery and "3"/"6" open a complaint. State "0", and
            // any code not matched, opens the payment screen.
            zhifu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dataList.get(position).getOrderState().equals("5")) {
                        if (dataList.get(position).getIsComment().equals("0")) {
                            Intent intent = new Intent(mainActivity, PingJiaActivity.class);
                            intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                            intent.putExtra("name", dataList.get(position).getShopName());
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(mainActivity, MyPingJiaListActivity.class));
                        }
                    } else if (dataList.get(position).getOrderState().equals("1") || dataList.get(position).getOrderState().equals("2")) {
                        // A reminder only shows a toast on success and leaves dataList and the
                        // list unchanged.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        params.put("orderSn", dataList.get(position).getOrderSn());
                        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/remindOrder", mcontext, params);
                        ((MainActivity) getActivity()).onLoading();
                        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                ((MainActivity) getActivity()).onLoadComplete();
                                WinToast.toast(mcontext, "催单成功");
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                ((MainActivity) mcontext).onLoadComplete();
                            }
                        });

                    } else if (dataList.get(position).getOrderState().equals("4")) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                        params.put("orderSn", dataList.get(position).getOrderSn());
                        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/order/deliverSuccess", mcontext, params);
                        ((MainActivity) getActivity()).onLoading();
                        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
                            @Override
                            public void successEnd(String result) {
                                ((MainActivity) getActivity()).onLoadComplete();
                                WinToast.toast(mcontext, "确认成功");
                                // After delivery is confirmed, page 1 is reloaded instead of
                                // removing the row, so the order is redrawn with the state the
                                // server now reports.
                                currIndex = 1;
                                getdataOrder();
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                super.onError(ex, isOnCallback);
                                ((MainActivity) mcontext).onLoadComplete();
                            }
                        });
                    } else if (dataList.get(position).getOrderState().equals("3") || dataList.get(position).getOrderState().equals("6")) {
                        // The complaint screen gets only the order number.
                        Intent intent = new Intent(mcontext, TouSuActivity.class);
                        intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                        startActivity(intent);
                    } else {
                        // The payment screen gets the order number, the shop name and the total
                        // amount converted to a string.
                        Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                        intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                        intent.putExtra("shopName", dataList.get(position).getShopName());
                        intent.putExtra("orderAmount", dataList.get(position).getTotalAmount() + "");
                        startActivity(intent);
                    }
                }
            });
            // Tapping anywhere else on the row opens DetailOrderActivity with the order number and
            // the state captured when this row was built.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainActivity, DetailOrderActivity.class);
                    intent.putExtra("orderState", state);
                    intent.putExtra("orderSn", dataList.get(position).getOrderSn());
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;
    }
}
