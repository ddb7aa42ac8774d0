/*
 * Maps the referrer's courier reply: a summary with count and money, plus one entry per referred
 * courier with phone, time added and money.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 我推荐的配送员
 */
public class GetDeliveryByReferrerBean extends BaseBean {
    private GetDeliveryByReferrerResult result;

    public GetDeliveryByReferrerResult getResult() {
        return result;
    }

    public static class GetDeliveryByReferrerResult {
        private DeliveryForMember deliveryForMember;
        /**
         * The field name starts with "get", so its getter reads getGetDeliveryByReferrer().
         */
        private List<GetDeliveryByReferrer> getDeliveryByReferrer;

        public DeliveryForMember getDeliveryForMember() {
            return deliveryForMember;
        }

        public List<GetDeliveryByReferrer> getGetDeliveryByReferrer() {
            return getDeliveryByReferrer;
        }
    }

    public static class DeliveryForMember {
        /**
         * Count and money are strings; no arithmetic is done on them here.
         */
        private String num;
        private String money;

        public String getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }
    }

    public static class GetDeliveryByReferrer {
        private String phone;
        private String addTime;
        private String money;

        public String getPhone() {
            return phone;
        }

        public String getAddTime() {
            return addTime;
        }

        public String getMoney() {
            return money;
        }
    }
}
