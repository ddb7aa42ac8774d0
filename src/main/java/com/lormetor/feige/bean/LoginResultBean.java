/*
 * Holds a parsed login answer as a BaseBean whose one nested result carries the access values,
 * phone, shop name and image, and money, all as Strings. Only reflection can fill these private
 * fields, since there are no setters or constructors.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 登录
 */
public class LoginResultBean extends BaseBean {
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    public static class LoginResult {
        /**
         * access_token and access_id keep their underscores; with Gson a field name is the JSON
         * key it reads, so renaming either leaves it null.
         */
        private String access_token;
        private String access_id;
        private String phone;
        private String shopName;
        private String shopImage;
        private String money;

        public String getAccess_token() {
            return access_token;
        }

        public String getAccess_id() {
            return access_id;
        }

        public String getPhone() {
            return phone;
        }

        public String getShopName() {
            return shopName;
        }

        public String getShopImage() {
            return shopImage;
        }

        public String getMoney() {
            return money;
        }
    }
}
