/*
 * Maps the member-level discount table: result is a list of tiers. Each tier has a membership
 * type, the amount that reaches it and the discount granted, all as strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 会员等级折扣
 */
public class LevelDiscountBean extends BaseBean {
    private List<LevelDiscount> result;

    public List<LevelDiscount> getResult() {
        return result;
    }

    /**
     * membershipType 1累计充值，其他一次充值
     */
    public static class LevelDiscount {
        private String membershipType;
        /**
         * Threshold and discount are text, so comparing them with an amount needs a parse first.
         */
        private String limitAmount;
        private String discount;

        public String getMembershipType() {
            return membershipType;
        }

        public String getLimitAmount() {
            return limitAmount;
        }

        public String getDiscount() {
            return discount;
        }
    }
}
