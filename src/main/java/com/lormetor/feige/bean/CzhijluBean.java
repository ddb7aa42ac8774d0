/*
 * Maps the wallet history reply: result is a list of records, each with an order number, a trade
 * type, a time and an amount, all strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 钱包充值与消费记录
 */
public class CzhijluBean extends BaseBean {
    private List<CzhiResult> result;

    public List<CzhiResult> getResult() {
        return result;
    }

    /**
     * tradeType 1充值，其他消费
     */
    public static class CzhiResult {
        private String orderSn;
        /**
         * Kept as text, so a top-up check compares against the string "1".
         */
        private String tradeType;
        private String addTime;
        /**
         * The amount as text; nothing here parses it.
         */
        private String amount;

        public String getOrderSn() {
            return orderSn;
        }

        public String getTradeType() {
            return tradeType;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getAmount() {
            return amount;
        }
    }
}
