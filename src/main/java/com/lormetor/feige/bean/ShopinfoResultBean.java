/*
 * Parses the member info answer: one nested result with name, head image path, recommend QR code
 * path and money as Strings.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

/**
 * 会员信息
 */
public class ShopinfoResultBean extends BaseBean {
    private ShopinfoResult result;

    public ShopinfoResult getResult() {
        return result;
    }

    public static class ShopinfoResult {
        private String memberName;
        private String headImage;
        /**
         * qrcodeRecommend is a String as returned; any base address for loading it would be added
         * by the caller.
         */
        private String qrcodeRecommend;
        private String money;

        public String getMemberName() {
            return memberName;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getQrcodeRecommend() {
            return qrcodeRecommend;
        }

        public String getMoney() {
            return money;
        }
    }
}
