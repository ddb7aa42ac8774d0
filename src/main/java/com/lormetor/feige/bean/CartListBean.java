/*
 * Holds the cart reply: a result with the list of cart lines plus the cart's total amount and
 * total count. foodNum is the only field with a setter, so a line's quantity is the one value that
 * can change in place. Lines are Serializable and can travel in an intent or bundle.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 */
public class CartListBean extends BaseBean {
    private CartListData result;

    public CartListData getResult() {
        return result;
    }

    public static class CartListData {
        /**
         * No default list; it stays null unless assigned.
         */
        private List<CartListResult> cartItem;
        private double totalAmount;
        private int totalCount;

        public List<CartListResult> getCartItem() {
            return cartItem;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class CartListResult implements Serializable {
        private String foodUid;
        private String foodName;
        private int foodNum;
        /**
         * The price is text while discount and packing fee are doubles, so any arithmetic on the
         * price needs a parse first.
         */
        private String foodPrice;
        private double packingAmount;
        private double foodDiscount;

        public String getFoodUid() {
            return foodUid;
        }

        public String getFoodName() {
            return foodName;
        }

        public int getFoodNum() {
            return foodNum;
        }

        /**
         * The only mutator in the file, used to change a line's quantity in place.
         */
        public void setFoodNum(int foodNum) {
            this.foodNum = foodNum;
        }

        public String getFoodPrice() {
            return foodPrice;
        }

        public double getPackingAmount() {
            return packingAmount;
        }

        public double getFoodDiscount() {
            return foodDiscount;
        }
    }
}
