/*
 * Maps the trade log reply: result is a list of entries, each with order number, type label, time
 * added and money, all kept as strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 交易记录
 */
public class GetMyTradeLogBean extends BaseBean {
    private List<GetMyTradeLogResult> result;

    public List<GetMyTradeLogResult> getResult() {
        return result;
    }

    /**
     * type 如“消费”
     */
    public static class GetMyTradeLogResult {
        private String orderSn;
        /**
         * A text label shown as it is, not a numeric code.
         */
        private String type;
        private String addTime;
        private String money;

        public String getOrderSn() {
            return orderSn;
        }

        public String getType() {
            return type;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getMoney() {
            return money;
        }
    }
}
