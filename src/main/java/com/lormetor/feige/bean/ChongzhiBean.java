/*
 * Carries the reply to a top-up order; the result holds only the new order's number.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 充值下单
 */
public class ChongzhiBean extends BaseBean {
    private ChongzhiResult result;

    public ChongzhiResult getResult() {
        return result;
    }

    public static class ChongzhiResult {
        private String orderSn;

        public String getOrderSn() {
            return orderSn;
        }
    }
}
