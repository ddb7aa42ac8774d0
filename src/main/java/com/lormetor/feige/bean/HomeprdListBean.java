/*
 * Maps a shop list reply shared by several screens. Each entry describes one shop with its image,
 * distance, monthly sales, star rating, starting price, delivery terms and a list of promotions.
 * Every field has only a getter.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 店铺列表（首页、搜索、分类、收藏）
 */
public class HomeprdListBean extends BaseBean {
    private List<PrdResult> result;

    public List<PrdResult> getResult() {
        return result;
    }

    public static class PrdResult {
        private String uid;
        private String shopUid;
        private String shopName;
        private String shopImage;
        private String distance;
        private String monthSoldNum;
        /**
         * The star rating is the one float in the entry; the other values stay text.
         */
        private float foodStar;
        private String startPrice;
        private String deliveryFee;
        private String deliveryTime;
        /**
         * Kept as text, so any check on it must compare strings.
         */
        private String deliveryByPlatform;
        /**
         * Null when never set, so callers check before showing promotions.
         */
        private List<Activities> activities;

        public String getUid() {
            return uid;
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

        public String getDistance() {
            return distance;
        }

        public String getMonthSoldNum() {
            return monthSoldNum;
        }

        public float getFoodStar() {
            return foodStar;
        }

        public String getStartPrice() {
            return startPrice;
        }

        public String getDeliveryFee() {
            return deliveryFee;
        }

        public String getDeliveryTime() {
            return deliveryTime;
        }

        public String getDeliveryByPlatform() {
            return deliveryByPlatform;
        }

        public List<Activities> getActivities() {
            return activities;
        }
    }

    /**
     * 优惠活动，1新用户 2满减 其他赠送
     */
    public static class Activities {
        /**
         * An int code here, while the shop entry's flags are strings.
         */
        private int activityType;
        private String description;

        public int getActivityType() {
            return activityType;
        }

        public String getDescription() {
            return description;
        }
    }
}
