/*
 * Shows the item name and price passed in by Intent extras and lets the user pick one of two
 * payment checkboxes, which act as a single choice. On submit it posts an order to mallShopOrder.
 * When that response arrives, a checked cbzhifubao sends the returned order number to
 * PayDemo2Activity; otherwise a second POST to weixinPay runs, and its prepay_id goes to
 * PayWxActivity. A receiver registered in onCreate and unregistered in onDestroy listens for
 * "YGPAYRESULT": resulttype 0 closes this screen, and any other value shows msg as a toast.
 */
package com.lormetor.feige;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.PayDemo2Activity;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.MallShopOrderBean;
import com.lormetor.feige.bean.WxinPayBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.weixinpay.PayWxActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class PayTypeActivity extends BaseActivity {


    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;
    @ViewInject(R.id.cbweixin)
    CheckBox cbweixin;
    @ViewInject(R.id.cbzhifubao)
    CheckBox cbzhifubao;


    @ViewInject(R.id.tv_amount)
    TextView tv_amount;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_submit)
    TextView tv_submit;

    /**
     * Read once from the launching Intent in onCreate and null when an extra is missing; price is
     * shown with a ￥ prefix and sent as both amountsPayable and totalAmount.
     */
    private String uid;
    private String price;
    private String gp;
    private String name;

    /**
     * Sent as payType with the order request; nothing in this class reassigns it, so both checkbox
     * choices send "1".
     */
    private String payType = "1";

    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    BroadcastReceiver bcrpayresult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_type);
        uid = getIntent().getStringExtra("uid");
        price = getIntent().getStringExtra("price");
        gp = getIntent().getStringExtra("gp");
        name = getIntent().getStringExtra("name");
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_name.setText(name);
        tv_amount.setText("￥" + price);
        // 不可取消选择
        cbweixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time this runs the click has already toggled the box, so forcing it back
                // to true means tapping a checked cbweixin leaves it checked rather than leaving
                // neither box checked.
                cbweixin.setChecked(true);
                cbzhifubao.setChecked(false);
            }
        });
        cbzhifubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbzhifubao.setChecked(true);
                cbweixin.setChecked(false);
            }
        });
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mallShopOrder();
            }
        });

        bcrpayresult = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default of -1 means a broadcast without resulttype counts as a failure and
                // its msg is toasted.
                int resulttype = intent.getIntExtra("resulttype", -1);
                String msg = intent.getStringExtra("msg");
                if (resulttype == 0) {
                    // 处理支付成功的事件
                    finish();
                } else {
                    WinToast.toast(mcontext, msg);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("YGPAYRESULT");
        // Registered for the whole life of the activity, so results still arrive while the payment
        // screens are on top of it.
        registerReceiver(bcrpayresult, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must match the registerReceiver call in onCreate; the receiver is not registered
        // anywhere else.
        unregisterReceiver(bcrpayresult);
    }

    /**
     * Posts the order, then chooses the payment route from the checkbox state when the response
     * arrives, not when submit was tapped.
     */
    private void mallShopOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("gp", gp);
        map.put("payType", payType);
        map.put("amountsPayable", price);
        map.put("mallShopUid", uid);
        // access_id is not declared here and comes from the superclass, whereas the follow-up
        // weixinPay request reads access_id from shared preferences.
        map.put("access_id", access_id);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl +
                "api/member/checkIn/mallShopOrder", PayTypeActivity.this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String resulte) {
                // bean.getResult() is the order number that both payment routes pass on, as
                // ordersNo or as orderSn.
                MallShopOrderBean bean = Tools.getInstance().getGson().fromJson(resulte, MallShopOrderBean.class);
                if (cbzhifubao.isChecked()) {
                    // 支付宝支付
                    Intent intent = new Intent(mcontext, PayDemo2Activity.class);
                    intent.putExtra("ordersNo", bean.getResult());
                    intent.putExtra("oderZmoney", price);//支付的钱
                    intent.putExtra("orderName", name);//商品名称
                    startActivity(intent);
                } else {
                    // 微信支付
                    Map<String, String> map2 = new HashMap<>();
                    map2.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext,
                            "access_id"));
                    map2.put("orderSn", bean.getResult());
                    map2.put("totalAmount", price);
                    BaseRequestParams params2 = new BaseRequestParams(Utils.BaseUrl + "api/member/pay/weixinPay",
                            PayTypeActivity.this.mcontext, map2);
                    // The loading indicator covers only the weixinPay request and is cleared in
                    // its successEnd.
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(params2, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String resulte) {
                            onLoadComplete();
                            WxinPayBean data = Tools.getInstance().getGson().fromJson(resulte, WxinPayBean.class);
                            Intent intent = new Intent();
                            intent.setClass(mcontext, PayWxActivity.class);
                            // The prepay id sits in result.params of the weixinPay response and is
                            // the only extra PayWxActivity receives.
                            intent.putExtra("prepay_id", data.getResult().getParams().getPrepay_id());
                            startActivity(intent);

                        }
                    });
                }
            }
        });

    }
}
