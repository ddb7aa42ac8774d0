/*
 * Parses the income breakdown into a list of entries, each with order number, type, time and money
 * Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 收益明细
 */
public class UserIncomeBreakdownBean extends BaseBean {
    private List<UserIncomeBreakdownResult> result;

    public List<UserIncomeBreakdownResult> getResult() {
        return result;
    }

    public static class UserIncomeBreakdownResult {
        /**
         * orderSn links an entry to an order; it is the same key name that OrderListBean and
         * SubOderBean use.
         */
        private String orderSn;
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
