/*
 * Parses the order list answer into OderResult entries, each an order with shop details, totals,
 * state flags and a list of OrderItem lines. All values are Strings except the item list, so
 * states and amounts must be compared as text.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListBean extends BaseBean {
    private List<OderResult> result;

    public List<OderResult> getResult() {
        return result;
    }

    public static class OderResult {
        private String orderSn;
        private String shopUid;
        private String shopName;
        private String shopImage;
        private String addTime;
        private String totalAmount;
        /**
         * orderItem holds only food names per line, with no price or count, so totalAmount is the
         * only amount an entry carries.
         */
        private List<OrderItem> orderItem;
        /**
         * orderState, payType and isComment are code Strings; the same three names also appear in
         * PushMsgBean, which carries the same kind of order data.
         */
        private String orderState;
        private String payType;
        private String isComment;
        private String refundTime;

        public String getOrderSn() {
            return orderSn;
        }

        public String getShopUid() {
            return shopUid;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopImage() {
            return shopImage;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public List<OrderItem> getOrderItem() {
            return orderItem;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getPayType() {
            return payType;
        }

        public String getIsComment() {
            return isComment;
        }

        public String getRefundTime() {
            return refundTime;
        }
    }

    /**
     * OrderItem is top-level within the bean, so it is reached as OrderListBean.OrderItem.
     */
    public static class OrderItem {
        private String foodName;

        public String getFoodName() {
            return foodName;
        }
    }
}
