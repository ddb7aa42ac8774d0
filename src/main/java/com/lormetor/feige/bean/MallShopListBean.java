/*
 * Parses the mall front page answer: one result holding a goods list and a carousel list.
 * GoodsList and Lunbo are top-level nested types, so other code can name them without going
 * through MallShopListResult.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 商城商品列表与轮播
 */
public class MallShopListBean extends BaseBean {
    private MallShopListResult result;

    public MallShopListResult getResult() {
        return result;
    }

    public static class MallShopListResult {
        /**
         * Either list is null when its key is absent from the JSON, since nothing initialises it.
         */
        private List<GoodsList> goodsList;
        private List<Lunbo> lunbo;

        public List<GoodsList> getGoodsList() {
            return goodsList;
        }

        public List<Lunbo> getLunbo() {
            return lunbo;
        }
    }

    public static class GoodsList {
        private String uid;
        private String name;
        private String price;
        private String image;
        private String gp;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getGp() {
            return gp;
        }
    }

    /**
     * Lunbo has the same img-only shape as LunboListBean.LunboResult, but it is a separate type,
     * so values of the two cannot be swapped.
     */
    public static class Lunbo {
        private String img;

        public String getImg() {
            return img;
        }
    }
}
