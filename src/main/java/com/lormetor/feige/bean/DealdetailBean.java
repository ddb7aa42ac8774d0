/*
 * Maps the order-detail reply into three parts: a predicted arrival time, the shop's contact and
 * delivery fee, and the order itself. The order part carries state, contact details, delivery
 * times and the money breakdown. It also nests two lists: the promotions applied and the goods
 * bought. Every class exposes only getters, and nothing here assigns the fields.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 订单详情
 */
public class DealdetailBean extends BaseBean {
    private DealdetailResult result;

    public DealdetailResult getResult() {
        return result;
    }

    public static class DealdetailResult {
        /**
         * Text as received; nothing here turns it into a time.
         */
        private String predictArriveTime;
        private ShopInfo shopInfo;
        private OrderInfo orderInfo;

        public String getPredictArriveTime() {
            return predictArriveTime;
        }

        public ShopInfo getShopInfo() {
            return shopInfo;
        }

        public OrderInfo getOrderInfo() {
            return orderInfo;
        }
    }

    public static class ShopInfo {
        private String uid;
        private String shopName;
        private String phone;
        /**
         * The shop's delivery fee is text here, while the order's money fields below are doubles.
         */
        private String deliveryFee;

        public String getUid() {
            return uid;
        }

        public String getShopName() {
            return shopName;
        }

        public String getPhone() {
            return phone;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }
    }

    public static class OrderInfo {
        private String orderSn;
        /**
         * State, pay type, comment flag and delivery type are strings, so comparisons must use
         * string values.
         */
        private String userOrderState;
        private String payType;
        private String isComment;
        private String contact;
        private String telephone;
        private String address;
        private String remark;
        private String deliveryType;
        /**
         * The delivery start and confirmation times are kept as text; either may be null, since
         * nothing here checks them.
         */
        private String deliverTime;
        private String confirmTime;
        private String hopeArriveTime;
        private String qrcodeMember;
        private String deliveryManUid;
        /**
         * The money breakdown is held as doubles, which are 0.0 when never set.
         */
        private double foodAmount;
        private double packingAmount;
        private double deliveryFeeBorne;
        private double discountAmount;
        /**
         * Member payment stays a string, unlike the doubles above it.
         */
        private String memberPayAmount;
        /**
         * Both lists stay null when never set, so callers check before iterating.
         */
        private List<OrderActivity> orderActivityList;
        private List<OrderItem> orderItemList;

        public String getOrderSn() {
            return orderSn;
        }

        public String getUserOrderState() {
            return userOrderState;
        }

        public String getPayType() {
            return payType;
        }

        public String getIsComment() {
            return isComment;
        }

        public String getContact() {
            return contact;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getAddress() {
            return address;
        }

        public String getRemark() {
            return remark;
        }

        public String getDeliveryType() {
            return deliveryType;
        }

        public String getDeliverTime() {
            return deliverTime;
        }

        public String getConfirmTime() {
            return confirmTime;
        }

        public String getHopeArriveTime() {
            return hopeArriveTime;
        }

        public String getQrcodeMember() {
            return qrcodeMember;
        }

        public String getDeliveryManUid() {
            return deliveryManUid;
        }

        public double getFoodAmount() {
            return foodAmount;
        }

        public double getPackingAmount() {
            return packingAmount;
        }

        public double getDeliveryFeeBorne() {
            return deliveryFeeBorne;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public String getMemberPayAmount() {
            return memberPayAmount;
        }

        public List<OrderActivity> getOrderActivityList() {
            return orderActivityList;
        }

        public List<OrderItem> getOrderItemList() {
            return orderItemList;
        }
    }

    /**
     * 1新用户 2满减 3满赠
     */
    public static class OrderActivity {
        /**
         * The activity type is an int code, unlike the string codes in OrderInfo.
         */
        private int activityType;
        private String name;
        /**
         * The amount cut by the activity, as text.
         */
        private String cutFee;

        public int getActivityType() {
            return activityType;
        }

        public String getName() {
            return name;
        }

        public String getCutFee() {
            return cutFee;
        }
    }

    public static class OrderItem {
        private String foodName;
        /**
         * Quantity is text here, while CartListBean's foodNum is an int.
         */
        private String foodNum;
        private String foodPrice;
        /**
         * Discount and the two packing values are doubles, while the price above is text.
         */
        private double foodDiscount;
        private double packingAmount;
        private double packingPrice;

        public String getFoodName() {
            return foodName;
        }

        public String getFoodNum() {
            return foodNum;
        }

        public String getFoodPrice() {
            return foodPrice;
        }

        public double getFoodDiscount() {
            return foodDiscount;
        }

        public double getPackingAmount() {
            return packingAmount;
        }

        public double getPackingPrice() {
            return packingPrice;
        }
    }
}
