/*
 * Shows an order's shop name and amount, taken from the launching intent, and lets the user choose
 * Alipay or WeChat Pay with two mutually exclusive checkboxes. Submitting with Alipay checked
 * starts PayDemoActivity with the order number and amount. Otherwise it posts the order to the
 * weixinPay endpoint and starts PayWxActivity with the returned prepay_id. A receiver for the
 * "YGPAYRESULT" broadcast lives from onCreate to onDestroy. It closes the screen when resulttype
 * is 0 and otherwise toasts the msg extra.
 */
package com.lormetor.feige.center.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.PayDemoActivity;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.WxinPayBean;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.weixinpay.PayWxActivity;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 结算，选择支付方式界面
 */
public class ChoosPayTypeActivity extends BaseActivity {


    @ViewInject(R.id.pertitle)
    private TextView pertitle;
    @ViewInject(R.id.tv_yjia)
    private TextView tv_yjia;
    @ViewInject(R.id.tv_zfujia)
    private TextView tv_zfujia;

    @ViewInject(R.id.cbzhifubao)
    private CheckBox cbzhifubao;
    @ViewInject(R.id.cbweixin)
    private CheckBox cbweixin;

    /**
     * All three are copied from intent extras in onCreate and are null if the launcher left an
     * extra out.
     */
    private String shopName;
    private String orderAmount;
    private String orderSn;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        setContentView(R.layout.choospaytype_activity);

        setTitleWithBack("支付");

        orderSn = getIntent().getStringExtra("orderSn");
        shopName = getIntent().getStringExtra("shopName");
        orderAmount = getIntent().getStringExtra("orderAmount");

        pertitle.setText(shopName);
        // Both price views show the same orderAmount, prefixed with the yuan sign.
        tv_yjia.setText("￥" + orderAmount);
        tv_zfujia.setText("￥" + orderAmount);

        // Together the two listeners keep exactly one box checked. Checking Alipay unchecks
        // WeChat, whose listener then sets Alipay to true. Alipay is already true, so setChecked
        // makes no further callback and the chain stops.
        cbzhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbweixin.setChecked(false);
                } else {
                    cbweixin.setChecked(true);
                }
            }
        });
        cbweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    cbzhifubao.setChecked(false);
                } else {
                    cbzhifubao.setChecked(true);
                }
            }
        });

        bcrpayresult = new BroadcastReceiver() {
            public void onReceive(final Context context, Intent intent) {
                // resulttype defaults to -1 when absent, so a broadcast without it counts as a
                // failure and toasts msg.
                int resultcode = intent.getIntExtra("resulttype", -1);
                String resultStatus = intent.getStringExtra("msg");
                if (resultcode == 0) {
                    ChoosPayTypeActivity.this.finish();
                } else {
                    WinToast.toast(mcontext, resultStatus);
                }

            }

        };
        IntentFilter itfilter = new IntentFilter();
        itfilter.addAction("YGPAYRESULT");
        // On API 33 and later the receiver must declare its export state. Marking it not exported
        // limits it to broadcasts from this app. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(bcrpayresult, itfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(bcrpayresult, itfilter);
        }

    }

    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    BroadcastReceiver bcrpayresult;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(bcrpayresult);
    }

    /**
     * 提交微信或者支付宝 支付接口
     */
    @Event(value = R.id.btn_submit, type = View.OnClickListener.class)
    private void onSubmitzhifuClick(View view) {
        // The Alipay branch makes no request here. It passes the order number and amount under the
        // keys ordersNo and oderZmoney.
        if (cbzhifubao.isChecked()) {
            Intent intent = new Intent(mcontext, PayDemoActivity.class);
            intent.putExtra("ordersNo", orderSn);
            intent.putExtra("oderZmoney", orderAmount);
            startActivity(intent);
        } else {
            //---微信支付

            Map<String, String> params = new HashMap<>();
            params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.put("orderSn", orderSn);
            params.put("totalAmount", orderAmount);

            // The WeChat branch sends access_id, orderSn and totalAmount as form fields.
            BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/pay/weixinPay", mcontext, params);

            // The loading state started here is cleared at the start of successEnd.
            onLoading();
            XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
                public void successEnd(String result) {
                    onLoadComplete();
                    WxinPayBean wxinPayBean = Tools.getInstance().getGson().fromJson(result, WxinPayBean.class);



                    Intent intent = new Intent();
                    intent.setClass(mcontext, PayWxActivity.class);
                    // Only prepay_id, read from result.params, is passed on to PayWxActivity.
                    intent.putExtra("prepay_id",wxinPayBean.getResult().getParams().getPrepay_id());
                    startActivity(intent);

                }
            });
        }
    }


}
