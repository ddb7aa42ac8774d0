/*
 * Parses the shop menu answer that both the menu tab and ShopFragment3 request: a result with a
 * collected flag, one Shop and a list of FoodsInfo groups, each holding FoodList items. FoodsInfo
 * and FoodList are Serializable, and FoodList has the only setter, for the local count.
 * ShopFragment3 reads only the Shop part.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺菜品与店铺信息
 */
public class ShopCaipinResultBean extends BaseBean {
    private ShopCaipinResult result;

    public ShopCaipinResult getResult() {
        return result;
    }

    public static class ShopCaipinResult {
        /**
         * isCollected is a String flag, not a boolean, so it is compared as text.
         */
        private String isCollected;
        private Shop shop;
        private List<FoodsInfo> foodsInfo;

        public String getIsCollected() {
            return isCollected;
        }

        public Shop getShop() {
            return shop;
        }

        public List<FoodsInfo> getFoodsInfo() {
            return foodsInfo;
        }
    }

    public static class Shop {
        private String shopName;
        /**
         * startPrice and deliveryFee are doubles, unlike the String prices elsewhere, so
         * ShopFragment3 prints them with Java's double format, for example 3 becomes ￥3.0.
         */
        private double startPrice;
        private double deliveryFee;
        /**
         * ShopFragment3 shows 商家配送 only for exactly "0"; any other value, null included, shows
         * 平台配送.
         */
        private String deliveryByPlatform;

        public String getShopName() {
            return shopName;
        }

        public double getStartPrice() {
            return startPrice;
        }

        public double getDeliveryFee() {
            return deliveryFee;
        }

        public String getDeliveryByPlatform() {
            return deliveryByPlatform;
        }
    }

    /**
     * 菜品分类
     */
    public static class FoodsInfo implements Serializable {
        private String name;
        /**
         * The foods of a group sit inside it, so walking the menu means iterating groups, then
         * each foodList.
         */
        private List<FoodList> foodList;

        public String getName() {
            return name;
        }

        public List<FoodList> getFoodList() {
            return foodList;
        }
    }

    /**
     * 菜品，foodnum为本地购物车数量
     */
    public static class FoodList implements Serializable {
        /**
         * FoodList is Serializable and its fields are Strings, doubles and an int, so an item with
         * its count can be passed in an Intent extra.
         */
        private String uid;
        private String foodName;
        private String foodImg;
        private String monthSoldNum;
        private String introduction;
        private double price;
        private double foodDiscount;
        /**
         * foodnum starts at 0 for each parsed item unless the JSON carries that key; it is then
         * changed through setFoodnum.
         */
        private int foodnum;

        public String getUid() {
            return uid;
        }

        public String getFoodName() {
            return foodName;
        }

        public String getFoodImg() {
            return foodImg;
        }

        public String getMonthSoldNum() {
            return monthSoldNum;
        }

        public String getIntroduction() {
            return introduction;
        }

        public double getPrice() {
            return price;
        }

        public double getFoodDiscount() {
            return foodDiscount;
        }

        public int getFoodnum() {
            return foodnum;
        }

        /**
         * The only setter in these beans, so foodnum is the one value meant to change after
         * parsing.
         */
        public void setFoodnum(int foodnum) {
            this.foodnum = foodnum;
        }
    }
}
