package com.alipay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝支付 of an order ("ordersNo", amount "oderZmoney"). The outcome goes out as a "YGPAYRESULT"
 * broadcast: resulttype 0 / "支付成功" when Alipay answers 9000, otherwise -1 / "支付未完成" (then the
 * pay screen stays open and the order unpaid).
 */
public class PayDemoActivity extends Activity {

    /** Alipay app id (setting). */
    public static String APP_ID = System.getProperty("feige.alipayAppId", "YOUR_ALIPAY_APP_ID");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String orderInfo = orderInfo(getIntent().getStringExtra("ordersNo"),
                getIntent().getStringExtra("oderZmoney"), subject());
        // Without the Alipay app the SDK falls back to its web pages on Alipay's servers, which cannot
        // be reached here: the payment ends unpaid at once.
        try {
            getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (PackageManager.NameNotFoundException e) {
            report(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until Alipay answers.
                Map<String, String> result = new PayTask(PayDemoActivity.this).payV2(orderInfo, true);
                final boolean paid = "9000".equals(result.get("resultStatus"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        report(paid);
                    }
                });
            }
        }).start();
    }

    /** The goods' name shown by Alipay. */
    protected String subject() {
        return "订单" + getIntent().getStringExtra("ordersNo");
    }

    /** The app-pay order string; its signature is the server's job (no key is kept in the app). */
    private static String orderInfo(String ordersNo, String amount, String subject) {
        String biz = "{\"out_trade_no\":\"" + ordersNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        try {
            biz = URLEncoder.encode(biz, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always there
        }
        return "app_id=" + APP_ID + "&method=alipay.trade.app.pay&charset=utf-8&version=1.0&biz_content=" + biz;
    }

    private void report(boolean paid) {
        Intent result = new Intent("YGPAYRESULT");
        result.setPackage(getPackageName());
        result.putExtra("resulttype", paid ? 0 : -1);
        result.putExtra("msg", paid ? "支付成功" : "支付未完成");
        sendBroadcast(result);
        finish();
    }
}
