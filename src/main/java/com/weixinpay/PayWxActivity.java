package com.weixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lormetor.utils.WechatUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付: hands the server's prepay order ("prepay_id") to WeChat. When WeChat does not take it
 * (not installed, or the request is refused), the payment ends unpaid: a "YGPAYRESULT" broadcast
 * with resulttype -1 and msg "支付未完成" tells the pay screen, which stays open.
 */
public class PayWxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, WechatUtil.APP_ID);
        api.registerApp(WechatUtil.APP_ID);
        PayReq req = new PayReq();
        req.appId = WechatUtil.APP_ID;
        req.prepayId = getIntent().getStringExtra("prepay_id");
        req.packageValue = "Sign=WXPay";
        if (!api.sendReq(req)) {
            Intent result = new Intent("YGPAYRESULT");
            result.setPackage(getPackageName());
            result.putExtra("resulttype", -1);
            result.putExtra("msg", "支付未完成");
            sendBroadcast(result);
        }
        finish();
    }
}
