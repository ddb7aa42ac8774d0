/*
 * Parses the recommended-shops answer: one result pairing a ShowMyShop summary of num and money
 * with a list of ReturnList entries. The summary and list are independent fields, so the summary
 * is not computed from the list here.
 */
package com.lormetor.feige.bean;

import com.lormetor.base.BaseBean;

import java.util.List;

/**
 * 我推荐的商家
 */
public class RecommendedBusinessBean extends BaseBean {
    private RecommendedBusinessResult result;

    public RecommendedBusinessResult getResult() {
        return result;
    }

    public static class RecommendedBusinessResult {
        /**
         * Either part is null when its key is missing from the answer.
         */
        private ShowMyShop showMyShop;
        private List<ReturnList> returnList;

        public ShowMyShop getShowMyShop() {
            return showMyShop;
        }

        public List<ReturnList> getReturnList() {
            return returnList;
        }
    }

    public static class ShowMyShop {
        private String num;
        private String money;

        public String getNum() {
            return num;
        }

        public String getMoney() {
            return money;
        }
    }

    /**
     * Each entry holds a phone, a time and a money String, so the amounts are shown as text.
     */
    public static class ReturnList {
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
