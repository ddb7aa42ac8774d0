/*
 * Parses the gp record answer: one result holding a gp total and a list of MallShopOrder entries.
 * Each entry pairs an order number, a time and a gp amount, all as Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * GP记录
 */
public class MyGpBean extends BaseBean {
    private MyGpResult result;

    public MyGpResult getResult() {
        return result;
    }

    public static class MyGpResult {
        private String gp;
        /**
         * The outer gp is a separate field from each entry's gp, so the total is not summed here
         * from the list.
         */
        private List<MallShopOrder> mallShopOrder;

        public String getGp() {
            return gp;
        }

        public List<MallShopOrder> getMallShopOrder() {
            return mallShopOrder;
        }
    }

    public static class MallShopOrder {
        private String orderSn;
        private String addTime;
        private String gp;

        public String getOrderSn() {
            return orderSn;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getGp() {
            return gp;
        }
    }
}
