/*
 * Parses the submit order answer: one nested result with the order number and the order amount,
 * both as Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 提交订单
 */
public class SubOderBean extends BaseBean {
    private SubOderResult result;

    public SubOderResult getResult() {
        return result;
    }

    public static class SubOderResult {
        private String orderSn;
        private String orderAmount;

        public String getOrderSn() {
            return orderSn;
        }

        public String getOrderAmount() {
            return orderAmount;
        }
    }
}
