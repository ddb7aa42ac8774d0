/*
 * Holds an activity-list result that wraps a list of activities plus three discount and delivery
 * figures, each activity carrying an id, a type code, a cut amount and a name. Every value is a
 * plain field with a getter and a setter. Nothing is computed or validated, so unset numbers read
 * 0 and the unset list reads null.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

public class ActivityListBean extends BaseBean {

    private Activities result;

    public Activities getResult() {
        return result;
    }

    public void setResult(Activities result) {
        this.result = result;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ActivityListBean. The three
     * fee fields are primitives that read 0.0 until set, which cannot be told apart from a real
     * zero.
     */
    public class Activities{
        private List<MyActivity> activityList;
        /**
         * 折扣比例
         */
        private double foodDiscount;
        /**
         * 是否包邮
         */
        private double memberDeliveryFee;
        /**
         * 包邮上限
         */
        private double memberDeliveryFeeDiscount;

        public double getMemberDeliveryFeeDiscount() {
            return memberDeliveryFeeDiscount;
        }

        public void setMemberDeliveryFeeDiscount(double memberDeliveryFeeDiscount) {
            this.memberDeliveryFeeDiscount = memberDeliveryFeeDiscount;
        }

        public double getFoodDiscount() {
            return foodDiscount;
        }

        public void setFoodDiscount(double foodDiscount) {
            this.foodDiscount = foodDiscount;
        }

        /**
         * Returns the stored double unchanged despite the is prefix; nothing here maps it to true
         * or false.
         */
        public double isMemberDeliveryFee() {
            return memberDeliveryFee;
        }

        public void setMemberDeliveryFee(double memberDeliveryFee) {
            this.memberDeliveryFee = memberDeliveryFee;
        }

        public List<MyActivity> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<MyActivity> activityList) {
            this.activityList = activityList;
        }
    }

    /**
     * Also an inner class that needs an outer instance. activityUid and activityType default to 0
     * and name to null when never set.
     */
    public class MyActivity{
        /**
         * 活动Id
         */
        private int activityUid;
        /**
         * 活动类型
         */
        private int activityType;
        /**
         * 优惠金额
         */
        private double cutFee;
        /**
         * 优惠名称
         */
        private String name;

        public int getActivityUid() {
            return activityUid;
        }

        public void setActivityUid(int activityUid) {
            this.activityUid = activityUid;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public double getCutFee() {
            return cutFee;
        }

        public void setCutFee(double cutFee) {
            this.cutFee = cutFee;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
