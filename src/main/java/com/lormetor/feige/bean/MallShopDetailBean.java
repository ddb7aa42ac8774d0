/*
 * Parses a mall goods detail answer into one nested result of Strings plus an image list. No
 * setters exist, so only reflection fills the fields, and the getters hand back what was parsed.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 商城商品详情
 */
public class MallShopDetailBean extends BaseBean {
    private MallShopDetailResult result;

    public MallShopDetailResult getResult() {
        return result;
    }

    public static class MallShopDetailResult {
        private String uid;
        private String name;
        private String price;
        private String gp;
        private String content;
        /**
         * image is a list of Strings here, unlike the single image String of
         * MallShopListBean.GoodsList, so one detail can carry several pictures.
         */
        private List<String> image;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getGp() {
            return gp;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImage() {
            return image;
        }
    }
}
