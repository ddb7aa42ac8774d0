package com.alipay;

/**
 * 支付宝支付 of a mall order: as PayDemoActivity, with the goods' name ("orderName") as the subject.
 */
public class PayDemo2Activity extends PayDemoActivity {

    @Override
    protected String subject() {
        return getIntent().getStringExtra("orderName");
    }
}
